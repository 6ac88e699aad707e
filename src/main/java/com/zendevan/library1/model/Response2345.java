package com.zendevan.library1.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A reply of the account server: {code, msg, data, cookie}. data stays raw JSON text for the caller
 * to parse; cookie is the session a login gives; Set_Cookie is the reply's Set-Cookie header.
 */
public class Response2345 implements Serializable {

    /** Builds a reply from the server's JSON. */
    public interface Convertor<T> {
        T createFromJson(JSONObject json);
    }

    public static final Convertor<Response2345> CONVERTOR = new Convertor<Response2345>() {
        @Override
        public Response2345 createFromJson(JSONObject json) {
            Response2345 response = new Response2345();
            response.fill(json);
            return response;
        }
    };

    public int code;
    public String msg;
    public String data;
    public String cookie;
    /**
     * fill never sets this field; it stays null unless set elsewhere.
     */
    public String Set_Cookie;

    public Response2345() {
    }

    protected void fill(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing or non-numeric code reads as 0.
        code = json.optInt("code");
        msg = json.optString("msg");
        // A missing key gives "". A nested object or array is kept as its JSON text, for the
        // caller to parse.
        data = json.optString("data");
        cookie = json.optString("cookie");
    }
}
