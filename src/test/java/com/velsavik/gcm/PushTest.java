/*
 * Runs push intents through GCMIntentService and checks the notifications it posts and the
 * callbacks that reach a GCMReceiver listener. The listener, registered before each test, writes
 * every callback into heard as a string, so tests compare both content and order. setForeground
 * sets the single running task that the service sees. A task whose base package is the app's
 * counts as foreground, and only then are messages and registration events heard. A message in the
 * foreground gets the bell sound, while one in the background gets vibration and no sound.
 */
package com.velsavik.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;
import com.velsavik.decor.activity.GCMIntentService;
import com.velsavik.decor.gp.wechat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push messages reach the status bar and, in the foreground, the app's listeners. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Filled by the listener in the order its callbacks arrive, with one prefixed string per
     * event.
     */
    private final List<String> heard = new ArrayList<String>();
    private Application app;

    @Before
    public void registerListener() {
        app = RuntimeEnvironment.getApplication();
        // Registered on the application context with the receiver's own filter. Broadcasts reach
        // it only once the main looper runs.
        app.registerReceiver(new GCMReceiver(new GCMReceiver.IGCMListener() {
            public void onGCMError(String errorMsg) { heard.add("error " + errorMsg); }
            public void onGCMMessage(Bundle bundle) { heard.add("message " + bundle.getString("alert")); }
            public void onGCMRegistrationId(String registrationId) { heard.add("registered " + registrationId); }
            public void onGCMUnregister(String msg) { heard.add("unregistered " + msg); }
        }), new GCMReceiver.GCMFilter());
    }

    private void setForeground(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the package varies between tests: the app's own package for foreground, another for
        // background.
        task.baseActivity = new ComponentName(packageName, "Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void push(String action, String key, String value) {
        // create and handleIntent run the service's work on the test thread. The idle that follows
        // delivers any broadcasts it queued.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent(action).putExtra(key, value)).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageInTheForegroundIsNotifiedWithSoundAndReachesTheListener() throws Exception {
        setForeground(app.getPackageName());
        push(GCMBaseIntentService.ACTION_MESSAGE, "alert", "Hello");
        assertEquals(Collections.singletonList("message Hello"), heard);
        Notification n = notifications().get(0);
        assertEquals(R.drawable.ic_status, n.icon);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("Hello", shadowOf(n).getContentText());
        // In the foreground the sound is the app's raw bell2 resource.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/raw/bell2"), n.sound);

        // Tapping the notification broadcasts GCMProxy.INTENT_FILTER with the alert and an id, and
        // the manifest resolves that broadcast to GCMProxy.
        PendingIntent tap = n.contentIntent;
        Intent broadcast = shadowOf(tap).getSavedIntent();
        assertEquals(GCMProxy.INTENT_FILTER, broadcast.getAction());
        assertEquals("Hello", broadcast.getStringExtra("alert"));
        assertTrue(broadcast.hasExtra(GCMConstant.KEY_ID));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(GCMProxy.class.getName(), receivers.get(0).activityInfo.name);
        // Sends the tap and runs the looper. This only checks that GCMProxy handles the broadcast
        // without throwing.
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageInTheBackgroundIsOnlyNotifiedWithVibration() {
        // Another package in front, with the ringer set to vibrate. The message is notified with
        // vibration only and never reaches the listener.
        setForeground("com.example.other");
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        push(GCMBaseIntentService.ACTION_MESSAGE, "alert", "Hello");
        assertTrue(heard.isEmpty());
        Notification n = notifications().get(0);
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(null, n.sound);
    }

    @Test
    public void registrationEventsReachTheListenerOnlyInTheForeground() {
        setForeground("com.example.other");
        // reg-0 arrives while the app is in the background and goes unheard. The three events
        // after setForeground are heard in order.
        push(GCMBaseIntentService.ACTION_REGISTRATION, "registration_id", "reg-0");
        setForeground(app.getPackageName());
        push(GCMBaseIntentService.ACTION_REGISTRATION, "registration_id", "reg-1");
        push(GCMBaseIntentService.ACTION_REGISTRATION, "error", "SERVICE_NOT_AVAILABLE");
        push(GCMBaseIntentService.ACTION_REGISTRATION, "unregistered", "reg-1");
        assertEquals(java.util.Arrays.asList("registered reg-1", "error SERVICE_NOT_AVAILABLE", "unregistered reg-1"), heard);
    }
}
