/*
 * Wraps a cancelable ProgressDialog for an activity, with the NetProgress string as the default
 * message. show posts to the activity's UI thread. dismiss runs on the caller's thread, and any
 * exception it throws is caught and printed instead of reaching the caller.
 */
package com.velsavik.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.velsavik.decor.gp.wechat.R;

public class NetProgress {
    
    private ProgressDialog progress;
    private Activity context;

    public NetProgress(Activity context) {
        this.context = context;
        progress = new ProgressDialog(context);
        // Cancelable, so pressing back cancels the dialog and fires the listener set through
        // setOnCancelListener.
        progress.setCancelable(true);
        
        setMessage(R.string.NetProgress);
    }
    
    public void setMessage(String str) {
        progress.setMessage(str);
    }
    
    public void setMessage(int resString) {
        progress.setMessage(context.getResources().getString(resString));
    }

    public void show() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.show();
            }
        });
        
    }

    public void dismiss() {
        try {
            progress.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        progress.setOnCancelListener(listener);
    }

    public Activity getContext() {
        return context;
    }
}
