package com.zendevan.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;

import org.json.JSONObject;

/**
 * QQ login: QQ gives an openid and an access token, which the account server's QQ login turns into
 * a session for the callback.
 */
public class TencentLogin {

    /**
     * Kept between calls so clear() can log out the same instance that login() created.
     */
    private static Tencent tencent;

    /** Hears QQ's answer; LoginByUserOrEmailActivity hands it the activity result. */
    public static IUiListener myQQLoginListener;

    /**
     * Each call replaces the instance and the listener, so only the latest login's answer reaches
     * a callback.
     */
    public static void login(String appId, Activity activity, final Response2345Callback callback) {
        tencent = Tencent.createInstance(appId, activity);
        myQQLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A response that is not a JSONObject sends empty openid and token on; a null
                // request from thirdLogin is reported to the callback instead of executed.
                JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
                String openId = json == null ? "" : json.optString("openid");
                String token = json == null ? "" : json.optString("access_token");
                UserCenterRequest request = UserCenter2345Manager.getInstance().thirdLogin(openId, token);
                if (request != null) {
                    request.execute(callback);
                } else {
                    callback.onError(new IllegalStateException("QQ gave no openid"));
                }
            }

            @Override
            public void onError(UiError error) {
                callback.onError(new IllegalStateException(error == null ? "QQ login failed" : error.errorMessage));
            }

            @Override
            public void onCancel() {
                // Cancelling reaches the callback as onError too, so callers handle a single
                // failure path.
                callback.onError(new IllegalStateException("QQ login cancelled"));
            }
        };
        tencent.login(activity, "all", myQQLoginListener);
    }

    /**
     * Logs out only if login ran, then drops the listener so later activity results reach nothing.
     */
    public static void clear() {
        if (tencent != null) {
            tencent.logout(null);
        }
        tencent = null;
        myQQLoginListener = null;
    }
}
