/*
 * Static helpers for insert ads: choosing which stored ad to show, showing it in an
 * InsertAdDialog, preloading its image, and looking up the XQLM config. Ads come from
 * AdverManager.loadInsertAdver and are sorted in place by AdItem's own ordering, and the first
 * entry wins. For a "main" slot that has an XQLM config, pickFirstAd yields no AdItem and the
 * config is reached through getMainAd instead. No state is kept between calls; the loaders report
 * through AdResultCallback, also with false for missing input, and the dialog reports through
 * AdDialogCallback.
 */
package com.norbetro.insertad;

import android.content.Context;
import android.graphics.Movie;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.GifRequest;
import com.norbetro.app.DownloadManager2;
import com.norbetro.data.AdverManager;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.model.AdItem;
import com.norbetro.model.LoginConfig;
import com.norbetro.view.InsertAdDialog;

import java.util.Collections;
import java.util.List;

public class AdLoader {

    /**
     * Receives one result per load: true once the image or GIF has arrived, false on missing input
     * or a Volley error.
     */
    public interface AdResultCallback {
        void onResult(boolean success);
    }

    /**
     * onConfirm runs from the dialog's click listener and onCancel from its close listener.
     */
    public interface AdDialogCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Returns the lowest ad after sorting, or null when the context or type is missing or the
     * stored list is null or empty.
     */
    public static AdItem pickFirstAd(Context context, String insertType) {
        AdItem item = null;
        if (context != null && !TextUtils.isEmpty(insertType)) {
            List<AdItem> ads = AdverManager.loadInsertAdver(context);
            if (ads != null && ads.size() > 0) {
                if (insertType.equals("main")) {
                    LoginConfig xqlm = AdverManager.findXqlmAdver(context, ads);
                    // For "main", a found XQLM config takes precedence, so null is returned even
                    // though ads exist.
                    if (xqlm != null) return item;
                }
                // Sorts the list from AdverManager in place, so ads.get(0) is the lowest by
                // AdItem's compareTo.
                Collections.sort(ads);
                item = ads.get(0);
            }
        }
        return item;
    }

    /**
     * Builds, wires and shows the dialog, then returns it so the caller can keep or dismiss it; a
     * null context or item returns null and shows nothing. A null callback leaves clicks and
     * closes to the dialog's own handling.
     */
    public static InsertAdDialog showAdDialog(Context context, AdItem item, final AdDialogCallback callback) {
        if (context == null || item == null) return null;
        InsertAdDialog dialog = new InsertAdDialog(context);
        dialog.setAdItem(item);
        dialog.setClickListener(new InsertAdDialog.InsertAdListener() {
            @Override
            public void onAdAction(InsertAdDialog dialog, AdItem adItem) {
                if (callback != null) callback.onConfirm();
            }
        });
        dialog.setCloseListener(new InsertAdDialog.InsertAdListener() {
            @Override
            public void onAdAction(InsertAdDialog dialog, AdItem adItem) {
                if (callback != null) callback.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Fetches the icon URL through the shared ImageLoader only to learn whether it loads; the
     * bitmap itself is not handed to the callback.
     */
    public static void loadAdImage(Context context, AdItem item, final AdResultCallback callback) {
        if (context == null || item == null || TextUtils.isEmpty(item.getIcon())) {
            if (callback != null) callback.onResult(false);
            return;
        }
        DownloadManager2.getImageLoader(context).get(item.getIcon(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader first calls back at once with a null bitmap when the image
                // is not cached; skipping that call keeps the callback to the single later result.
                if (isImmediate && response.getBitmap() == null) return;
                if (callback != null) callback.onResult(true);
            }
        });
    }

    public static void loadImageOrGif(Context context, String url, final AdResultCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (callback != null) callback.onResult(false);
            return;
        }
        // The match is on ".gif" or ".GIF" anywhere in the URL, so a mixed-case ".Gif" goes down
        // the bitmap path.
        if (url.contains(".gif") || url.contains(".GIF")) {
            GifRequest request = new GifRequest(url, new Response.Listener<Movie>() {
                @Override
                public void onResponse(Movie response) {
                    if (callback != null) callback.onResult(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) callback.onResult(false);
                }
            });
            // GIFs go straight onto the request queue as a GifRequest, while bitmaps go through
            // ImageLoader.
            DownloadManager2.addRequest(context, request);
        } else {
            DownloadManager2.getImageLoader(context).get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) callback.onResult(false);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (isImmediate && response.getBitmap() == null) return;
                    if (callback != null) callback.onResult(true);
                }
            });
        }
    }

    /**
     * Returns the XQLM config only when XQLM is enabled and insertType is "main". In every other
     * case it returns null.
     */
    public static LoginConfig getMainAd(Context context, String insertType) {
        // An empty type or a disabled XQLM flag returns null before any ads are loaded; types
        // other than "main" still load and sort the list but fall through to null.
        LoginConfig config = null;
        if (context == null) return null;
        if (!TextUtils.isEmpty(insertType) && ConfigPrefs.isXqlmEnabled(context)) {
            List<AdItem> ads = AdverManager.loadInsertAdver(context);
            if (ads != null && ads.size() > 0) {
                Collections.sort(ads);
                if (insertType.equals("main")) {
                    return AdverManager.findXqlmAdver(context, ads);
                }
            }
        }
        return config;
    }
}
