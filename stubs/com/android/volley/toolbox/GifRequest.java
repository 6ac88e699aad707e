package com.android.volley.toolbox;

import android.graphics.Movie;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

/** Stand-in for the Volley fork's GIF request: the reply is decoded as an animated Movie. */
public class GifRequest extends Request<Movie> {

    private Response.Listener<Movie> listener;

    public GifRequest(String url, Response.Listener<Movie> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<Movie> parseNetworkResponse(NetworkResponse response) {
        Movie movie = Movie.decodeByteArray(response.data, 0, response.data.length);
        return movie == null ? Response.<Movie>error(new ParseError(response))
                : Response.success(movie, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Movie response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        listener = null;
    }
}
