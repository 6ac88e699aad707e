/*
 * Answers whether the device has an active network that is connected or still connecting, asking
 * ConnectivityManager through the application context.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = null;
        Context c = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        // A missing connectivity service and no active network both give false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
