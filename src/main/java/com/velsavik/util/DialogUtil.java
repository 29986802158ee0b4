/*
 * Builds the app's loading and error dialogs from string resources but never shows them; callers
 * must call show() on the result.
 */
package com.velsavik.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.velsavik.decor.gp.wechat.R;

public class DialogUtil {

    public static ProgressDialog getLoadingProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        String message = context.getResources().getString(R.string.NetProgress);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * The OK button has no listener, so pressing it only dismisses the dialog.
     */
    public static AlertDialog.Builder getErrorDialog(Context context, int resId) {
        AlertDialog.Builder errDlg = new AlertDialog.Builder(context);
        errDlg.setMessage(resId).setPositiveButton(R.string.BtnOK, null);
        return errDlg;
    }

    public static AlertDialog.Builder getErrorDialog(Context context, String msg) {
        AlertDialog.Builder errDlg = new AlertDialog.Builder(context);
        errDlg.setMessage(msg).setPositiveButton(R.string.BtnOK, null);
        return errDlg;
    }
    
    /**
     * With no button, the dialog closes only when it is cancelled or when code dismisses it.
     */
    public static AlertDialog.Builder getErrorDialogNoButton(Context context, int resId) {
        AlertDialog.Builder errDlg = new AlertDialog.Builder(context);
        errDlg.setMessage(resId);
        return errDlg;
    }

}
