/*
 * Runs NetHttpClient.Builder requests against a local JDK HttpServer that answers every path with
 * the current status and body fields. Tests change these fields before a request to make it
 * succeed or fail. The server thread counts requests in hits, and the listener records each
 * callback in heard. The value of critical is what onFailure returns. Dialogs are found through
 * ShadowDialog, and tests poll with waitFor, because replies and callbacks come asynchronously.
 */
package com.velsavik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Start.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;
import com.velsavik.decor.gp.wechat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** NetHttpClient.Builder: progress, retries and their dialogs, cancel, force-JSON, result check. */
@RunWith(RobolectricTestRunner.class)
public class NetHttpClientTest {
    private HttpServer http;
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Written by the test and read by the server's handler thread, so volatile makes each change
     * visible there.
     */
    private volatile int status = 200;
    private volatile String body = "{\"pResult\": \"00\"}";
    /**
     * Synchronized because the callbacks that write to it may run on a thread other than the test
     * thread that polls it.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Returned from onFailure. One test sets it to true and then expects no dialog at all.
     */
    private boolean critical = false;
    private Activity activity;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and the address line below reads the chosen
        // port back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        http.start();
        NetApi.SERVER_ADDRESS = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // A bare Activity gives the client a window for its progress and retry dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private INetBuilder builder() {
        // The request goes to APP_INIT with the shared default params. The root context serves any
        // path, so the API name does not affect the reply.
        return new NetHttpClient.Builder(activity).setAPI(NetApi.APP_INIT)
                .setParams(NetRequestParams.getInstance().getParams())
                .setListener(new INetHttpListener() {
                    public void onCancel() { heard.add("cancel"); }
                    public void onSuccess(JSONObject json) { heard.add("success " + json); }
                    public boolean onFailure(boolean isNetworkError, String errMsg) {
                        heard.add("failure " + isNetworkError + " " + errMsg);
                        return critical;
                    }
                });
    }

    /** The alert dialog that shows the given message. */
    private static AlertDialog alert(int message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        assertTrue(waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Compares the dialog's message with the string resource, resolved through the
                // dialog's own context, and skips progress dialogs.
                if (!(d instanceof ProgressDialog) && d.isShowing()
                        && d.getContext().getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void aSuccessReachesTheListenerWhateverItsResultCode() throws Exception {
        // A result code of 99 still arrives through onSuccess with this setting.
        body = "{\"pResult\": \"99\"}";
        builder().showProgress(true).setDoNotCheckResultCode(false).request();
        assertTrue(waitFor(() -> heard.size() == 1));
        // JSONObject.toString drops whitespace, so the expected text has no space after the colon.
        assertEquals("success {\"pResult\":\"99\"}", heard.get(0));
    }

    @Test
    public void aFailureWithARetryLeftAsksThenSendsAgainAndTheLastOneShowsTheCriticalDialog() throws Exception {
        status = 500;
        // With one retry, the first 500 shows the retry dialog and nothing is reported yet.
        // Positive sends a second request; its failure reaches onFailure as a network error, and
        // then the no-more-retry dialog shows.
        builder().setRetryCount(1).request();
        AlertDialog retry = alert(R.string.NetRetryMessage);
        assertEquals(1, hits.get());
        assertTrue(heard.isEmpty());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> heard.size() == 1));
        assertEquals(2, hits.get());
        assertTrue(heard.get(0).startsWith("failure true"));
        alert(R.string.NetRetryMessageNoMoreRetry);
    }

    @Test
    public void withoutProgressRetriesGoOutSilentlyAndAHandledFailureShowsNoDialog() throws Exception {
        status = 500;
        critical = true;
        // Without progress, two retries go out silently: 3 hits, 1 plus 2. Since onFailure returns
        // true here, no dialog is shown.
        builder().showProgress(false).setRetryCount(2).request();
        assertTrue(waitFor(() -> heard.size() == 1));
        assertEquals(3, hits.get());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void cancellingTheProgressCallsOnCancel() throws Exception {
        // By default the builder shows a progress dialog, and cancelling it calls onCancel.
        builder().request();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(waitFor(() -> heard.contains("cancel")));
    }

    @Test
    public void bodiesThatAreNotJSONFailOrAreWrappedWhenForced() throws Exception {
        // A body that is not JSON fails with isNetworkError false and the body as the message.
        // With forceJSON it is wrapped as resultCode 0, with the body in data.
        body = "plain";
        builder().request();
        assertTrue(waitFor(() -> heard.size() == 1));
        assertEquals("failure false plain", heard.get(0));

        builder().setForceJSON(true).request();
        assertTrue(waitFor(() -> heard.size() == 2));
        assertEquals("success {\"resultCode\":0,\"data\":\"plain\"}", heard.get(1));
    }
}
