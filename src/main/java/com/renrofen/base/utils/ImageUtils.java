/*
 * Downloads images over HTTP, decodes them to bitmaps and keeps recent ones in a memory cache
 * keyed by URL and shared by all instances. display answers from the cache on the calling thread;
 * otherwise a LoadImageTask runs on a two-thread pool, fills the cache and posts the bitmap to the
 * ImageView on the main thread.
 */
package com.renrofen.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images of the push message windows: downloaded once (LoadImageTask, also used to fetch them
 * before a window shows) and kept in memory.
 */
public class ImageUtils {

    /**
     * sizeOf is not overridden, so the cache counts entries: at most eight bitmaps are kept, and
     * the least recently used is dropped first.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(8);
    /**
     * Static, so at most two downloads run at once across the app; further tasks wait in the
     * queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private final Context mContext;

    public ImageUtils(Context context) {
        mContext = context;
    }

    /**
     * Shows url in imageView: at once when it is cached, otherwise once downloaded.
     */
    public void display(ImageView imageView, String url) {
        Bitmap cached = url != null ? CACHE.get(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
        } else {
            // A null url also lands here; the task returns at once for it.
            POOL.execute(new LoadImageTask(imageView, url));
        }
    }

    public static class LoadImageTask implements Runnable {
        private final ImageView imageView;
        private final String url;

        public LoadImageTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void run() {
            if (url == null || url.isEmpty()) {
                return;
            }
            // Checked again because a task queued earlier for the same url may have filled the
            // cache in the meantime.
            Bitmap bitmap = CACHE.get(url);
            if (bitmap == null) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed connection or undecodable data leaves nothing cached and the view
                // unchanged.
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
            }
            if (imageView != null) {
                final Bitmap result = bitmap;
                // Views may only be touched on the main thread, while run executes on a pool
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(result);
                    }
                });
            }
        }
    }
}
