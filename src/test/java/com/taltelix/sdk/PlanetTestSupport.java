package com.taltelix.sdk;

import static standin.Await.await;

import android.app.Application;

import com.norbetro.planet.PlanetQrcodeImpl;

import org.json.JSONObject;

import standin.PlanetServer;
import standin.StandInServer;

/** Starts the stand-in and sets the SDK up as the calendar does (project 4, its QR callback). */
final class PlanetTestSupport {

    static final String COOKIE = "passport-cookie-1";

    private PlanetTestSupport() {
    }

    static void setUp(Application app) throws Exception {
        StandInServer.start();
        PlanetServer.USERS.put(COOKIE, new JSONObject().put("uid", "u100").put("salt", "s9").put("token", "tk-1")
                .put("phone", "13800000000").put("inviteCode", "AB12CD").put("name", "小明"));
        PlanetManager.getInstance().init(app, PlanetSdkConfig.PROJECT_2345_CALENDAR)
                .setQrcodeCallBack(new PlanetQrcodeImpl());
    }

    /** Logs in with the host's cookie and waits for the answer. */
    static void login(Application app) throws Exception {
        final Object[] result = new Object[1];
        PlanetManager.getInstance().login(app, COOKIE, "13800000000", new PlanetCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code + ":" + msg;
            }
        });
        Object answer = await(() -> result[0]);
        if (!PlanetManager.getInstance().isLogin()) {
            throw new AssertionError("login failed: " + answer);
        }
    }

}
