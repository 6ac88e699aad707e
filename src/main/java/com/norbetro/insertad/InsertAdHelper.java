/*
 * Support for the XQLM insert ad: remembering when it was last shown, opening it with event
 * tracking, behind a login dialog when the config asks for one, and deciding whether it may
 * appear. isAvailable depends on a fixed package not being installed. isShowLimitReached compares
 * the time saved by saveShowTime with the current time.
 */
package com.norbetro.insertad;

import android.content.Context;

import com.norbetro.model.LoginConfig;
import com.norbetro.planet.download.PlanetJsBridge;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.PrefsHelper;

public class InsertAdHelper {
    /**
     * Writes the key that isShowLimitReached reads, so the time passed should be the moment the ad
     * was shown.
     */
    public static void saveShowTime(Context context, long time) {
        PrefsHelper.putLong(context, "sp_key_xqlm_insertad_show_time", time);
    }

    public static void showInsertAd(final Context context, LoginConfig adItem) {
        if (context == null || adItem == null) return;
        // The statistics name is set before either path opens the ad or shows the login dialog.
        PlanetJsBridge.setStatisticsName("新手引导");
        if (adItem.isShowLogin()) {
            if (UserCenterHelper.isLoggedIn(context)) {
                adItem.open(context);
            } else {
                EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_展现次数");
                // This callback only tracks whether login succeeded; it does not itself call
                // adItem.open.
                UserCenterHelper.showLoginDialog(context, adItem, new UserCenterHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_登陆成功次数");
                        } else {
                            EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_登陆失败次数");
                        }
                    }
                });
            }
        } else {
            adItem.open(context);
        }
    }

    public static boolean isLightAppInstalled(Context context) {
        return AppUtils.isPackageInstalled(context, "com.planet.light2345");
    }

    /**
     * The XQLM popups that lead to the task center are offered only while the light app is not
     * installed, as with the new-user ad and the task center's first-visit popup.
     */
    public static boolean isAvailable(Context context) {
        return !isLightAppInstalled(context);
    }

    /**
     * Returns true once at least days days, as CalendarUtil.getDaysBetween counts them, have
     * passed since the saved show time, and false for a null context. With nothing saved, the
     * default 0 measures from the epoch, so realistic values of days give true. Example: a last
     * show two days ago gives false for days = 3 and true for days = 2.
     */
    public static boolean isShowLimitReached(Context context, int days) {
        if (context == null) return false;
        long lastShowTime = PrefsHelper.getLong(context, "sp_key_xqlm_insertad_show_time", 0L);
        return CalendarUtil.getDaysBetween(lastShowTime, System.currentTimeMillis()) >= days;
    }
}
