package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth). There is no QQ app to ask, so login answers
 * the listener at once as QQ would after the user agreed: an openid (one per app id on this device)
 * and a fresh access token. onActivityResultData hands on an answer that is still pending.
 */
public class Tencent {

    private static Object pendingResponse;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", 7776000);
            response.put("pay_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingResponse = response;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pendingResponse != null && listener != null) {
                pendingResponse = null;
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * The request code, result code and Intent are ignored here; the real SDK reads QQ's answer
     * from the Intent.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (pendingResponse == null || listener == null) {
            return false;
        }
        Object response = pendingResponse;
        pendingResponse = null;
        listener.onComplete(response);
        return true;
    }

    /**
     * This does nothing here; the real SDK clears the stored login session.
     */
    public void logout(Context context) {
    }
}
