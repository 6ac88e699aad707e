package com.norbetro.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norbetro.cache.BitmapCache;
import com.norbetro.download.DownloadRequest;

/**
 * The app's one network queue (Volley), its image loader with the bitmap cache behind it, and its
 * file downloads (handed to a download.DownloadManager2). Made on first use or by init, ended by
 * release.
 */
public class DownloadManager2 {

    private static RequestQueue requestQueue;
    private static BitmapCache bitmapCache;
    private static ImageLoader imageLoader;
    private static com.norbetro.download.DownloadManager2 fileDownloader;

    /**
     * Synchronized because every accessor calls init from whatever thread it runs on, and two
     * calls at once must not build two queues.
     */
    public static synchronized void init(Context context) {
        if (requestQueue == null) {
            // The application context, because the queue outlives any screen and must not hold an
            // Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            bitmapCache = new BitmapCache();
            imageLoader = new ImageLoader(requestQueue, bitmapCache);
        }
        // Each part is made only when missing, so calling init again is cheap.
        if (fileDownloader == null) {
            fileDownloader = new com.norbetro.download.DownloadManager2();
        }
    }

    /**
     * The context is unused. After release the next accessor builds a fresh queue, cache and
     * downloader. Requests still queued end with the stopped queue.
     */
    public static synchronized void release(Context context) {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
            imageLoader = null;
            bitmapCache = null;
        }
        if (fileDownloader != null) {
            fileDownloader.shutdown();
            fileDownloader = null;
        }
    }

    /**
     * Calls init first, so the queue exists even if nothing called init before.
     */
    public static <T> void addRequest(Context context, Request<T> request) {
        init(context);
        requestQueue.add(request);
    }

    /** Cancels the queued and running requests that carry the tag. */
    public static void cancelAll(Context context, Object tag) {
        init(context);
        requestQueue.cancelAll(tag);
    }

    public static ImageLoader getImageLoader(Context context) {
        init(context);
        return imageLoader;
    }

    public static BitmapCache getBitmapCache(Context context) {
        init(context);
        return bitmapCache;
    }

    /** Downloads the request's file in the background; the same URL is fetched once at a time. */
    public static void startDownload(Context context, DownloadRequest request) {
        init(context);
        fileDownloader.enqueue(request);
    }

    public static boolean isDownloading(Context context, String url) {
        init(context);
        return fileDownloader.contains(url);
    }
}
