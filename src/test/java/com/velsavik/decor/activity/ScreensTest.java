/*
 * Drives the app's screens under Robolectric against a local ApiServer built from the shipped
 * catalog, with some keys changed per test. It checks what Intro opens, how MainList and ThumbList
 * fill their lists, and which dialogs and intents result. A test first calls serve, or seeds
 * Preferences and works offline. It then starts Intro or a screen directly, waits with waitFor and
 * idle for background loading, and moves on with follow. The server field and the static
 * NetApi.SERVER_ADDRESS are shared with the app, so serve has to run before any activity sends a
 * request. Helpers poll instead of asserting once, because rows and dialogs only appear after
 * background work and main-looper time.
 */
package com.velsavik.decor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Start.follow;
import static start.Start.idle;
import static start.Start.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.velsavik.decor.gp.wechat.R;
import com.velsavik.decor.view.BannerItem;
import com.velsavik.decor.view.ThumbItem;
import com.velsavik.net.NetApi;
import com.velsavik.preferences.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.ApiServer;

/** The screens as they join, from Intro on, against the API server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Set by serve. A test that stops it early either sets it to null or calls serve again, so
     * stopServer after the test acts only on a live server.
     */
    private ApiServer server;

    /**
     * Also called in the middle of a test, so it has to cope with being run twice.
     */
    @After
    public void stopServer() throws Exception {
        // Gives the app 300 ms of time first, so that requests still in flight from the last steps
        // can reach the server before it stops.
        idle(300);
        // Null when no serve ran, or when the test stopped the server itself and cleared the
        // field.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves the shipped catalog with the given keys changed. */
    private void serve(Object... changes) throws Exception {
        // Reads the same default catalog file that Start serves, decoded as UTF-8 JSON.
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(Paths.get(ApiServer.DEFAULT_CATALOG)), "UTF-8"));
        // The changes come as flat key/value pairs. For serve("version", "2.0", "mandatory",
        // true), this puts version=2.0 and then mandatory=true. A key that is not a String throws
        // ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < changes.length; i += 2) {
            catalog.put((String) changes[i], changes[i + 1]);
        }
        server = new ApiServer(catalog, new File("stubs/server"), 0);
        // The app reads this static when it sends a request, so it must be set before Intro or
        // MainList starts.
        NetApi.SERVER_ADDRESS = server.getAddress();
    }

    /**
     * A plain ACTION_MAIN intent with no caller. setup runs create, start and resume, so Intro
     * begins its startup requests right away.
     */
    private static Activity startIntro() {
        return Robolectric.buildActivity(Intro.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Follows Intro to whatever it starts, normally MainList. waitStarted asserts that something
     * was started, so follow does not get an empty queue here.
     */
    private Activity mainList() throws Exception {
        Activity intro = startIntro();
        waitStarted(intro);
        return follow(intro);
    }

    /**
     * Peeks without consuming, so a later follow or getNextStartedActivity still finds the same
     * intent.
     */
    private static Intent waitStarted(Activity from) throws Exception {
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The alert dialog that shows last, progress dialogs left aside. */
    private static AlertDialog waitDialog() throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable but can write
        // into an array slot.
        AlertDialog[] found = new AlertDialog[1];
        assertTrue(waitFor(() -> {
            // Scans every shown dialog and keeps the last one that matches, so the newest alert
            // wins. ProgressDialog extends AlertDialog, which is why it is excluded.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into the text "null" instead of throwing, so the
        // assertEquals that follows fails with a readable value.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main looper so that whatever the button's handler posts, such as a finish or an
        // activity start, has happened before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static AdapterView<?> list(Activity activity, int id, int count) throws Exception {
        AdapterView<?> list = activity.findViewById(id);
        // Waits for both the exact adapter count and at least one laid-out child, because callers
        // read getChildAt straight after.
        assertTrue("rows: " + (list == null ? 0 : list.getCount()), waitFor(() -> list.getCount() == count && list.getChildCount() > 0));
        return list;
    }

    private static boolean shows(ImageView image) {
        return image.getDrawable() != null;
    }

    private static ImageView badge(View row) {
        return row.findViewById(R.id.BannerBadge);
    }

    private static int badgeRes(View row) {
        // Returns 0 when the badge has no drawable. Otherwise it returns the resource id the
        // drawable was created from, for comparison with R.drawable ids.
        return badge(row).getDrawable() == null ? 0 : shadowOf(badge(row).getDrawable()).getCreatedFromResId();
    }

    private static Activity mainListOffline() throws Exception {
        // Three stored banners, with status N, B and A, give MainList rows without a server. The
        // first test expects badge icon_new for N, icon_best for B, and no badge and no tag for A.
        Preferences.getInstance().jsonBannerList = new JSONObject("{\"pList\": ["
                + "{\"pMasterNo\": \"7\", \"pBanner\": \"/none.png\", \"pStatus\": \"N\"},"
                + "{\"pMasterNo\": \"8\", \"pBanner\": \"/none.png\", \"pStatus\": \"B\"},"
                + "{\"pMasterNo\": \"9\", \"pBanner\": \"/none.png\", \"pStatus\": \"A\"}]}");
        // Opens MainList directly with an empty first page "[]", skipping Intro.
        return Robolectric.buildActivity(MainList.class, new Intent().putExtra("pList", "[]")).setup().get();
    }

    @Test
    public void mainListWithEmptyPListShowsTheLocalBannersWithTheirBadges() throws Exception {
        AdapterView<?> list = list(mainListOffline(), R.id.MainList, 3);
        assertTrue(list.getChildAt(0) instanceof BannerItem);
        assertEquals(R.drawable.icon_new, badgeRes(list.getChildAt(0)));
        assertEquals(R.drawable.icon_best, badgeRes(list.getChildAt(1)));
        assertEquals(0, badgeRes(list.getChildAt(2)));
        assertNull("status A is not tappable", list.getChildAt(2).getTag());
    }

    @Test
    public void startUnpacksTheLocalBannersAndOpensMainListWithTheServersFirstPage() throws Exception {
        // No changes, so the catalog is served as shipped.
        serve();
        Activity intro = startIntro();
        Intent main = waitStarted(intro);
        assertEquals(MainList.class.getName(), main.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The first page reaches MainList as a JSON string in the pList extra. With the shipped
        // catalog it holds three banners, starting with 101.
        JSONArray page = new JSONArray(main.getStringExtra("pList"));
        assertEquals(3, page.length());
        assertEquals("101", page.getJSONObject(0).getString("pMasterNo"));
        String local = Preferences.getInstance().jsonBannerList.getJSONArray("pList").getJSONObject(0).getString("pBanner");
        // Intro unpacks the local banner pack under the external cache dir and rewrites the stored
        // pBanner to the unpacked file. The unpackDone directory marks that unpacking is complete.
        assertEquals(intro.getExternalCacheDir() + "/pack/901/banner.png", local);
        assertTrue(new File(local).isFile());
        assertTrue(new File(intro.getExternalCacheDir(), "unpackDone").isDirectory());
    }

    @Test
    public void aNoticeShowsBeforeMainList() throws Exception {
        serve("notice", "Welcome");
        Activity intro = startIntro();
        AlertDialog dialog = waitDialog();
        assertEquals("Welcome", message(dialog));
        // While the notice is showing, Intro has started nothing. MainList follows only after the
        // positive button.
        assertNull(shadowOf(intro).peekNextStartedActivity());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainList.class.getName(), waitStarted(intro).getComponent().getClassName());
    }

    @Test
    public void anUpdateOpensItsURLOrGoesOnUnlessMandatory() throws Exception {
        // Three Intro runs. A mandatory update that is declined closes the app. An optional update
        // that is declined goes on to MainList. An accepted update opens the store page and
        // finishes Intro.
        serve("version", "2.0", "mandatory", true);
        Activity intro = startIntro();
        AlertDialog dialog = waitDialog();
        assertEquals("A new version is out. Update now?", message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).peekNextStartedActivity());
        // Stops the first server. The serve call below replaces the field, so the @After method
        // stops only the second server.
        stopServer();

        serve("version", "2.0");
        // Clears the list of shown dialogs. Otherwise waitDialog could pick up the previous run's
        // alert, which is still marked as showing.
        ShadowDialog.reset();
        intro = startIntro();
        click(waitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainList.class.getName(), waitStarted(intro).getComponent().getClassName());

        // Consumes the MainList start from the previous run, so that the getNextStartedActivity
        // after the positive click returns the ACTION_VIEW intent.
        shadowOf(intro).getNextStartedActivity();
        ShadowDialog.reset();
        intro = startIntro();
        click(waitDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.velsavik.decor.gp.wechat"), view.getData());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aStoppedServiceClosesTheApp() throws Exception {
        serve("stopped", true);
        Activity intro = startIntro();
        AlertDialog dialog = waitDialog();
        assertEquals("The service has stopped. Thank you for using it.", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).peekNextStartedActivity());
    }

    @Test
    public void withoutAServerMainListOpensOnTheLocalBannersAfterTheRetryDialog() throws Exception {
        serve();
        // The address still points at the closed port, so Intro's request fails. Clearing the
        // field keeps @After from stopping the server a second time.
        stopServer();
        server = null;
        Activity intro = startIntro();
        AlertDialog retry = waitDialog();
        assertEquals(intro.getString(R.string.NetRetryMessage), message(retry));
        click(retry, DialogInterface.BUTTON_POSITIVE);
        Intent main = waitStarted(intro);
        // Even after the retry fails, Intro still opens MainList, with an empty page.
        assertEquals("[]", main.getStringExtra("pList"));
        // Two rows remain, both local banners. Each row's tag holds its JSON as a string, and the
        // first is master 901.
        AdapterView<?> list = list(follow(intro), R.id.MainList, 2);
        assertEquals("901", new JSONObject((String) list.getChildAt(0).getTag()).getString("pMasterNo"));
    }

    @Test
    public void mainListPagesUntilAnEmptyPageThenAppendsTheLocalBanners() throws Exception {
        serve();
        Activity main = mainList();
        // Seven rows: five server banners, 101 to 105, from the pages that come before the empty
        // one, then local banners 901 and 902. No footer remains once paging has stopped.
        AdapterView<?> list = list(main, R.id.MainList, 7);
        assertEquals(0, ((android.widget.ListView) list).getFooterViewsCount());
        String[] masters = {"101", "102", "103", "104", "105", "901", "902"};
        for (int i = 0; i < masters.length; i++) {
            assertEquals(masters[i], ((JSONObject) list.getItemAtPosition(i)).getString("pMasterNo"));
        }
        // Extra time confirms that no further page request adds rows after the empty page.
        idle(500);
        assertEquals(7, list.getCount());

        // An unparsable first page still ends up with the same seven rows. 104, the first banner
        // of page 2, sits at position 3, after 101 to 103.
        Activity broken = Robolectric.buildActivity(MainList.class, new Intent().putExtra("pList", "broken")).setup().get();
        assertEquals("page 2 follows page 1", "104", ((JSONObject) list(broken, R.id.MainList, 7).getItemAtPosition(3)).getString("pMasterNo"));
    }

    /**
     * Waits until all seven rows are loaded and the tapped row is laid out, then clicks it.
     * Returns null when the row starts no activity.
     */
    private static Activity tap(Activity main, int position) throws Exception {
        AdapterView<?> list = list(main, R.id.MainList, 7);
        assertTrue(waitFor(() -> list.getChildCount() > position));
        list.performItemClick(list.getChildAt(position), position, 0);
        return follow(main);
    }

    @Test
    public void aBannerOpensItsThumbnailsPageByPageUntilItsTotalPage() throws Exception {
        serve();
        Activity main = mainList();
        // Position 3 holds 104, whose status is A, so tapping it starts nothing.
        assertNull("status A opens nothing", tap(main, 3));
        Activity thumbs = tap(main, 0);
        assertEquals("101", thumbs.getIntent().getStringExtra("pMasterNo"));
        assertEquals("N", thumbs.getIntent().getStringExtra("pStatus"));
        AdapterView<?> grid = list(thumbs, R.id.ThumbListGrid, 7);
        BannerItem banner = thumbs.findViewById(R.id.ThumbListBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(waitFor(() -> shows(banner.findViewById(R.id.BannerImage))));
        idle(1000);
        // The extra idle shows that no page beyond pTotalPage is requested.
        assertEquals("no page after pTotalPage", 7, grid.getCount());

        // Position 2, master 103, shows three thumbnails, and the first one uses the update_soon
        // drawable.
        thumbs = tap(main, 2);
        grid = list(thumbs, R.id.ThumbListGrid, 3);
        ImageView image = grid.getChildAt(0).findViewById(R.id.ThumbImage);
        assertEquals(R.drawable.update_soon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void allThumbnailsFallBackToTheLocalMasterZeroAndTheRightButtonCloses() throws Exception {
        serve();
        Activity main = mainList();
        list(main, R.id.MainList, 7);
        main.findViewById(R.id.AreaTitleBtnRight).performClick();
        Activity thumbs = follow(main);
        // The right title button opens ThumbList for master "0". Its six thumbnails start with
        // images from the unpacked pack, and the item at position 3 has pMasterNo -1.
        assertEquals("0", thumbs.getIntent().getStringExtra("pMasterNo"));
        AdapterView<?> grid = list(thumbs, R.id.ThumbListGrid, 6);
        assertTrue(((JSONObject) grid.getItemAtPosition(0)).getString("pThumbURL").endsWith("/pack/901/1.png"));
        assertEquals(-1, ((JSONObject) grid.getItemAtPosition(3)).getInt("pMasterNo"));
        thumbs.findViewById(R.id.AreaTitleBtnRight).performClick();
        assertTrue(thumbs.isFinishing());
    }

    /**
     * Waits for the first thumbnail's image to load before clicking. Returns the started intent,
     * or null when nothing was started.
     */
    private static Intent share(Activity thumbs, int count) throws Exception {
        AdapterView<?> grid = list(thumbs, R.id.ThumbListGrid, count);
        ThumbItem item = (ThumbItem) grid.getChildAt(0);
        assertTrue(waitFor(() -> shows(item.findViewById(R.id.ThumbImage))));
        item.findViewById(R.id.ThumbItemContents).performClick();
        return shadowOf(thumbs).getNextStartedActivity();
    }

    @Test
    public void aThumbnailIsSharedAsAFileURI() throws Exception {
        serve();
        Activity main = mainList();
        // Position 5 is local banner 901, with nine thumbnails, and is shared as a file URI inside
        // the pack. Position 0 is a server banner, whose image is first downloaded to a non-empty
        // local file.
        Intent send = share(tap(main, 5), 9);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri local = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file://" + main.getExternalCacheDir() + "/pack/901/1.png", local.toString());

        Uri remote = share(tap(main, 0), 7).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", remote.getScheme());
        assertTrue("downloaded", new File(remote.getPath()).length() > 0);
    }

    @Test
    public void anotherAppPickingAThumbnailGetsItsURIAndPixels() throws Exception {
        serve();
        ActivityController<Intro> controller = Robolectric.buildActivity(Intro.class);
        // The calling package is set before setup, so Intro already sees a caller when it is
        // created and starts MainList for a result.
        shadowOf(controller.get()).setCallingPackage("com.example.caller");
        Activity intro = controller.setup().get();
        assertTrue(waitFor(() -> shadowOf(intro).peekNextStartedActivityForResult() != null));
        IntentForResult mainStart = shadowOf(intro).getNextStartedActivityForResult();
        // Drops the same start from the plain started-activity queue.
        shadowOf(intro).getNextStartedActivity();
        assertEquals(Intro.REQUEST_MAIN_HAS_CALLER_REQUIRES_RESULT, mainStart.requestCode);
        assertFalse(intro.isFinishing());
        // The chain is built by hand. Each activity comes from the intent its parent started, and
        // results are passed back with receiveResult, innermost first.
        Activity main = Robolectric.buildActivity(MainList.class, mainStart.intent).setup().get();
        list(main, R.id.MainList, 7).performItemClick(((AdapterView<?>) main.findViewById(R.id.MainList)).getChildAt(0), 0, 0);
        Intent thumbStart = shadowOf(main).getNextStartedActivity();
        Activity thumbs = Robolectric.buildActivity(ThumbList.class, thumbStart).setup().get();
        // With a caller present, tapping a thumbnail sets a result and finishes instead of
        // starting a share.
        assertNull("not shared", share(thumbs, 7));
        assertTrue(thumbs.isFinishing());
        Intent picked = shadowOf(thumbs).getResultIntent();
        assertEquals("file", picked.getData().getScheme());

        shadowOf(main).receiveResult(thumbStart, Activity.RESULT_OK, picked);
        assertTrue(main.isFinishing());
        shadowOf(intro).receiveResult(mainStart.intent, Activity.RESULT_OK, shadowOf(main).getResultIntent());
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        Intent result = shadowOf(intro).getResultIntent();
        // Intro passes the picked URI back to its caller, along with the image bytes in the data
        // extra.
        assertEquals(picked.getData(), result.getData());
        assertEquals(10000, result.getByteArrayExtra("data").length);
    }

    @Test
    public void backAtTheTaskRootAsksBeforeQuittingAndStoresPreferences() throws Exception {
        serve();
        Activity main = mainListOffline();
        // Preferences are initialised on MainList, so that declining the quit still stores them.
        // Rereading them then shows firstExecute as false.
        Preferences.getInstance().init(main);
        main.onBackPressed();
        AlertDialog confirm = waitDialog();
        assertEquals(main.getString(R.string.ExitConfirm), message(confirm));
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        Preferences.getInstance().readSharedPreference();
        assertFalse(Preferences.getInstance().firstExecute);
        main.onBackPressed();
        click(waitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        Activity thumbs = Robolectric.buildActivity(ThumbList.class, new Intent().putExtra("pMasterNo", "9")).setup().get();
        // A ThumbList that is not the task root finishes on back without asking.
        shadowOf(thumbs).setIsTaskRoot(false);
        thumbs.onBackPressed();
        assertTrue(thumbs.isFinishing());
    }
}
