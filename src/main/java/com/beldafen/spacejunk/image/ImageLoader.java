/*
 * DisplayImage tags the view with its URL and serves a cached bitmap at once. Otherwise it clears
 * the view and queues a download on a shared pool. The worker decodes the bitmap, caches it and
 * posts back through this loader's main-looper Handler, which sets the bitmap only if the view's
 * tag still equals the URL. The cache and the pool are static and shared by all loaders; each
 * loader has its own Handler.
 */
package com.beldafen.spacejunk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread and sets them on the main thread. What was
 * loaded is kept for every loader's next call.
 */
public class ImageLoader {

    /**
     * sizeOf isn't overridden, so the cache counts entries: at most 64 bitmaps whatever their
     * size, and the least recently used is dropped first.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
    /**
     * At most four downloads run at once; the rest wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private Handler handler;

    public ImageLoader(Context context) {
        // Posting through the main looper puts each bitmap on its view from the UI thread, which
        // views require.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * @param isIcon a source icon: shown whole inside the view rather than as laid out
     * @param adjustViewBounds the view takes the image's proportions
     * @param fadeIn the image fades in when it arrives
     */
    public void DisplayImage(final String url, final ImageView imageView, boolean isIcon, boolean adjustViewBounds, final boolean fadeIn) {
        // With isIcon false the view keeps whatever scale type it already had.
        if (isIcon) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setAdjustViewBounds(adjustViewBounds);
        // A recycled view may be asked for another URL before this one arrives; the last asked wins.
        imageView.setTag(url);
        // A null URL skips the lookup because LruCache rejects null keys.
        Bitmap cached = url != null ? memoryCache.get(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Until the image arrives, a recycled view shows none rather than another row's.
        imageView.setImageDrawable(null);
        // A null URL ends here, with the view cleared and its tag null.
        if (url == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // Cached before posting, so a later call for the same URL is served at once
                    // even if this view was re-tagged.
                    memoryCache.put(url, bitmap);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was re-tagged for URL B while URL A downloaded, A's
                            // bitmap is cached but not shown, and the view waits for B.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                                if (fadeIn) {
                                    // Alpha starts at 0 and animates to 1 over the default
                                    // duration.
                                    imageView.setAlpha(0f);
                                    imageView.animate().alpha(1f);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download or decode caches nothing and leaves the view cleared.
                    e.printStackTrace();
                }
            }
        });
    }
}
