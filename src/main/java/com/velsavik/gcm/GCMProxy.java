/*
 * Broadcast receiver that logs each intent it receives and that intent's extras, then runs isFore.
 * isFore compares the package of the base activity in the most recent running task with this app's
 * package, to tell whether the app's task is in front.
 */
package com.velsavik.gcm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velsavik.util.LogUtil;

public class GCMProxy extends BroadcastReceiver {

    private static final String TAG = "GCMProxy";

    public static final String INTENT_FILTER = "smartchurch.gcm.filter.4938";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.i(TAG, "Intent : " + intent.toString());
        LogUtil.i(TAG, "Bundle : " + bundle);

        isFore(context);
    }

    public static boolean isFore(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.baseActivity.getPackageName().equals(context.getPackageName());
    }
}
