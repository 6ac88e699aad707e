/*
 * Signs a user in through a getUserInfo request and ends the session on logout or on a server
 * status. login keeps the new cookie in shared preferences while the request runs. On success it
 * saves the returned User through UserManager and reports to the caller's PlanetCallBack. Both
 * logout paths clear UserManager's session and the cache. logoutWithError also tells the
 * PlanetCookieListener registered on PlanetManager, while logout first sends the server logout
 * request.
 */
package com.taltelix.sdk.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltelix.sdk.PlanetCallBack;
import com.taltelix.sdk.PlanetCookieListener;
import com.taltelix.sdk.PlanetManager;
import com.taltelix.sdk.http.callback.JsonCallback;
import com.taltelix.sdk.http.api.SdkApi;
import com.taltelix.sdk.http.bean.CommonResponse;
import com.taltelix.sdk.task.AppInstallTaskHelper;
import com.taltelix.sdk.util.CacheCleaner;
import com.taltelix.sdk.util.SharedPrefs;

public class LoginHelper2 {

    private LoginHelper2() {

    }

    /**
     * Created lazily by getInstance with double-checked locking; volatile, so a thread that sees
     * it non-null also sees a fully built object.
     */
    private static volatile LoginHelper2 instance = null;

    public static LoginHelper2 getInstance() {
        if (instance == null) {
            synchronized (LoginHelper2.class) {
                if (instance == null) {
                    instance = new LoginHelper2();
                }
            }
        }
        return instance;
    }

    public void logoutWithError(int code, String msg) {
        Log.d("LoginHelper", "logout,code:" + code + ",msg:" + msg);
        // The session is cleared before the listener hears of the error, so the listener already
        // finds the user logged out.
        UserManager.getInstance().clearSession();

        PlanetCookieListener planetCookieListener = PlanetManager.getInstance().getPlanetCookieListener();
        if (planetCookieListener != null)
            planetCookieListener.onError(code, msg);

        CacheCleaner.getInstance().clear();
    }

    public void login(final Context context, String cookie, String platform, final PlanetCallBack callBack) {
        Log.d("LoginHelper", "login,phone:" + platform);
        // The cookie is stored before the request is sent, which lets getUserInfo send it. Every
        // failure path puts back the cookie of the session before, or removes it if there was none.
        final String previousCookie = SharedPrefs.getString("login_success_cookie", null);
        SharedPrefs.putString("login_success_cookie", cookie);
        // Decided before the request, from the previous session: a stored login gives IS_OLD_USER
        // (2), otherwise IS_NEW_USER (1).
        final int userType = UserManager.getInstance().isLoggedIn() ? User.IS_OLD_USER : User.IS_NEW_USER;
        SdkApi.getUserInfo(context, userType, "LOGIN", platform, new JsonCallback<CommonResponse<User>>() {
            @Override
            public void onDataSuccess(CommonResponse<User> response) {
                String err = null;
                // Success needs both code 200 and a non-null User; every other outcome falls
                // through to the shared failure path below with err set.
                if (response == null) {
                    err = "response is null";
                } else if (response.getCode() == 200) {
                    User user = response.getData();
                    if (user != null) {
                        UserManager.getInstance().saveUser(user);
                        // This flag, together with a stored User, is what UserManager.isLoggedIn
                        // checks.
                        SharedPrefs.putBoolean("has_login_success", true);
                        AppInstallTaskHelper.reportAlreadyInstalledTasks(context);
                        if (callBack != null) {
                            callBack.onSuccess(user);
                        }
                        return;
                    } else {
                        err = "userinfo is null";
                    }
                } else {
                    err = response.getMsg();
                }

                SharedPrefs.remove("login_success_cookie");
                SharedPrefs.putString("login_success_cookie", previousCookie);
                if (callBack != null) {
                    // Failures inside a delivered response are always reported with code 204,
                    // whatever the server code was; the server's message, or a local one, goes in
                    // msg.
                    callBack.onError(204, err);
                }
            }

            @Override
            public void onBusinessError(int code, String msg) {
                SharedPrefs.remove("login_success_cookie");
                SharedPrefs.putString("login_success_cookie", previousCookie);
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * 根据服务器返回的状态退出登录
     */
    public void handleServerStatus(String statusCode) {
        // TextUtils.equals accepts null, so a null status falls to the last branch. Every branch
        // logs out with the same message; only the code differs: 800, 799, 801, 401, or 802 for
        // anything else.
        if (TextUtils.equals("BADREQUEST", statusCode)) {
            logoutWithError(800, "您的登录信息已失效，请重新登录");
        } else if (TextUtils.equals("LOGOUT", statusCode)) {
            logoutWithError(799, "您的登录信息已失效，请重新登录");
        } else if (TextUtils.equals("COOKIE_EXPIRED", statusCode)) {
            logoutWithError(801, "您的登录信息已失效，请重新登录");
        } else if (TextUtils.equals("401", statusCode)) {
            logoutWithError(401, "您的登录信息已失效，请重新登录");
        } else {
            logoutWithError(802, "您的登录信息已失效，请重新登录");
        }
    }

    public void logout() {
        Log.d("LoginHelper", "logout");
        // Unlike logoutWithError, no cookie listener is notified here.
        SdkApi.logout(PlanetManager.getApplication());
        UserManager.getInstance().clearSession();
        CacheCleaner.getInstance().clear();
    }
}
