/*
 * Wraps each SDK endpoint as a static method that builds a fastjson parameter object and posts it
 * through HttpHelper with a controller and action name, delivering the result to the caller's
 * JsonCallback. Every request carries hostProjectId from PlanetSdkConfig. The controller and
 * action pairs used here are the same ones listed as keys in EndpointTags.
 */
package com.taltelix.sdk.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taltelix.sdk.PlanetSdkConfig;
import com.taltelix.sdk.http.HttpHelper;
import com.taltelix.sdk.http.callback.EmptyJsonCallback;
import com.taltelix.sdk.http.callback.JsonCallback;

import java.util.Arrays;
import java.util.List;

public class SdkApi {

    /**
     * Posts with an EmptyJsonCallback, so neither the reply nor any error reaches the caller.
     */
    public static <T> void logout(Context context) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);

        HttpHelper.postRequest(context, "User", "logout", params, new EmptyJsonCallback());
    }

    public static <T> void getShareInfo(Context context, int shareType, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("shareType", shareType);

        HttpHelper.postRequest(context, "Share", "index", params, callback);
    }

    /**
     * A cookie is sent, under the "phone" key, only when isLogin is 1 and the cookie is non-empty.
     * The extra boolean handed to HttpHelper is true only when isLogin is 2, and openId is never
     * added to the request.
     */
    public static <T> void getUserInfo(Context context, int isLogin, String openId, String cookie, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("isLogin", isLogin);
        if (isLogin == 1 && !TextUtils.isEmpty(cookie)) {
            params.put("phone", cookie);
        }

        HttpHelper.postRequest(context, "User", "index", isLogin == 2 ? true : false, params, callback);
    }

    public static <T> void getHighTaskList(Context context, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);

        HttpHelper.postRequest(context, "Task", "highList", params, callback);
    }

    /**
     * Delegates to reportSoftInstallsAlt, so a single package is reported with free set to 2
     * rather than 1. An empty or null package name sends nothing, and the callback is never
     * invoked.
     */
    public static <T> void reportSoftInstall(Context context, String packageName, JsonCallback<T> callback) {
        if(!TextUtils.isEmpty(packageName)){
            reportSoftInstallsAlt(context, Arrays.asList(packageName), callback);
        }
    }

    /**
     * A null or empty list returns without a request, and the callback is never invoked.
     */
    public static <T> void reportSoftInstalls(Context context, List<String> packages, JsonCallback<T> callback) {
        if (packages == null || packages.size() == 0) {
            return;
        }

        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("project", "soft_install");
        params.put("packageList", packages);
        // This variant differs from reportSoftInstallsAlt only in this value: free is 1 here and 2
        // there.
        params.put("free", 1);
        params.put("taskFinish", true);

        HttpHelper.postRequest(context, "Task", "report", params, callback);
    }

    public static <T> void reportSoftInstallsAlt(Context context, List<String> packages, JsonCallback<T> callback) {
        if (packages == null || packages.size() == 0) {
            return;
        }

        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("project", "soft_install");
        params.put("packageList", packages);
        params.put("free", 2);
        params.put("taskFinish", true);

        HttpHelper.postRequest(context, "Task", "report", params, callback);
    }

    /**
     * Pages have a fixed size of 20, so page 3 asks the server for items 41 to 60, if pages are
     * numbered from 1.
     */
    public static <T> void getInviteIncome(Context context, int page, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("page", page);
        params.put("pageNum", 20);

        HttpHelper.postRequest(context, "Invite", "income", params, callback);
    }

    public static <T> void getInviteInfo(Context context, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);

        HttpHelper.postRequest(context, "Invite", "index", params, callback);
    }

    /**
     * Uses the same fixed page size of 20 as getInviteIncome.
     */
    public static <T> void getInviteTribute(Context context, int page, JsonCallback<T> callback) {
        JSONObject params = new JSONObject();
        params.put("hostProjectId", PlanetSdkConfig.HOST_PROJECT_ID);
        params.put("page", page);
        params.put("pageNum", 20);

        HttpHelper.postRequest(context, "Invite", "tribute", params, callback);
    }
}
