/*
 * Drives DialogUtil and LogUtil inside a Robolectric activity. The dialog test shows each kind of
 * dialog and reads its message, button text and button visibility through Robolectric shadows. The
 * log test flips LogUtil's static SHOW flags and counts what reaches ShadowLog under tag T and
 * what reaches an alert dialog. The flags are static and outlive the test, so a finally block sets
 * them back to false even when a call throws.
 */
package com.velsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.velsavik.decor.gp.wechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** DialogUtil's dialogs and LogUtil's flags. */
@RunWith(RobolectricTestRunner.class)
public class DialogAndLogTest {

    @Test
    public void errorDialogsShowTheirMessageAndOK() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = DialogUtil.getErrorDialog(activity, R.string.UnzipFailure).show();
        assertEquals(activity.getString(R.string.UnzipFailure), shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The click's dismissal runs through the main looper, so the looper is idled before
        // isShowing can read false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog = DialogUtil.getErrorDialog(activity, "Oops").show();
        assertEquals("Oops", shadowOf(dialog).getMessage());
        dialog = DialogUtil.getErrorDialogNoButton(activity, R.string.ListEmptyError).show();
        // The no-button variant still has a positive button view, but it is GONE.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        ProgressDialog progress = DialogUtil.getLoadingProgress(activity);
        progress.show();
        // ProgressDialog has no getter for its message, so the text is read from the framework's
        // message view, which exists only after show().
        assertEquals(activity.getString(R.string.NetProgress), ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void logWritesOnlyWhatItsFlagsLetThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        Exception failure = new Exception("cause");
        LogUtil.d("T", "hidden");
        LogUtil.e("T", "hidden");
        LogUtil.net("T", "hidden");
        LogUtil.debugDialog(activity, "hidden");
        // With every flag at its default, none of d, e, net or debugDialog writes a log or shows a
        // dialog.
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        try {
            LogUtil.SHOW_D = true;
            LogUtil.SHOW_DEBUG_SUSPECT = true;
            // A null message is logged as the string "null" and is the first of the four expected
            // entries.
            LogUtil.d("T", null);
            LogUtil.net("T", "net");
            // This call adds no entry, so SHOW_D and SHOW_DEBUG_SUSPECT do not let i through.
            LogUtil.i("T", "hidden");
            LogUtil.debugDialog(activity, "shown");
            LogUtil.SHOW_E = LogUtil.SHOW_W = true;
            LogUtil.e("T", "error", failure);
            LogUtil.w("T", "warning", failure);
        } finally {
            LogUtil.SHOW_E = LogUtil.SHOW_W = false;
            LogUtil.SHOW_D = false;
            LogUtil.SHOW_DEBUG_SUSPECT = false;
        }
        // The four entries are d(null), net, e and w, in call order; e and w carry the exception
        // as their throwable.
        assertEquals(4, ShadowLog.getLogsForTag("T").size());
        assertEquals("null", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals("net", ShadowLog.getLogsForTag("T").get(1).msg);
        assertEquals(failure, ShadowLog.getLogsForTag("T").get(2).throwable);
        assertEquals(failure, ShadowLog.getLogsForTag("T").get(3).throwable);
        assertEquals("shown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
