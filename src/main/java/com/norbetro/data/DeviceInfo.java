package com.norbetro.data;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norbetro.location.LocationRequester;
import com.pelvivia.log.Statistics;

/**
 * What the app's requests tell about this device: its id, the app version, the phone, its
 * network and where it was last located.
 */
public class DeviceInfo {

    /**
     * The device's id, the same one the statistics SDK reports.
     */
    public static String getDeviceId(Context context) {
        // Delegated, so requests and statistics reports carry the same id.
        return Statistics.getDeviceId(context);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string if the package lookup fails.
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * The mobile operator's name, or "" without one.
     */
    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name may itself be empty, for example when not registered on a network. The
        // null check covers only a missing service.
        String operator = manager != null ? manager.getNetworkOperatorName() : null;
        return operator == null ? "" : operator;
    }

    /**
     * The kind of the active network (e.g. "WIFI", "MOBILE"), or "" when offline.
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getActiveNetworkInfo is null when offline, which gives "".
        return info != null ? info.getTypeName() : "";
    }

    /**
     * The sub-type of the active network (e.g. "LTE" on a mobile network), or "".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The sub-type name may be null or empty, for example on Wi-Fi. Null is mapped to "".
        String subtype = info != null ? info.getSubtypeName() : null;
        return subtype == null ? "" : subtype;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * "latitude,longitude" of the device's last location fix, or "" without one.
     */
    public static String getGps(Context context) {
        Location location = LocationRequester.getLastKnownLocation(context);
        // Latitude then longitude in decimal degrees as Double prints them, joined by a comma with
        // no space.
        return location != null ? location.getLatitude() + "," + location.getLongitude() : "";
    }

    /**
     * Province, city and district of the address at the device's last location fix, or "" without one.
     */
    public static String getGpsArea(Context context) {
        // A missing fix is handed on as null. A null address then gives "".
        Address address = LocationRequester.getAddress(context, LocationRequester.getLastKnownLocation(context));
        if (address == null) {
            return "";
        }
        StringBuilder area = new StringBuilder();
        // Parts are joined with no separator and missing ones skipped. Admin area "A" and locality
        // "B" with no sub-locality give "AB".
        for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality()}) {
            if (part != null) {
                area.append(part);
            }
        }
        return area.toString();
    }
}
