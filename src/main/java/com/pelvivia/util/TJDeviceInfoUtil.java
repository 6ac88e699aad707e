package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device ids, the session id and what the host tells of the user (number, passId, location).
 */
public class TJDeviceInfoUtil {

    private static String number = "";
    private static String lbsToken = "";
    private static String lbsUrl = "";

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    public static synchronized String getUuid(Context context) {
        // Synchronized so that two first calls cannot each make and store a different id. commit
        // writes before returning, so the id is on disk before anyone uses it.
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context, "tj2345_common");
        String uuid = prefs.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * The device's ANDROID_ID, or "" when the device gives none.
     */
    public static String getUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * A new id on every call: the md5 of a random UUID and the current time in milliseconds. A
     * caller that wants one session id must keep it.
     */
    public static String getSessionId() {
        return Md5Util.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

    /**
     * Keeps the device's last known position ("latitude,longitude") for the report header.
     */
    public static void requestLocation(Context context) {
        // Any failure leaves the stored position as it was. A missing location permission is one,
        // as getLastKnownLocation then throws a SecurityException.
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // Only enabled providers are asked, and the newest fix across them wins by its time.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location != null) {
                // Stored as "latitude,longitude", for example "31.2,121.5"; getLocation gives ""
                // until a fix has been stored.
                SharedPrefsUtil.getPrefs(context, "tj2345_common").edit()
                        .putString("location", location.getLatitude() + "," + location.getLongitude()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLocation(Context context) {
        return SharedPrefsUtil.getPrefs(context, "tj2345_common").getString("location", "");
    }

    public static void setLocation(String accessToken, String url) {
        // null becomes "", so readers never see null; setNum does the same.
        lbsToken = accessToken == null ? "" : accessToken;
        lbsUrl = url == null ? "" : url;
    }

    public static void setNum(String num) {
        number = num == null ? "" : num;
    }

    public static String getNum() {
        return number;
    }

    public static void savePassId(Context context, String passId) {
        // A null context stores nothing. A null passId removes the stored one, so getPassId then
        // gives "".
        if (context != null) {
            SharedPrefsUtil.getPrefs(context, "tj2345_common").edit().putString("passid", passId).commit();
        }
    }

    public static String getPassId(Context context) {
        return SharedPrefsUtil.getPrefs(context, "tj2345_common").getString("passid", "");
    }
}
