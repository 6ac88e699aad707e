package com.norbetro.data;

import android.app.Activity;
import android.content.Context;

import com.norbetro.notification.NotificationUtils;
import com.norbetro.util.PrefsHelper;

/**
 * State around the resident (ongoing) notification: how often the user closed it from the
 * notification bar, and which pushed festivals were announced; shows it when the main screen
 * starts.
 */
public class ResidentNotificationHelper {

    private static final String KEY_RESIDENT_CLOSE_COUNT = "sp_key_resident_close_count";
    private static final String KEY_FESTIVAL_NOTIFY_PREFIX = "sp_key_festival_notify_";

    /**
     * Shows (or refreshes) the resident notification if the setting has it on.
     */
    public static void checkResidentNotification(Activity activity) {
        // Whether it actually shows is left to the refresh and the setting.
        NotificationUtils.refreshResident(activity, true);
    }

    /**
     * The user closed the notification from the bar once more.
     */
    public static void increaseResidentCount(Context context) {
        // A missing key counts as 0, so the first close stores 1.
        PrefsHelper.putInt(context, KEY_RESIDENT_CLOSE_COUNT,
                PrefsHelper.getInt(context, KEY_RESIDENT_CLOSE_COUNT, 0) + 1);
    }

    /**
     * Turned off in the settings: the bar-close count starts again from zero.
     */
    public static void saveDefaultResidentCount(Context context) {
        // Stores 0 explicitly, unlike clearResidentNotification, which removes the key so that a
        // reader's default applies.
        PrefsHelper.putInt(context, KEY_RESIDENT_CLOSE_COUNT, 0);
    }

    /**
     * Turned on in the settings: the bar-close count is dropped.
     */
    public static void clearResidentNotification(Context context) {
        PrefsHelper.remove(context, KEY_RESIDENT_CLOSE_COUNT);
    }

    /**
     * Remembers when a pushed message announced this festival.
     */
    public static void recordFestivalNotify(Context context, String festivalId) {
        // One key per festival id. A later call overwrites the time with a newer one.
        PrefsHelper.putLong(context, KEY_FESTIVAL_NOTIFY_PREFIX + festivalId, System.currentTimeMillis());
    }
}
