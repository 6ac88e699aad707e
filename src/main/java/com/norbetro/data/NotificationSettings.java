/*
 * Reads and writes four on/off switches in PrefsHelper: the resident notification, festival
 * notices, fortune notices and a menu point marker. Each switch has its own key, and a switch that
 * was never written reads as its default.
 */
package com.norbetro.data;

import android.content.Context;

import com.norbetro.util.PrefsHelper;

public class NotificationSettings {

    private static final String KEY_SP_SETTING_RESIDENT_NOTIFICATION = "sp_resident_notification_setting_key";

    private static final String KEY_SP_SETTING_FESTIVAL = "sp_festival_v28_setting_key";
    private static final String KEY_SP_SETTING_FORTUNE = "sp_fortune_v28_setting_key";

    private static final String KEY_MAIN_MENU_POINT_SHOW = "sp_main_menu_xqlm_point_show_key";

    /**
     * 常驻通知
     */
    public static void setResidentNotification(Context context, boolean show) {
        PrefsHelper.putBoolean(context, KEY_SP_SETTING_RESIDENT_NOTIFICATION, show);
    }

    public static boolean isResidentNotification(Context context) {
        // Defaults to on when never set, as do the festival and fortune switches.
        return PrefsHelper.getBoolean(context, KEY_SP_SETTING_RESIDENT_NOTIFICATION, true);
    }

    public static void setFestivalEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, KEY_SP_SETTING_FESTIVAL, enabled);
    }

    public static boolean isFestivalEnabled(Context context) {
        return PrefsHelper.getBoolean(context, KEY_SP_SETTING_FESTIVAL, true);
    }

    public static void setFortuneEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, KEY_SP_SETTING_FORTUNE, enabled);
    }

    public static boolean isFortuneEnabled(Context context) {
        return PrefsHelper.getBoolean(context, KEY_SP_SETTING_FORTUNE, true);
    }

    public static void setXqlmPointShow(Context context, boolean show) {
        PrefsHelper.putBoolean(context, KEY_MAIN_MENU_POINT_SHOW, show);
    }

    public static boolean isXqlmPointShow(Context context) {
        // Unlike the other switches, this one defaults to off.
        return PrefsHelper.getBoolean(context, KEY_MAIN_MENU_POINT_SHOW, false);
    }

}
