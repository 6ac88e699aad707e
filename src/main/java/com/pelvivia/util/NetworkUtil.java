package com.pelvivia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.pelvivia.log.StatisticParams;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Network state, app and manifest values, and the send-state flags of the start/activate reports.
 */
public class NetworkUtil {

    /** No network. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    /** Any other connected network (ethernet, bluetooth, ...). */
    public static final int NETWORK_OTHER = 3;

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or any exception counts as no network.
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Available only means a connection is possible; isNetworkConnected is the one that
        // requires an actual connection.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One of NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE and NETWORK_OTHER.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Every connected type other than wifi and mobile maps here.
        return NETWORK_OTHER;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty version.
            return "";
        }
    }

    /**
     * A value of the application's meta-data, or "" when the manifest has none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Values are turned to text with String.valueOf, so a numeric meta-data value such as
            // 100 comes back as "100".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getParam(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * Hex md5 of a file's bytes, or "" when it cannot be read.
     */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so a digest is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing or unreadable file gives "", which callers must tell apart from a real
            // digest.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The install info: the device header as JSON text.
     */
    public static String getDeviceInfo(Context context) {
        // Built fresh on each call, so it reflects the current network and day count.
        return StatisticParams.buildDeviceInfo(context).toString();
    }

    public static void recordSendSuccess(Context context) {
        // Wall-clock milliseconds, unlike the second-based server stamps.
        SharedPrefsUtil.getDefaultPrefs(context).edit().putLong("send_success_stamp", System.currentTimeMillis()).commit();
    }

    public static void setStartSent(Context context) {
        // These flags only go from 0 to 1; nothing in this class sets them back.
        SharedPrefsUtil.getDefaultPrefs(context).edit().putInt("start_send_state", 1).commit();
    }

    public static int getStartSendState(Context context) {
        return SharedPrefsUtil.getDefaultPrefs(context).getInt("start_send_state", 0);
    }

    public static void setActivateSent(Context context) {
        SharedPrefsUtil.getDefaultPrefs(context).edit().putInt("activate_send_state", 1).commit();
    }

    public static int getActivateSendState(Context context) {
        return SharedPrefsUtil.getDefaultPrefs(context).getInt("activate_send_state", 0);
    }

    /**
     * Whether the activation may be sent: the server's activation time (seconds) lies at least
     * interval seconds after its new-install time. No new-install time yet means not reached.
     */
    public static boolean isActivateIntervalReached(long newAddStamp, long activateStamp, int interval) {
        // Example: new-install 1000, activation 87400 and interval 86400 pass; with newAddStamp 0
        // the check never passes.
        return newAddStamp > 0 && activateStamp - newAddStamp >= interval;
    }
}
