/*
 * Fetches weather text over Volley: the body is decoded with the response charset, run through
 * ResponseDecryptor.decryptString, and delivered only when the result is non-empty; a null
 * response, an empty result or an unsupported charset becomes a ParseError. The listener is
 * cleared in onFinish, so deliverResponse checks it for null before calling it.
 */
package com.norbetro.data;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.norbetro.util.ResponseDecryptor;

import java.io.UnsupportedEncodingException;

public class WeatherStringRequest extends Request<String> {

    private Response.Listener<String> listener;

    public WeatherStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response == null) {
                return Response.error(new ParseError());
            } else {
                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // An empty result fails the request, so the error listener rather than the success
                // listener handles it.
                String str = ResponseDecryptor.decryptString(parsed);
                if(!TextUtils.isEmpty(str)){
                    return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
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
        // Releasing the listener here keeps a finished request from delivering or holding on to
        // the caller's callback.
        listener = null;
    }
}
