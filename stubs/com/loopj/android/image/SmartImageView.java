/*
 * Stand-in for SmartImageView of the loopj android-smart-image-view library, which no registry
 * serves: an ImageView that loads its image off the UI thread from an http url (kept by
 * WebImageCache) or from a local file path, and shows a fallback when there is none.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0);
    }

    public void setImageUrl(final String url, final int fallbackResource) {
        this.url = url;
        setImageResource(fallbackResource);
        if (url == null || url.length() == 0) {
            return;
        }
        final WebImageCache cache = new WebImageCache(getContext());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    String path = url.startsWith("http") ? cache.fetch(url).getPath() : url.replace("file://", "");
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A reused view may have been given another url meanwhile.
                        if (loaded != null && url.equals(SmartImageView.this.url)) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
