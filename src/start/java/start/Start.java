package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.velsavik.decor.activity.GCMIntentService;
import com.velsavik.decor.activity.Intro;
import com.velsavik.net.NetApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * The app's start here: Robolectric is its host. This brings up the API server's stand-in on
 * 127.0.0.1, starts the launcher activity Intro, follows the activities that the app starts, lets
 * time pass and prints what the screen shows. -Dcatalog=FILE gives the server another catalog;
 * -Dseconds=N how long to watch; -Dpush=TEXT then hands the app a push message, standing in for the
 * push service.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(new File(System.getProperty("catalog", ApiServer.DEFAULT_CATALOG)), 0);
        NetApi.SERVER_ADDRESS = server.getAddress();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(Intro.class, launcher).setup().get();
        System.out.println(screen(activity));
        Dialog shown = null;
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 8);
        while (System.currentTimeMillis() < end) {
            idle(100);
            Activity next = follow(activity);
            if (next != null) {
                activity = next;
                idle(500);
                System.out.println(screen(activity));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != shown && dialog != null && dialog.isShowing()) {
                shown = dialog;
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println("after " + Integer.getInteger("seconds", 8) + " s:\n" + screen(activity));
        if (System.getProperty("push") != null) {
            push(activity, System.getProperty("push"));
        }
        server.stop();
    }

    /**
     * Stands in for the push service: hands GCMIntentService a message, with this app's task in
     * the foreground as the host reports it, and prints the notification that it posts.
     */
    private static void push(Activity activity, String alert) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Robolectric.buildIntentService(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("alert", alert))
                .create().handleIntent();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText()
                    + (n.sound != null ? ", sound " + n.sound : "") + ((n.defaults & Notification.DEFAULT_VIBRATE) != 0 ? ", vibrate" : ""));
        }
    }

    /** Lets ms of the app's time pass, with the real time its background threads need. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets time pass until what the caller waits for shows, for 20 s at the most. */
    public static boolean waitFor(Callable<Boolean> shows) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (shows.call()) {
                return true;
            }
            idle(50);
        }
        return false;
    }

    /** Starts the activity of this app that the given one started last, if any. */
    public static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the activity's screen shows, a line per view that shows something. */
    public static String screen(Activity activity) {
        return "screen " + activity.getClass().getSimpleName() + ":\n" + describe(activity.getWindow().getDecorView(), "  ");
    }

    private static String describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"\n");
        } else if (view instanceof ImageView) {
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(image(((ImageView) view).getDrawable())).append('\n');
        } else if (view.getClass().getName().startsWith("com.velsavik") || view instanceof android.widget.AdapterView) {
            out.append(indent).append(view.getClass().getSimpleName()).append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), indent));
            }
        }
        return out.toString();
    }

    private static String image(Drawable drawable) {
        if (drawable == null) {
            return "(none)";
        }
        int id = shadowOf(drawable).getCreatedFromResId();
        if (id > 0) {
            return "@drawable/" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        }
        return drawable instanceof BitmapDrawable ? "image shown" : "(" + drawable.getClass().getSimpleName() + ")";
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
