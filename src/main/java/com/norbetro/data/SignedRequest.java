/*
 * Builds a Volley string request whose body is a JSON payload of shared fields plus caller data,
 * and whose response body is turned into a string through SecJob before it is delivered. Callers
 * must run fillParams or fillParamsWithAnalysis before queuing, because only those add the
 * "version" and "data" params. On the response side, the bytes are decoded, passed to SecJob.b
 * with the application context, and any null, context-less or empty outcome becomes a ParseError.
 * The listener is dropped in onFinish, so deliverResponse checks it for null.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galdetix.encrypt.SecJob;
import com.norbetro.app.CalendarBaseApplication;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class SignedRequest extends Request<String> {

    private Response.Listener<String> listener;

    public SignedRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Defaults to POST, since the params added by fillParams travel in the request body.
        this(Request.Method.POST, url, listener, errorListener);
    }

    public SignedRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Returns null when any put throws, so the "common" entry then receives null instead of a
     * partial object; send_time is whole seconds, e.g. 12,345 ms becomes 12.
     */
    private JSONObject buildCommonParams(Context context){
        JSONObject root ;
        try {
            root = new JSONObject();
            root.put("token", CalendarUpdater.getToken());
            root.put("channel", AppUtils.getChannel(context));
            root.put("platform", "android");
            root.put("vn", AppUtils.getVersionName(context));
            root.put("vc", AppUtils.getVersionCode(context));
            root.put("send_time", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            root =  null;
        }
        return root;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response == null) {
                return Response.error(new ParseError());
            } else {
                // Uses the charset from the Content-Type header and falls back to UTF-8 when none
                // is given.
                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // SecJob.b needs a Context and the request holds none of its own, so the
                // application context is used; without it the response fails as a ParseError.
                Context context = CalendarBaseApplication.getAppContext();
                if (context == null) {
                    return Response.error(new ParseError());
                }
                parsed = SecJob.b(context, parsed);
                // An empty result is reported as a ParseError, so the listener never receives an
                // empty string.
                if(!TextUtils.isEmpty(parsed)){
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
                return Response.error(new ParseError());
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String t) {
        if (listener != null) {
            listener.onResponse(t);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        listener = null;
    }

    public void fillParams(Context context, JSONObject extraObject) {
        fillParamsWithAnalysis(context, extraObject, null);
    }

    /**
     * Payload layout: the EventTracker base object, or an empty one, with "common", "extra" and
     * "analyse" children; fillParams passes null for "analyse".
     */
    public void fillParamsWithAnalysis(Context context, JSONObject extraObject, JSONObject analyseObject) {
        addParam("version", "1.0");
        JSONObject allObject = EventTracker.buildBaseJson(context);
        if (allObject == null) {
            allObject = new JSONObject();
        }
        JSONObject commonObject = buildCommonParams(context);
        JsonUtils.putObject(allObject, "common", commonObject);
        JsonUtils.putObject(allObject, "extra", extraObject);
        JsonUtils.putObject(allObject, "analyse", analyseObject);

        String json  = allObject.toString();
        // When SecJob.a returns null, no "data" param is added and the request goes out with only
        // "version".
        String result = SecJob.a(context, json);
        if(result != null) {
            addParam("data", result);
        }
    }

}
