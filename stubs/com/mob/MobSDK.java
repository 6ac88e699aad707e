package com.mob;

import android.content.Context;

/** Stand-in for MobSDK, the share service's SDK init: it keeps the app's context. */
public class MobSDK {

    private static Context context;

    /**
     * The appKey and appSecret are ignored here; the real SDK uses them to identify the app.
     */
    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
