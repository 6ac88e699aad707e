/*
 * Builds a push notification with a custom layout showing the title, the detail and an image
 * fetched from the message's image URL. show runs on the worker thread before build. It looks the
 * image up in the shared bitmap cache, downloads it on a miss and keeps the result in imageBitmap.
 * build then places that bitmap, or the launcher icon, into the RemoteViews and adds the same
 * click and delete broadcasts as DefaultStyle.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.norbetro.R;
import com.norbetro.app.DownloadManager2;
import com.norbetro.cache.BitmapCache;
import com.norbetro.util.BitmapUtil;

import org.json.JSONObject;

public class RemoteStyle extends NotificationStyle {

    /**
     * Set by show and read by build on the same instance. It stays null until show runs, or when
     * loading fails.
     */
    private Bitmap imageBitmap;

    // Cache key made of the scale type and the image url
    private String buildImageKey(String url, ImageView.ScaleType scaleType) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url.length() + 12);
        builder.append("");
        if (scaleType != null) {
            builder.append("").append(scaleType.ordinal());
        }
        builder.append(url);
        return builder.toString();
    }

    @Override
    public void show(Context context) {
        BitmapCache cache = DownloadManager2.getBitmapCache(context);
        // The key includes the ordinal of CENTER_INSIDE, so the same URL cached under another
        // scale type is kept apart.
        final String key = buildImageKey(getImage(), ImageView.ScaleType.CENTER_INSIDE);
        if (cache != null) {
            imageBitmap = cache.get(key);
        }
        if (imageBitmap == null) {
            // This is a blocking network call. Only successful downloads are cached, so a failed
            // one is tried again on the next push.
            imageBitmap = BitmapUtil.downloadBitmap(getImage());
            if (cache != null) {
                if (imageBitmap != null) {
                    cache.put(key, imageBitmap);
                }
            }
        }
    }

    private PendingIntent createContentIntent(Context context, int id) {
        return PendingIntent.getBroadcast(context, id, createClickIntent().setPackage(context.getPackageName()),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_normal);
        remoteViews.setTextViewText(R.id.title, getTitle());
        remoteViews.setTextViewText(R.id.detail, getDetail());
        Bitmap bitmap = null;
        // A missing or recycled bitmap falls back to the launcher icon.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            bitmap = imageBitmap;
        }else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        if (bitmap != null) {
            remoteViews.setBitmap(R.id.icon, "setImageBitmap", bitmap);
        }
        return remoteViews;
    }

    @Override
    public Notification build(Context context, int id) {
        RemoteViews remoteViews = buildRemoteViews(context);
        Notification notification = null;
        if(remoteViews != null){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setAutoCancel(true);
            builder.setContent(remoteViews);
            builder.setShowWhen(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // The request code is the notification id and FLAG_CANCEL_CURRENT is set, so an id
            // reused from the 801 to 804 cycle gets fresh click extras.
            builder.setContentIntent(createContentIntent(context, id));
            builder.setDeleteIntent(NotificationUtils.createDeleteIntent(context, id));
            notification = builder.build();
        }
        return notification;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }

    @Override
    public void setClickData(JSONObject clickData) {
        super.setClickData(clickData);

    }
}
