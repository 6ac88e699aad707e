package com.norbetro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norbetro.R;
import com.norbetro.util.BitmapUtil;

/**
 * The "usual" push style: a system notification whose expanded form shows the pushed image, or
 * the whole text when there is no image.
 */
public class RecurrenceExpander extends NotificationStyle {

    private Bitmap imageBitmap;

    @Override
    public void show(Context context) {
        if (!TextUtils.isEmpty(getImage())) {
            imageBitmap = BitmapUtil.downloadBitmap(getImage());
        }
    }

    private PendingIntent createContentIntent(Context context, int id) {
        return PendingIntent.getBroadcast(context, id, createClickIntent().setPackage(context.getPackageName()),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Notification build(Context context, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(createContentIntent(context, id));
        builder.setContentTitle(getTitle());
        builder.setContentText(getDetail());
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            builder.setLargeIcon(imageBitmap);
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(imageBitmap)
                    .setSummaryText(getDetail()));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(getDetail()));
        }
        builder.setDeleteIntent(NotificationUtils.createDeleteIntent(context, id));
        return builder.build();
    }
}
