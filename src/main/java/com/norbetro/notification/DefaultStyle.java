/*
 * Builds a plain, system-styled push notification from the parsed title and detail, with an
 * optional info line taken from the "more" key of the data object. Tapping it broadcasts the
 * inherited click intent and dismissing it broadcasts the delete action, both bound to the
 * notification id.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norbetro.R;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class DefaultStyle extends NotificationStyle {

    private String more;

    /**
     * The request code is the notification id, and FLAG_CANCEL_CURRENT is set, so a later
     * notification under the same id gets a fresh click PendingIntent instead of the old extras.
     */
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
        // Content info is set only when present, so data without "more" leaves that slot unused.
        if(!TextUtils.isEmpty(more)){
            builder.setContentInfo(more);
        }
        builder.setDeleteIntent(NotificationUtils.createDeleteIntent(context, id));
        return builder.build();
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data != null) {
            more = JsonUtils.getString(data,"more");
        }
    }

    @Override
    public void setClickData(JSONObject clickData) {
        super.setClickData(clickData);
    }
}
