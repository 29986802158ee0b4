/*
 * Wraps android.util.Log behind one static switch per level. Every switch is false by default, so
 * nothing is logged until code sets a flag at runtime. Each method replaces null contents with
 * "null" before it checks its flag.
 */
package com.velsavik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.velsavik.decor.gp.wechat.R;

public class LogUtil {

    // logging property
    public static boolean SHOW_V = false;
    public static boolean SHOW_D = false;
    public static boolean SHOW_I = false;
    public static boolean SHOW_W = false;
    public static boolean SHOW_E = false;

    /**
     * Gates debugDialog, so debug alerts appear only while this flag is true.
     */
    public static boolean SHOW_DEBUG_SUSPECT = false;
    
    public static boolean DEBUG_PIN_DUMMY_DATA = false;

    public static void d(String tag, String contents) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_D) {
            Log.d(tag, contents);
        }
    }

    public static void i(String tag, String contents) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_I) {
            Log.i(tag, contents);
        }
    }

    public static void e(String tag, String contents) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_E) {
            Log.e(tag, contents);
        }
    }

    /**
     * Uses the same SHOW_E flag as the two-argument e, and Log.e appends the Throwable's stack
     * trace.
     */
    public static void e(String tag, String contents, Throwable e) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_E) {
            Log.e(tag, contents, e);
        }
    }

    public static void v(String tag, String contents) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_V) {
            Log.v(tag, contents);
        }
    }

    public static void w(String tag, String contents) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_W) {
            Log.w(tag, contents);
        }
    }

    public static void w(String tag, String contents, Throwable e) {
        if (contents == null) {
            contents = "null";
        }
        if (SHOW_W) {
            Log.w(tag, contents, e);
        }
    }

    /**
     * Also replaces a null tag, then goes through d, so network logs follow SHOW_D rather than a
     * flag of their own.
     */
    public static void net(String tag, String contents) {
        d((tag == null) ? "null" : tag, (contents == null) ? "null" : contents);
    }

    /**
     * Builds and shows the alert at once on the given context, with an OK button that dismisses
     * it. When SHOW_DEBUG_SUSPECT is false, nothing is created.
     */
    public static void debugDialog(Context context, String str){
        if(SHOW_DEBUG_SUSPECT){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setMessage(str).setPositiveButton(R.string.BtnOK, null).show();
        }
    }
}
