package com.pelvivia.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelvivia.service.InCommingReceiver;

/**
 * Runs once per process from Statistics.init: keeps the main channel and listens for network
 * changes, which a receiver declared in the manifest is not sent from Android 7 on.
 */
public class SdkInitHelper {

    private static SdkInitHelper instance;

    private boolean initialized = false;

    public static synchronized SdkInitHelper getInstance() {
        if (instance == null) {
            instance = new SdkInitHelper();
        }
        return instance;
    }

    /**
     * Registers on the application context so the receiver does not hang on the calling activity.
     * A null context leaves the helper uninitialized, so a later call still runs.
     */
    public synchronized void init(Context context) {
        if (context == null || initialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ChannelUtil.getMainChannel(appContext);
        appContext.registerReceiver(new InCommingReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Set only after both steps succeed, so a throw above lets the next call try again.
        initialized = true;
    }
}
