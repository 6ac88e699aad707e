package com.pelvivia.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvivia.util.ChannelUtil;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.NetworkUtil;
import com.pelvivia.util.SharedPrefsUtil;
import com.pelvivia.util.TJDeviceInfoUtil;

import org.json.JSONObject;

/**
 * The report header, and the start/activate state the server's replies leave (prefs "tongji2345").
 */
public class StatisticParams {

    private static SharedPreferences prefs(Context context) {
        return SharedPrefsUtil.getDefaultPrefs(context);
    }

    public static JSONObject buildDeviceInfo(Context context) {
        return buildDeviceInfo(context, Statistics.getAppTJParam(context, "project_name"));
    }

    /**
     * Device, app and user fields of every report; a field that fails is left out.
     */
    public static JSONObject buildDeviceInfo(Context context, String project) {
        JSONObject header = new JSONObject();
        // A null context gives an empty header instead of throwing.
        if (context == null) {
            return header;
        }
        // An exception stops filling at that field; fields put before it stay and all later ones
        // are absent.
        try {
            header.put("project", project == null ? "" : project);
            header.put("uuid", TJDeviceInfoUtil.getUuid(context));
            header.put("uid", TJDeviceInfoUtil.getUID(context));
            header.put("passid", TJDeviceInfoUtil.getPassId(context));
            header.put("num", TJDeviceInfoUtil.getNum());
            header.put("location", TJDeviceInfoUtil.getLocation(context));
            // The channel packed into the APK wins; the manifest's UMENG_CHANNEL is used only when
            // that is empty.
            String channel = ChannelUtil.getChannelFromApk(context);
            if (TextUtils.isEmpty(channel)) {
                channel = Statistics.getAppTJParam(context, "UMENG_CHANNEL");
            }
            header.put("channel", channel == null ? "" : channel);
            // Statistics.sVersionName, when set, overrides the installed package's versionName.
            header.put("app_version", TextUtils.isEmpty(Statistics.sVersionName)
                    ? NetworkUtil.getAppVersion(context) : Statistics.sVersionName);
            header.put("version_code", Statistics.sVersionCode == null ? "" : Statistics.sVersionCode);
            header.put("origin_version", Statistics.sOriginVersionName == null ? "" : Statistics.sOriginVersionName);
            header.put("origin_version_code", Statistics.sOriginVersionCode == null ? "" : Statistics.sOriginVersionCode);
            header.put("os", "android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("brand", Build.BRAND);
            header.put("model", Build.MODEL);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // For example "1080*2340".
            header.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
            header.put("network", NetworkUtil.getNetworkType(context));
            // Kept by updateLocalDayCount; 0 before the first counted day.
            header.put("day_count", prefs(context).getInt("local_day_count", 0));
            if (!TextUtils.isEmpty(Statistics.sHeaderExtend)) {
                header.put("extend", Statistics.sHeaderExtend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * Counts the days on which the app was used.
     */
    public static void updateLocalDayCount(Context context) {
        // Compared as a local date string, so several launches on one date add one, and any change
        // of date, even backwards, adds another.
        String today = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        SharedPreferences prefs = prefs(context);
        if (!today.equals(prefs.getString("local_day", ""))) {
            prefs.edit().putString("local_day", today)
                    .putInt("local_day_count", prefs.getInt("local_day_count", 0) + 1).commit();
        }
    }

    public static void setRespCode(Context context, int code) {
        // commit() writes synchronously, so these setters block the calling thread on disk.
        prefs(context).edit().putInt("app_start_code", code).commit();
    }

    public static int getRespCode(Context context) {
        return prefs(context).getInt("app_start_code", 0);
    }

    public static void setActivate(Context context, int code) {
        prefs(context).edit().putInt("app_activate_code", code).commit();
    }

    public static int getActivate(Context context) {
        return prefs(context).getInt("app_activate_code", 0);
    }

    /**
     * Stamps are in seconds as the server sends them; 0 means none received yet.
     */
    public static void setAppNewAddTimestamp(Context context, long seconds) {
        prefs(context).edit().putLong("app_new_add_stamp", seconds).commit();
    }

    public static long getAppNewAddTimestamp(Context context) {
        return prefs(context).getLong("app_new_add_stamp", 0);
    }

    public static void setAppNewActivateTimestamp(Context context, long seconds) {
        prefs(context).edit().putLong("app_new_activate_stamp", seconds).commit();
    }

    public static long getAppNewActivateTimestamp(Context context) {
        return prefs(context).getLong("app_new_activate_stamp", 0);
    }

    public static void setUnsendStartActiveMsg(Context context, String msg) {
        prefs(context).edit().putString("unsend_start_active_msg", msg).commit();
    }

    public static String getUnsendStartActiveMsg(Context context) {
        return prefs(context).getString("unsend_start_active_msg", "");
    }

    /**
     * Keeps the server's new-install-to-activation interval in seconds: act days when naiType is 1
     * (the times are then whole days), act seconds otherwise.
     */
    public static void saveActInterval(Context context, int act, int naiType) {
        // Example: act 3 with naiType 1 stores 259200. The product is an int and wraps when it
        // exceeds the int range.
        int seconds = naiType == 1 ? act * 24 * 60 * 60 : act;
        prefs(context).edit().putInt("act_interval", seconds).commit();
    }

    public static int getActInterval(Context context) {
        // With 0, any activation time not earlier than the new-install time passes
        // isActivateIntervalReached.
        return prefs(context).getInt("act_interval", 0);
    }
}
