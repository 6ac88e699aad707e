/*
 * Runs a chain of asynchronous user-center requests: fetch an Ftoken, do a union login with it,
 * then fetch the user's info, with each step started from the previous step's success callback. On
 * the way, the app switches in the Ftoken response are saved through
 * UserCenterConfig.saveAppDefaultConfig. On the login path, failures are reported through
 * LoginCallback.onError, and success through onSuccess with the user-info query and the User.
 * loadAppConfig is a separate preload that sends the same Ftoken request but keeps only the
 * configuration. No fields are shared; state lives in the callback closures and in
 * UserCenterConfig.
 */
package com.dalrevex.helper;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Request;

import com.dalrevex.callback.LoginCallback;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginDataModel;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ResponeLoginCallBack;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.PackageUtils;

import org.json.JSONObject;

public class LoginApi {

    /**
     * 预加载配置信息
     */
    public static void loadAppConfig(Context context,String mid){

        // The preload is best-effort: with no context or an empty mid it is skipped silently,
        // since there is no callback to notify.
        if (context==null||TextUtils.isEmpty(mid)){
            return;
        }

        // The version code is sent as both the second and third fetchFToken arguments; for
        // example, a version code of 42 is sent as "42" in both places.
        String pkg= PackageUtils.getVersionCode(context)+"";
        final UserCenterRequest request= UserCenter2345Manager.getInstance().fetchFToken(mid,pkg,pkg);
        // With a null request nothing is sent and nothing is reported.
        if (request==null){
            return;
        }
        // onResponse below forwards to handleResponse, which holds the parsing logic.
        request.execute(new Response2345Callback() {
            public void handleResponse(Response2345 response) {
                // The base callback's own response handling runs before any parsing here.
                super.onResponse(response);
                if (response==null){
                    return;
                }

                // An empty body is sent to onError as a NullPointerException with an empty
                // message.
                if (TextUtils.isEmpty(response.data)){
                    onError(new NullPointerException(""));
                    return;
                }
                try {
                    JSONObject object=new JSONObject(response.data);
                    // optInt gives 0 for a missing or non-numeric key, so absent switches are
                    // saved as 0 instead of failing the parse.
                    int showCaptcha=object.optInt("showCaptcha");
                    int openCMLogin=object.optInt("openCMLogin");
                    int openWXLogin=object.optInt("openWXLogin");
                    int openQQLogin=object.optInt("openQQLogin");
                    int kv=object.optInt("kv");
                    int openUnionLogin=object.optInt("openUnionLogin");
                    UserCenterConfig.saveAppDefaultConfig(showCaptcha,
                            openCMLogin,openWXLogin,openQQLogin,kv,openUnionLogin);

                } catch (Exception e) {
                    // This catches malformed JSON from the JSONObject constructor and any
                    // exception thrown while saving the config.
                    e.printStackTrace();
                    onError(e);
                }
            }

            @Override
            public void onResponse(Response2345 object) {
                handleResponse((Response2345) object);
            }
        });
    }

    /**
     * 使用当前应用的版本号获取Ftoken并进行联合登录
     */
    public static void loginWithContext(Context context, String json,
                                         String userCookie,String packageN, final LoginCallback cb) {
        String version=String.valueOf(PackageUtils.getVersionCode(context));
        String pkn=version;
        // cb must be non-null, because this method calls it without the null check the other
        // methods use.
        if (TextUtils.isEmpty(pkn)){
            cb.onError();
            return;
        }
        // The mid sent is always UserCenterConfig.MID, not a value from the arguments; json is
        // passed along and becomes unionLogin's infoKey.
        fetchFTokenAndLogin(UserCenterConfig.MID, version, pkn, json,
                userCookie, packageN, cb);
    }


    /**
     * 获取用户信息
     */
    public static void fetchUserInfo(final String cookie,
            final LoginCallback callback) {
        // The cookie is wrapped as the query "I=<cookie>", and onSuccess receives this query
        // string rather than the bare cookie.
        final String query = "I=" + cookie;
        UserCenterRequest request = UserCenter2345Manager.getInstance()
                .userInfo(query);
        if (request == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            request.execute(new UserCallback() {

                public void handleUser(User user) {
                    super.onResponse(user);
                    // onSuccess is called only with a non-null User; a null User becomes an error,
                    // which goes through the onError override below.
                    if (user != null) {
                        if (callback != null) {
                            callback.onSuccess(query, user);
                        }
                    } else {
                        onError(new NullPointerException("服务器返回的用户数据不正确"));
                    }
                }

                // The server reported a failed result, so only onError reaches the caller.
                public void handleUserFailed(User user) {
                    super.onResultFailed(user);
                    if (callback != null) {
                        callback.onError();
                    }
                }

                // Both library errors and the NullPointerException raised in handleUser end here,
                // so they reach callback.onError.
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(User object) {
                    handleUser((User) object);
                }

                @Override
                public void onResultFailed(User object) {
                    handleUserFailed((User) object);
                }

            });
        }
    }


