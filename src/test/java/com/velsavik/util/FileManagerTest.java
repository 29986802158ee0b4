/*
 * Tests FileManager's saving and file helpers under Robolectric with native graphics, so bitmaps
 * really compress, decode and draw. Every save reports to one shared OnSaveDoneListener, which
 * records the Uri it gets and the thread it ran on. The tests poll those fields with waitFor
 * because the save finishes off the calling thread. For the download path, a local ApiServer
 * serves a generated PNG from a temporary folder.
 */
package com.velsavik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.Start.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import server.ApiServer;

/** FileManager (drawing on white needs real graphics): saving a downloaded image and a bitmap, the gallery list, deleting and reading files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerTest {
    /**
     * A one-slot array lets the lambda store its result. Tests preset it to Uri.EMPTY, so a later
     * null shows that the failure was reported with a null Uri.
     */
    private final Uri[] saved = new Uri[1];
    /**
     * volatile because the listener writes it on the saving thread while the test thread polls it.
     */
    private volatile Thread savedOn;
    private final FileManager.OnSaveDoneListener listener = uri -> {
        saved[0] = uri;
        savedOn = Thread.currentThread();
    };

    @Test
    public void aDownloadedImageIsSavedAsAJPEGOnWhite() throws Exception {
        File base = Files.createTempDirectory("images").toFile();
        new File(base, "emoticon").mkdir();
        FileOutputStream out = new FileOutputStream(new File(base, "emoticon/clear.png"));
        // A fully transparent 4x4 PNG. If its saved JPEG comes out white, the image was composited
        // on white before compressing.
        Bitmap clear = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        clear.eraseColor(Color.TRANSPARENT);
        clear.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ApiServer server = new ApiServer(new JSONObject(), base, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ApiServer strips its /emoticon/ context prefix, so emoticon/emoticon/clear.png resolves
        // to base/emoticon/clear.png.
        FileManager.SaveFile(activity, server.getAddress() + "emoticon/emoticon/clear.png", listener);
        assertTrue(waitFor(() -> saved[0] != null));
        server.stop();
        // The downloaded image ends up at the fixed temp file name, not under a name taken from
        // the URL.
        assertEquals(Uri.parse("file://" + FileManager.getTempFileName()), saved[0]);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(4, jpeg.getWidth());
        // JPEG can shift channels slightly, and OR-ing 0x0F0F0F sets the low four bits of each.
        // For example, a channel at 0xF3 becomes 0xFF, so any value from 0xF0 to 0xFF still
        // compares equal to white.
        assertEquals(Color.WHITE, jpeg.getPixel(1, 1) | 0x0F0F0F);

        saved[0] = Uri.EMPTY;
        // Three bytes that decode to no image: the listener is called with null.
        FileManager._SaveFileBitMapProcess(new byte[] {1, 2, 3}, listener, "broken.png");
        assertNull("bytes that do not decode", saved[0]);
        // Replacing the temp folder with a plain file of the same name leaves the save no folder
        // to write in, so the listener again gets null.
        File temp = new File(FileManager.getTempFileName()).getParentFile();
        for (File f : temp.listFiles()) {
            f.delete();
        }
        temp.delete();
        assertTrue(temp.createNewFile());
        saved[0] = Uri.EMPTY;
        FileManager._SaveFileBitMapProcess(Files.readAllBytes(new File(base, "emoticon/clear.png").toPath()), listener, "clear.png");
        assertNull("no folder to write in", saved[0]);
    }

    @Test
    public void aBitmapGoesToTheGalleryWhichListsAndDeletesIt() throws Exception {
        FileManager.SaveFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), listener);
        assertTrue(waitFor(() -> savedOn != null));
        // The listener ran on another thread, so a bitmap save does its work in the background.
        assertNotSame("saved in the background", Thread.currentThread(), savedOn);
        List<String> gallery = FileManager.getGalleryList();
        assertEquals(1, gallery.size());
        assertEquals("file://" + gallery.get(0), saved[0].toString());
        assertTrue(new File(gallery.get(0)).getName().startsWith(FileManager.GALLERY_PREFIX));
        assertTrue(gallery.get(0).startsWith(Environment.getExternalStorageDirectory() + "/Decoration/Decoration/"));
        assertTrue(FileManager.deleteFile(gallery.get(0)));
        // Deleting the same path a second time returns false.
        assertFalse(FileManager.deleteFile(gallery.get(0)));
        assertTrue(FileManager.getGalleryList().isEmpty());
    }

    @Test
    public void aFileIsReadLineByLine() throws Exception {
        File file = File.createTempFile("text", ".txt");
        Files.write(file.toPath(), "a\r\nb".getBytes("UTF-8"));
        // Lines are rejoined with \n after each one, so CRLF becomes LF and the last line gains a
        // trailing newline.
        assertEquals("a\nb\n", FileManager.getStringFromFile(file.getPath()));
    }
}
