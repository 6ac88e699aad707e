package com.norbetro.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Recently loaded images in memory, up to an eighth of the heap, least recently used dropped first.
 * The image loader of app.DownloadManager2 keeps its images here too.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // Capacity in bytes, an eighth of the heap limit. A 256 MB heap gives a 32 MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Must be in the same unit as the capacity (bytes), or the limit would not hold.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