    /**
     * 获取Ftoken，成功后进行联合登录
     */
    public static void fetchFTokenAndLogin(final String mid, String pkg,
                                           String name, final String key, final String userCookie,
                                           final String channel, final LoginCallback callback) {
        // mid is final so the anonymous callback can pass it on to unionLogin.
        final UserCenterRequest request = UserCenter2345Manager.getInstance()
                .fetchFToken(mid, pkg, name);

        if (request == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            request.execute(new Response2345Callback() {
                public void handleResponse(Response2345 response) {
                    super.onResponse(response);
                    if (response != null) {
                        // The Set_Cookie of the Ftoken response is kept and sent to unionLogin as
                        // responseCookie, next to the user's own cookie.
                        String responseCookie = response.Set_Cookie;
                        if (!TextUtils.isEmpty(response.data)) {
                            try {
                                JSONObject object = new JSONObject(
                                        response.data);
                                // optString gives "" for a missing flToken, and the empty check
                                // below treats that as bad data.
                                String fTokenStr = object.optString("flToken");
                                int showCaptcha = object
                                        .optInt("showCaptcha");
                                int openCMLogin = object
                                        .optInt("openCMLogin");
                                int openWXLogin = object
                                        .optInt("openWXLogin");
                                int openQQLogin = object
                                        .optInt("openQQLogin");
                                int kv = object.optInt("kv");
                                int openUnionLogin = object.optInt("openUnionLogin");


                                // The switches are saved before the token is checked, so they are
                                // stored even when the token is missing.
                                UserCenterConfig.saveAppDefaultConfig(
                                        showCaptcha, openCMLogin,
                                        openWXLogin, openQQLogin,
                                        kv, openUnionLogin);
                                if (!TextUtils.isEmpty(fTokenStr)) {
                                    // On success the chain goes on to unionLogin with the same
                                    // callback and channel.
                                    unionLogin(fTokenStr, mid,
                                            key, responseCookie, userCookie,
                                            channel, callback);
                                } else {
                                    // This goes through the onError override, so the caller gets
                                    // callback.onError.
                                    onError(new NullPointerException(
                                            "服务器返回的Ftoken数据不正确"));
                                }

                            } catch (Exception e) {
                                // Besides JSON errors, this also catches anything thrown
                                // synchronously while unionLogin builds or starts its request.
                                e.printStackTrace();
                                onError(e);
                            }
                        } else {
                            // An empty data body is reported to the caller directly.
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                }

                // This handles a result the server marked as failed, as opposed to a transport
                // error.
                public void handleResultFailed(Response2345 result) {
                    super.onResultFailed(result);
                    if (callback != null) {
                        callback.onError();
                    }
                }

                // This override only delegates to the base class.
                @Override
                public void onBeforeRequest(Request request) {
                    super.onBeforeRequest(request);
                }

                @Override
                public void onError(Exception exp) {
                    super.onError(exp);
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(Response2345 object) {
                    handleResponse((Response2345) object);
                }

                @Override
                public void onResultFailed(Response2345 object) {
                    handleResultFailed((Response2345) object);
                }
            });
        }
    }


    /**
     * 联合登录，成功后获取用户信息
     */
    public static void unionLogin(String fToken,
                                     String mid,
                                     String infoKey, String responseCookie, String userCookie,
                                     final String channel,final LoginCallback callback) {
        final UserCenterRequest request = UserCenter2345Manager.getInstance()
                .unionlogin(fToken,
                    mid, infoKey, responseCookie, userCookie);
        if (request == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            // The handlers check the model code first, then the encrypted data, then pass the
            // decrypted cookie on to fetchUserInfo.
            request.execute(new ResponeLoginCallBack() {
                public void handleModel(LoginDataModel dateModel) {
                    super.onResponse(dateModel);
                    if (dateModel == null) {
                        if (callback != null) {
                            callback.onError();
                        }
                    } else {
                        // channel is used only here and in the failed-result path, to choose which
                        // cached account file to delete.
                        if (dateModel.code == 500) {/* 返回500时删除该渠道缓存的账号 */
                            UnionAppCache.deleteAccountFile(channel);
                            if (callback != null) {
                                callback.onError();
                            }
                        } else {
                            if (TextUtils.isEmpty(dateModel.data)) {
                                if (callback != null) {
                                    callback.onError();
                                }
                            } else {
                                // data is AES-encrypted; the decrypted text is the cookie, which
                                // fetchUserInfo turns into the "I=" query.
                                String cookie = AesEncrypter
                                        .decrypt(dateModel.data);
                                if (!TextUtils
                                        .isEmpty(cookie)) {
                                    fetchUserInfo(cookie, callback);
                                } else {
                                    // An empty decrypted cookie is turned into an error and goes
                                    // through the onError override.
                                    onError(new NullPointerException("服务器返回的cookie数据不正确"));
                                }
                            }
                        }
                    }
                }

                // This follows the success path's rule: a model code of 500 deletes the channel's
                // cached account, and every branch ends in callback.onError.
                public void handleModelFailed(LoginDataModel model) {
                    super.onResultFailed(model);
                    if (model != null && model.code == 500) {
                        UnionAppCache.deleteAccountFile(channel);
                        if (callback != null) {
                            callback.onError();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                }

                @Override
                public void onError(Exception exp) {
                    super.onError(exp);
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onResponse(LoginDataModel object) {
                    handleModel((LoginDataModel) object);
                }

                @Override
                public void onResultFailed(LoginDataModel object) {
                    handleModelFailed((LoginDataModel) object);
                }
            });
        }
    }

}
