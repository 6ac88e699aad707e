/*
 * Parses the JSON body into a Response2345 through its CONVERTOR and attaches the response's
 * Set-Cookie header to it.
 */
package com.zendevan.library1.network.callback;

import okhttp3.Response;

import com.zendevan.library1.model.Response2345;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Response2345Callback extends ResultCallback<Response2345> {

    public Response2345Callback() {
        super();
    }

    public Response2345Callback(boolean enableDelegate) {
        super(enableDelegate);
    }

    @Override
    public Response2345 parseNetworkResponse(Response response) throws IOException, JSONException {
        String Set_Cookie = response.header("Set-Cookie");
        String json = response.body().string();
        JSONObject jsonObject = new JSONObject(json);

        Response2345 response2345 = Response2345.CONVERTOR.createFromJson(jsonObject);
        // An empty Response2345 stands in when createFromJson returns null, so the cookie is still
        // returned; the header value itself is null when absent.
        if (response2345 == null) {
            response2345 = new Response2345();
        }
        response2345.Set_Cookie = Set_Cookie;
        return response2345;
    }
}
