/*
 * Handles an incoming login hand-off as an activity. It reads the cookie, package_from and mid
 * extras and passes them to LoginApi.loginWithContext with the callback AccountManager2 currently
 * holds. It also registers its own callback with AccountManager2, which finishes the activity on
 * success or error. Missing extras report onError to the held callback and finish at once.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrevex.R;
import com.dalrevex.callback.LoginCallback;
import com.dalrevex.manager.AccountManager2;
import com.dalrevex.helper.LoginApi;
import com.zendevan.library1.model.User;

/**
 * 登录请求客户端
 */

public class UnionClientReciveActivity extends Activity{

    private LoginCallback loginCallback= new LoginCallback() {
        @Override
        public void onSuccess(String cookie, User user) {
            finish();
        }

        @Override
        public void onError() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_client_recive);
        Log.i("unionlog", "UnionClientReciveActivity - onCreate");
        //立即开始处理
        handleIntent(getIntent());
    }


    private void handleIntent(Intent intent){
        if(intent == null){
            finish();
            return;
        }

        String cookie = intent.getStringExtra("key_cookie");
        String packageName = intent.getStringExtra("package_from");
        String mid = intent.getStringExtra("key_mid");

        // The existing callback is fetched before this activity's own callback is added, and that
        // earlier one is what receives the error or the login below.
        LoginCallback callback = AccountManager2.getInstance().getCallback();
        AccountManager2.getInstance().addCallback(loginCallback);

        // All three extras must be non-empty; one missing value is enough to abort.
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mid)) {
            if (callback != null) {
                callback.onError();
            }
            finish();
            return;
        }

        if (callback != null) {
            Log.i("unionlog", "UnionClientReciveActivity -> onStartCommand:   UnionHttpHelper.login");
            LoginApi.loginWithContext(this, mid, cookie, packageName, callback);
        }
    }
}
