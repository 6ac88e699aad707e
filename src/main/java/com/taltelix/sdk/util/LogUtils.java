package com.taltelix.sdk.util;

import android.util.Log;

import com.taltelix.sdk.PlanetSdkConfig;

/**
 * The SDK's log, written only when PlanetSdkConfig.DEBUG is on.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        if (PlanetSdkConfig.DEBUG) {
            // String.valueOf keeps a null message from reaching Log and prints "null" instead.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (PlanetSdkConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
