/*
 * Shared constants and helpers for posting and cancelling notifications. Push notifications use
 * ids 801 to 804 and the resident notification uses 1004, outside that range, so a push never
 * replaces it. The action strings tie the PendingIntents built here and in the styles to
 * NotificationReceiver, and NotificationManager calls are wrapped so that failures are only
 * logged.
 */
package com.norbetro.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.data.NotificationSettings;

public class NotificationUtils {
    static final String SP_NOTIFICATION_ID_KEY = "SP_NOTIFICATION_ID_KEY";
    static final int NOTIFICATION_ID_NORMAL = 801;
    /**
     * Four push ids, 801 through 804, which NotificationPushTask cycles through.
     */
    static final int NOTIFICATION_ID_NORMAL_MAX = NOTIFICATION_ID_NORMAL + 3;
    public static final int RESIDENT_NOTIFICATION_ID = 1004;

    public static final String ACTION_CANCEL_RESIDENT = "action_cancel_resident_notification_norbetro";
    public static final String ACTION_NOTIFICATION_CLICK = "action_notification_click_norbetro";
    public static final String ACTION_NOTIFICATION_DELETE = "action_notification_delete_norbetro";
    public static final String ACTION_OPEN_APP = "action_open_app_norbetro";
    public static final String ACTION_CHOOSE_CITY = "action_choose_city_norbetro";
    public static final String PASSTHROUGH = "passThrough";


    public static void cancelResident(Context context) {
        cancelById(context, RESIDENT_NOTIFICATION_ID);
    }

    public static void cancelById(Context context, int notifyId) {
        if (context != null) {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts an all-show analytics event before posting, and only when the manager is available.
     * Push notifications are posted through here.
     */
    public static void showNotification(Context context, Notification notification, int id) {
        if (context == null || notification == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_NOTIFICATION_ALL_SHOW);
                manager.notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With force false the task always runs. With force true it runs only while the resident
     * setting is on, so a forced refresh does not bring back a notification the user closed.
     */
    public static void refreshResident(final Context context, final boolean force) {
        if (context != null && (!force || NotificationSettings.isResidentNotification(context))) {
            ResidentNotificationTask task = new ResidentNotificationTask();
            task.execute(new Context[]{context});
        }
    }

    public static PendingIntent createDeleteIntent(Context context, int id){
        // Uses the notification id as its request code, like the content intent does. The
        // different action keeps the two PendingIntents distinct.
        return PendingIntent.getBroadcast(context, id, new Intent(ACTION_NOTIFICATION_DELETE).setPackage(context.getPackageName()),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    /**
     * Same as showNotification but without the analytics event. The resident task posts through
     * here, so its refreshes are not counted as shows.
     */
    public static void postNotification(Context context ,Notification notification,int id){
        if(context != null && notification != null){
            try{
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(manager != null){
                    manager.notify(id,notification);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
