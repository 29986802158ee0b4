/*
 * Stand-in for WebImageCache of the loopj android-smart-image-view library, which no registry
 * serves: it keeps each downloaded image as a file in the app's cache directory. Only the members
 * that this app calls, plus what SmartImageView here needs.
 */
package com.loopj.android.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageCache {
    private final File dir;

    public WebImageCache(Context context) {
        dir = new File(context.getCacheDir(), "web_image_cache");
        dir.mkdirs();
    }

    /** The file where the image of this url is kept. */
    public String getFilePath(String url) {
        return new File(dir, url.replaceAll("[^A-Za-z0-9.]", "_")).getAbsolutePath();
    }

    /** Downloads the image of this url unless it is kept already, and returns its file. */
    File fetch(String url) throws Exception {
        File file = new File(getFilePath(url));
        if (!file.isFile()) {
            File part = new File(file.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } finally {
                connection.disconnect();
            }
            part.renameTo(file);
        }
        return file;
    }
}
