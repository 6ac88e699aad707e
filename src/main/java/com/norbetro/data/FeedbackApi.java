/*
 * Sends POST requests to a feedback service: submitting a message, listing all feedback, and
 * listing this device's own feedback. Each method builds a JSON payload with the device id and
 * other fields, encodes the text with CalendarUtil.xorEncode, and attaches it as the "post"
 * parameter next to appid, platform and sdk_version. Each request gets tag 1000, has Volley
 * response caching turned off, and is queued through DownloadManager2. Results reach the caller
 * only through the given listeners.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.app.DownloadManager2;
import com.norbetro.util.CalendarUtil;

import org.json.JSONObject;

public class FeedbackApi {
    /**
     * Null content, uid, memo, imgIds and eventId are sent as empty strings, so those keys are
     * always present in the payload.
     */
    public static void submitFeedback(Context context, String content, String uid,
                                   String memo, String imgIds, String eventId,
                                   com.android.volley.Response.Listener<String> listener,
                                   com.android.volley.Response.ErrorListener errorListener) {
        // method 1 is a POST request
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1,
                "http://support.vendor-service.example/feedback/add", listener,
                errorListener);
        // request tag
        request.setTag(Integer.valueOf(1000));
        // postData stays null if building or encoding the JSON throws. The request is still sent,
        // just without a "post" parameter.
        String postData = null;
        try {
            JSONObject json = new JSONObject();
            // The payload also carries device brand, model, operator, network details, GPS values
            // and the system version from DeviceInfo.
            json.put("mobileid", DeviceInfo.getDeviceId(context));
            json.put("feedback", content == null ? "" : content);
            json.put("", DeviceInfo.getAppVersion(context));
            json.put("brand", DeviceInfo.getBrand());
            json.put("model", DeviceInfo.getModel());
            json.put("operator", DeviceInfo.getOperator(context));
            json.put("network", DeviceInfo.getNetwork(context));
            json.put("network_type", DeviceInfo.getNetworkType(context));
            json.put("", DeviceInfo.getSystemVersion());
            json.put("contact", uid == null ? "" : uid);
            json.put("memo", memo == null ? "" : memo);
            json.put("gps", DeviceInfo.getGps(context));
            json.put("gps_area", DeviceInfo.getGpsArea(context));
            json.put("img_ids", imgIds == null ? "" : imgIds);
            json.put("from", eventId == null ? "" : eventId);
            postData = CalendarUtil.xorEncode(json.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These form parameters are added to every request whether the payload succeeded or not.
        request.addParam("appid", "YOUR_FEEDBACK_APP_ID");
        request.addParam("platform", DeviceInfo.getPlatform());
        request.addParam("sdk_version", DeviceInfo.getSdkVersion());
        if (!TextUtils.isEmpty(postData)) {
            request.addParam("post", postData);
        }

        // Volley's cache is turned off, so each call goes to the network.
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    /**
     * Paging values are sent as strings under "startindex" and "reqnum", next to the device id.
     */
    public static void requestFeedbackList(Context context, int startIndex, int reqNum,
                                              com.android.volley.Response.Listener<String> listener,
                                              com.android.volley.Response.ErrorListener errorListener) {
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1,
                "http://support.vendor-service.example/feedback/list", listener, errorListener);
        // All three feedback request types share tag 1000, so cancelling requests by that tag
        // covers all of them.
        request.setTag(Integer.valueOf(1000));
        String postData = null;
        try {
            JSONObject json = new JSONObject();
            json.put("reqnum", String.valueOf(reqNum));
            json.put("startindex", String.valueOf(startIndex));
            json.put("mobileid", DeviceInfo.getDeviceId(context));
            postData = CalendarUtil.xorEncode(json.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.addParam("appid", "YOUR_FEEDBACK_APP_ID");
        request.addParam("platform", DeviceInfo.getPlatform());
        request.addParam("sdk_version", DeviceInfo.getSdkVersion());
        if (!TextUtils.isEmpty(postData)) {
            request.addParam("post", postData);
        }

        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    /**
     * Builds the same payload as requestFeedbackList but posts to the "/my" endpoint, so only the
     * mobileid in the payload tells the two requests apart.
     */
    public static void requestMyFeedbackList(Context context, int startIndex, int reqNum,
                                           com.android.volley.Response.Listener<String> listener,
                                           com.android.volley.Response.ErrorListener errorListener) {
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(1,
                "http://support.vendor-service.example/feedback/list/my", listener, errorListener);
        request.setTag(Integer.valueOf(1000));
        String postData = null;
        try {
            JSONObject json = new JSONObject();
            json.put("reqnum", String.valueOf(reqNum));
            json.put("startindex", String.valueOf(startIndex));
            json.put("mobileid", DeviceInfo.getDeviceId(context));
            postData = CalendarUtil.xorEncode(json.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.addParam("appid", "YOUR_FEEDBACK_APP_ID");
        request.addParam("platform", DeviceInfo.getPlatform());
        request.addParam("sdk_version", DeviceInfo.getSdkVersion());
        if (!TextUtils.isEmpty(postData)) {
            request.addParam("post", postData);
        }

        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }
}
