/*
 * Looks up a dream interpretation from a remote API, either by numeric id or by search word.
 * requestDream builds a GET URL carrying the token, channel, platform, version, device details and
 * a send time, then queues a Volley JsonObjectRequest through DownloadManager2. parseDreamDetail
 * turns the JSON response passed to the caller's listener into a DreamInterpretation.
 */
package com.norbetro.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.app.DownloadManager2;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Logger;

import org.json.JSONObject;

public class DreamApi {
    /**
     * Returns null when the response is null, has no "data" object, or fails to parse, because the
     * exception is caught and only printed.
     */
    public static DreamInterpretation parseDreamDetail(JSONObject jsonObject) {
        DreamInterpretation detail = null;

        if (jsonObject != null) {
            try {
                Logger.logWarn("", "requestDreamDetail success:" + jsonObject.toString());

                JSONObject dataObject = JsonUtils.getJsonObject(jsonObject, "data");
                if (dataObject != null) {
                    detail = DreamInterpretation.fromJson(dataObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return detail;
    }

    private static String buildDreamUrl(Context context, int id, String word) {
        StringBuilder request = new StringBuilder();
        request.append("https://www.calendar-api.example/frame/api/getDream").append("?");
        // A positive id selects the id form; zero or below searches by word, which is URI-encoded
        // so spaces and non-ASCII text survive in the query.
        if (id <= 0) {
            request.append("word=").append(Uri.encode(word)).append("&");
        } else {
            request.append("").append(id).append("&");
        }
        request.append("token=").append(CalendarUpdater.getToken()).append("&");
        String channel = AppUtils.getChannel(context);
        request.append("channel=").append(channel).append("&");
        request.append("platform=").append("android").append("&");
        request.append("").append(AppUtils.getVersionName(context)).append("&");
        request.append("").append(AppUtils.getDeviceParam(context)).append("&");
        // The send time is in seconds, not milliseconds.
        request.append("send_time=").append(System.currentTimeMillis() / 1000L);
        return request.toString();
    }

    public static void requestDream(Context context, int id, String word,
            com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        // With no context, or with neither a positive id nor a non-empty word, no request is made
        // and neither listener is ever called.
        if (context != null && (id > 0 || !TextUtils.isEmpty(word))) {
            String requestUrl = buildDreamUrl(context, id, word);
            Logger.logWarn("", "requestUrl=" + requestUrl);

            // method 0 is a GET request
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0,
                    requestUrl, null, listener, errorListener);

            DownloadManager2.addRequest(context, request);
        }
    }
}
