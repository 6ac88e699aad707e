/*
 * Receives a login hand-off as a started service: it reads the cookie, package name and mid extras
 * from the start intent and, when all three are non-empty, passes them to
 * LoginApi.loginWithContext with the callback AccountManager2 holds. If any extra is missing it
 * reports onError on that callback instead. onBind returns null, so the service is reached only
 * through startService.
 */
package com.dalrevex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.manager.AccountManager2;
import com.dalrevex.helper.LoginApi;

public class UnionClientService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default start mode from the superclass is returned on every path, including the
        // early exit for missing extras.
        int res = super.onStartCommand(intent, flags, startId);
        if (intent != null) {

            String cookie = intent.getStringExtra("key_cookie");
            String packageName = intent.getStringExtra("key_package_name");
            String mid = intent.getStringExtra("key_mid");

            LoginCallback callback = AccountManager2.getInstance().getCallback();
            if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mid)) {
                if (callback != null) {
                    callback.onError();
                }
                return res;
            }

            if (callback != null) {
                LoginApi.loginWithContext(this, mid, cookie, packageName, callback);
            }
        }
        return res;
    }
}
