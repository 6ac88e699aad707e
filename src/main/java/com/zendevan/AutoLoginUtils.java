/*
 * Logs in silently through UserCenter2345Manager, either with a saved cookie or with an account
 * type, username and password. It reports the outcome to the auto-login callback held by
 * UserCenterSDK. Both methods use the same result codes: 0 with the new cookie on success, after
 * storing it in shared preferences under "Cookie"; 2 on a request exception; 3 when a failed
 * result has code 401; and 1 for any other failed result, including a null one. When the manager
 * returns no request, nothing is sent and no callback fires. The callback is looked up again in
 * each handler, and when none is registered, reporting is skipped.
 */
package com.zendevan;

import android.content.Context;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;

/**
 * 自动登录工具类
 */
public class AutoLoginUtils {

    /**
     * Cookie自动登录
     * @param context   上下文
     * @param cookie    cookie
     */
    public static void autoLogin(final Context context, final String cookie) {
        // A null request ends the call quietly, and no result code is reported.
        UserCenterRequest auth = UserCenter2345Manager.getInstance().authorize(cookie);
        if (auth != null) {
            auth.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // The cookie is saved before the callback runs, so the callback can read it
                    // back from preferences.
                    DataUtil.setStringToSharedPre(context, "Cookie", response.cookie);
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback()
                                .autoLoginResult(0, response.cookie);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    // Passes back the cookie that was tried, unlike the credentials variant, which
                    // passes null.
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback()
                                .autoLoginResult(2, cookie);
                    }
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    // A null failure response is reported as the generic failure 1.
                    if (response != null) {
                        // 401 is reported as its own code, 3, separate from other server failures.
                        if (response.code == 401) {
                            if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                                UserCenterSDK.getInstance().getAutoLoginCallback()
                                        .autoLoginResult(3, null);
                            }
                        } else {
                            if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                                UserCenterSDK.getInstance().getAutoLoginCallback()
                                        .autoLoginResult(1, null);
                            }
                        }
                    } else {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback()
                                    .autoLoginResult(1, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 自动登录
     * @param context   上下文
     * @param accountType   账号类型
     * @param username  用户名
     * @param password  密码
     */
    public static void autoLogin(final Context context, String accountType, String username, String password) {
        // Follows the same flow and result codes as the cookie variant, using credentials.
        UserCenterRequest request = UserCenter2345Manager.getInstance().autoAuthorize(accountType, username, password);
        if (request != null) {
            request.execute(new Response2345Callback() {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(2, null);
                    }
                }

                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // Overwrites any stored cookie with the one from this login.
                    DataUtil.setStringToSharedPre(context, "Cookie", response.cookie);
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback()
                                .autoLoginResult(0, response.cookie);
                    }
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    if (response != null) {
                        if (response.code == 401) {
                            if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                                UserCenterSDK.getInstance().getAutoLoginCallback()
                                        .autoLoginResult(3, null);
                            }
                        } else {
                            if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                                UserCenterSDK.getInstance().getAutoLoginCallback()
                                        .autoLoginResult(1, null);
                            }
                        }
                    } else {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback()
                                    .autoLoginResult(1, null);
                        }
                    }
                }
            });
        }
    }

}
