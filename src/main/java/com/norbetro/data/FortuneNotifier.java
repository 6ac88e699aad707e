/*
 * Posts the fortune notification and keeps its preference flags: whether it still needs to be
 * shown, and when the fortune guide was shown. shouldShowGuide combines both to decide whether the
 * guide should show again.
 */
package com.norbetro.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norbetro.alerts.AlarmNotifications;
import com.norbetro.analytics.Analytics;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.PrefsHelper;

public class FortuneNotifier {
    /**
     * The broadcast is limited to this app's package. FLAG_UPDATE_CURRENT replaces the extras of
     * an existing PendingIntent with the same request code, and FLAG_IMMUTABLE stops senders from
     * changing it.
     */
    private static PendingIntent buildNotificationIntent(Context context, int id) {
        Intent intent = new Intent("action_notification_click_norbetro");
        intent.putExtra("click", "{\"action\":\"fortune\"}");
        intent.putExtra("code", "");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void saveGuideDisplayTime(Context context, long value) {
        PrefsHelper.putLong(context, "sp_key_fortune_guide_display_time", value);
    }

    public static void showNotification(Context context, String title, String msg, String button) {
        // 1005 serves as both the notification id and the PendingIntent request code, so posting
        // again updates the same notification.
        AlarmNotifications.showMessageNotification(context, 1005, buildNotificationIntent(context, 1005),
                title, msg, button, false);

        Analytics.trackEvent(context, "");

        // mark as already displayed
        setNeedDisplayNotification(context, false);
    }

    public static void setNeedDisplayNotification(Context context, boolean value) {
        PrefsHelper.putBoolean(context, "sp_key_need_display_fortune_notification", value);
    }

    public static boolean needDisplayNotification(Context context) {
        // Defaults to true, so the notification counts as pending until showNotification clears
        // it.
        return PrefsHelper.getBoolean(context, "sp_key_need_display_fortune_notification", true);
    }

    public static long getGuideDisplayTime(Context context) {
        return PrefsHelper.getLong(context, "sp_key_fortune_guide_display_time", 0L);
    }

    /**
     * True only while the notification is still pending, a guide time has been recorded (0 means
     * none), and getDaysBetween reports at least one day since then.
     */
    public static boolean shouldShowGuide(Context context) {
        boolean should = false;
        long guideTime = getGuideDisplayTime(context);
        if (needDisplayNotification(context)
                && guideTime > 0
                && CalendarUtil.getDaysBetween(guideTime, System.currentTimeMillis()) >= 1) {
            should = true;
        }
        return should;
    }

    /**
     * Always returns false.
     */
    public static boolean isNotificationSuppressed(Context context) {
        boolean result = false;
        return result;
    }
}
