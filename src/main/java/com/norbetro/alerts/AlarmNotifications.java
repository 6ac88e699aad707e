package com.norbetro.alerts;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norbetro.R;
import com.norbetro.activity.EditEventInfoActivity;
import com.norbetro.model.CalendarEvent;
import com.norbetro.notification.NotificationUtils;

/**
 * Message and reminder notifications.
 */
public class AlarmNotifications {
    /**
     * An event's reminder shows under this id plus the event id, so a newer reminder of the same
     * event replaces the older one.
     */
    private static final int EVENT_NOTIFICATION_BASE = 100000;

    /**
     * @param button   text of an action that opens the same intent, none when empty
     * @param withAlarm sound and vibration at high priority, as for a reminder
     */
    public static void showMessageNotification(Context context, int id, PendingIntent contentIntent,
                                               String title, String msg, String button, boolean withAlarm) {
        // With a null context, nothing is posted.
        if (context == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        // The delete intent carries the same id as the notification.
        builder.setDeleteIntent(NotificationUtils.createDeleteIntent(context, id));
        if (!TextUtils.isEmpty(button)) {
            // The button opens the same intent as a tap on the body; icon 0 means no icon.
            builder.addAction(0, button, contentIntent);
        }
        if (withAlarm) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // DEFAULT_ALL adds the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        NotificationUtils.showNotification(context, builder.build(), id);
    }

    /**
     * The reminder of one occurrence: the event's title and how far off it is ("明天-重要提醒");
     * a tap opens the event.
     */
    static void showEventAlarm(Context context, CalendarEvent event, long begin) {
        // For example, event 42 shows as 100042. The same id is the request code, so each event
        // gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras, such as
        // event_time. cancelEventAlarm must derive the id the same way.
        int id = (int) (EVENT_NOTIFICATION_BASE + event.getId());
        Intent intent = new Intent(context, EditEventInfoActivity.class);
        intent.putExtra("event_id", event.getId());
        intent.putExtra("event_time", begin);
        intent.putExtra("event_notification", true);
        intent.putExtra("addition_notification", true);
        // NEW_TASK is needed because this runs from a service context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showMessageNotification(context, id, contentIntent, event.getTitleOrEmpty(),
                event.getCountdownLabel(begin), "查看", true);
    }

    public static void cancelEventAlarm(Context context, long eventId) {
        NotificationUtils.cancelById(context, (int) (EVENT_NOTIFICATION_BASE + eventId));
    }
}
