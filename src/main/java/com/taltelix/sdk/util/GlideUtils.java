package com.taltelix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image loading through Glide into a view or a bitmap target.
 */
public class GlideUtils {

    /**
     * Glide.with(context) ties the request to that context's lifecycle, so the load stops with the
     * Activity or Fragment behind it.
     */
    public static void loadUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadBitmapResource(Context context, int resId, ImageView view) {
        Glide.with(context).asBitmap().load(resId).into(view);
    }

    /**
     * asBitmap makes the target receive a Bitmap rather than a Drawable, for use outside an
     * ImageView.
     */
    public static void loadUrlTarget(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }

    public static void loadResourceTarget(Context context, int resId, SimpleTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(resId).into(target);
    }
}
