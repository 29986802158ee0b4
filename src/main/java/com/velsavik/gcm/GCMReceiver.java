/*
 * Dispatches push events that arrive as broadcasts to an IGCMListener given at construction.
 * onReceive reads an int type from the extras and calls the matching callback, passing the message
 * string or, for messages, the whole bundle. GCMFilter matches the GCM_RECEIVER_TAG action at a
 * chosen priority, and the broadcast is aborted after handling.
 */
package com.velsavik.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velsavik.util.LogUtil;

/**
 * Broadcast Message / Intent Message Receiver
 */
public class GCMReceiver extends BroadcastReceiver {

    private static final String TAG = "GCMReceiver";

    public static final String GCM_RECEIVER_TAG = "com.velsavik.smartchurch.GCM_RECEIVER_TAG";

    protected IGCMListener listener = null;

    public GCMReceiver(IGCMListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras or no listener the method returns before abortBroadcast, so the broadcast
        // goes on to other receivers.
        if(bundle == null) {
            LogUtil.e(TAG, "onReceive failure : bundle is null");
            return;
        } else if(listener == null) {
            LogUtil.e(TAG, "onReceive failure : listener is null");
            return;
        }

        // getInt yields 0 when the key is absent, and 0 matches no case; nothing is dispatched,
        // but the broadcast is still aborted.
        int type = bundle.getInt(GCMConstant.KEY_TYPE);
        switch (type) {
            // GCM error
            case GCMConstant.TYPE_ERROR:
                String errorMsg = bundle.getString(GCMConstant.KEY_MSG);
                listener.onGCMError(errorMsg);
                break;
            // GCM has registration id
            case GCMConstant.TYPE_REGISTRATION_ID:
                String regID = bundle.getString(GCMConstant.KEY_MSG);
                listener.onGCMRegistrationId(regID);
                break;
            // Has messages from server
            case GCMConstant.TYPE_MESSAGE:
                listener.onGCMMessage(bundle);
                break;
            case GCMConstant.TYPE_UNREGISTERED:
                String resultMsg = bundle.getString(GCMConstant.KEY_MSG);
                listener.onGCMUnregister(resultMsg);
                break;
        }

        // For an ordered broadcast this stops receivers of lower priority from getting it.
        abortBroadcast();
    }

    public static class GCMFilter extends IntentFilter {

        /**
         * Used when no priority is given; receivers with a higher priority see an ordered
         * broadcast first.
         */
        private static final int DEFAULT_PUSH_PRIORITY = 1;

        public GCMFilter() {
            this(DEFAULT_PUSH_PRIORITY);
        }

        public GCMFilter(int priority) {
            super(GCM_RECEIVER_TAG);
            setPriority(priority);
        }
    }

    public interface IGCMListener {
        public void onGCMError(String errorMsg);
        public void onGCMMessage(Bundle bundle);
        public void onGCMRegistrationId(String registrationId);
        public void onGCMUnregister(String msg);
    }
}
