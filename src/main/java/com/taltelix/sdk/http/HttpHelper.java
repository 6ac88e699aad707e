/*
 * Builds and sends POST requests through the OkGo library. initNetwork must run first so OkGo's
 * singleton holds an OkHttp client with 10-second timeouts and no cache. postRequest packs the
 * controller, the method, a cached set of app and device parameters and optional extra parameters
 * into one JSON object. It passes that JSON through ResponseCipher.encrypt and posts it as the
 * form fields "version" and "data" to the URL from EndpointTags. sendRequest adds cookie and token
 * headers from UserManager before executing the callback.
 */
package com.taltelix.sdk.http;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taltelix.sdk.PlanetSdkConfig;
import com.taltelix.sdk.http.api.EndpointTags;
import com.taltelix.sdk.http.api.ResponseCipher;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.DeviceUtils;
import com.taltelix.sdk.util.JsonUtils;
import com.taltelix.sdk.util.PackageUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpHelper {

    /**
     * Built by getCommonParams on first use and never reset, so the same JSONObject instance is
     * embedded in every later request; changing it changes what all later requests send.
     */
    private static JSONObject commonParams = null;

    public static JSONObject getCommonParams(Context context) {
        // Values are read from the context only on the first call; later calls ignore the context
        // argument.
        if (commonParams == null) {
            commonParams = new JSONObject();
            commonParams.put("appVersion", PackageUtils2.getVersionName(context));
            commonParams.put("appCode", PackageUtils2.getVersionCode(context));
            commonParams.put("platform", "Android");
            commonParams.put("channel", PackageUtils2.getMetaData(context, "UMENG_CHANNEL"));
            commonParams.put("imei", DeviceUtils.getDeviceId(context));
            commonParams.put("mac", DeviceUtils.getWlanMacAddress(context));
            commonParams.put("deviceId", DeviceUtils.getAndroidId(context));
            commonParams.put("imsi", DeviceUtils.getSubscriberId(context));
            commonParams.put("uuid", PlanetSdkConfig.WULINGBANG_UUID);
            commonParams.put("sdkVersion", 2);
        }
        return commonParams;
    }

    /**
     * Returns params, or a new HttpHeaders if a header had to be added while params was null;
     * returns null when params is null, encryption is globally on and no cookie is stored.
     */
    public static HttpHeaders addAuthParams(Context context, HttpHeaders params, boolean tokenEnabled) {
        if (!ResponseCipher.encryptEnabled) {
            if (params == null) {
                params = new HttpHeaders();
            }
            params.put("not", "");
        }
        String cookie = UserManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            if (params == null) {
                params = new HttpHeaders();
            }
            params.put("cookie", cookie);
            // The token is sent only together with a cookie; with tokenEnabled true but no cookie,
            // neither header is added.
            if (tokenEnabled) {
                String token = UserManager.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    params.put("token", token);
                }
            }
        }
        return params;
    }

    /**
     * Adds the shared common parameters under "commonParamJson"; if json does not parse to an
     * object (JsonUtils yields null), the input string is returned unchanged.
     */
    public static String addCommonParams(Context context, String json) {
        JSONObject jb = JsonUtils.parseJsonObject(json);
        String result = json;
        if (jb != null) {
            jb.put("commonParamJson", getCommonParams(context));
            // WriteMapNullValue keeps keys whose value is null, e.g. a null channel still
            // serializes as "channel":null.
            result = JSON.toJSONString(jb, SerializerFeature.WriteMapNullValue);
        }
        return result;
    }

    public static Map<String, String> buildPostParams(Context context, String controller, String method, JSONObject params) {
        return buildPostParams(context, controller, method, params, true);
    }

    /**
     * Returns null when controller or method is empty, otherwise a two-entry map ready to post as
     * form fields.
     */
    public static Map<String, String> buildPostParams(Context context, String controller, String method, JSONObject params, boolean encryptEnabled) {
        Map<String, String> result = null;
        if (!TextUtils.isEmpty(controller) && !TextUtils.isEmpty(method)) {
            JSONObject commonParams = getCommonParams(context);
            JSONObject json = new JSONObject();
            json.put("postController", controller);
            json.put("postMethod", method);
            json.put("commonParamJson", commonParams);
            if (params != null) {
                json.put("extraParamJson", params);
            }
            String encryptJson = JSON.toJSONString(json, SerializerFeature.WriteMapNullValue);
            // The payload is encrypted only when both the global ResponseCipher.encryptEnabled
            // flag and this call's flag are true.
            String encryptData = ResponseCipher.encrypt(ResponseCipher.encryptEnabled && encryptEnabled, true, encryptJson);
            result = new HashMap<>();
            // version is fixed at "1"; data holds the serialized, possibly encrypted JSON.
            result.put("version", "1");
            result.put("data", encryptData);
        }
        return result;
    }

    /**
     * Must be called with the Application before any request, since it installs the client on
     * OkGo's singleton.
     */
    public static void initNetwork(Application application) {
        HttpHeaders commonParams = new HttpHeaders();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 10000 ms; OkHttp retries on connection failure, and OkGo is set to retry
        // up to two more times.
        builder.retryOnConnectionFailure(true)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS);

        // 初始化网络库全局配置
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(2)
                .addCommonHeaders(commonParams);
    }

    /**
     * Convenience overload that passes true for encryptEnabled.
     */
    public static <T> void postRequest(Context context, String postController, String postMethod,
                                       JSONObject extraParams, AbsCallback<T> callback) {
        postRequest(context, postController, postMethod, true, extraParams, callback);
    }

    public static <T> void postRequest(Context context, String postController, String postMethod, boolean encryptEnabled,
                                       JSONObject extraParams, AbsCallback<T> callback) {
        Map<String, String> paramsMap = HttpHelper.buildPostParams(context, postController, postMethod, extraParams);
        String url = EndpointTags.buildUrl(postController, postMethod);
        // sendRequest does nothing if EndpointTags yields an empty URL.
        sendRequest(context, url, paramsMap, encryptEnabled, callback);
    }

    /**
     * Posts params to url with auth headers; an empty url skips the request, so the callback is
     * never invoked.
     */
    public static void sendRequest(Context context, String url, Map<String, String> params, boolean encryptEnabled, AbsCallback callback) {
        if (!TextUtils.isEmpty(url)) {
            PostRequest request = (PostRequest) OkGo.post(url)
                    .params(params);
            // encryptEnabled is passed as tokenEnabled, so it decides whether the token header
            // goes along with the cookie.
            HttpHeaders tokenParams = HttpHelper.addAuthParams(context, null, encryptEnabled);
            if (tokenParams != null) {
                request.headers(tokenParams);
            }
            request.execute(callback);
        }
    }
}
