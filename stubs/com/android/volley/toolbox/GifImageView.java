package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Stand-in for the Volley fork's GifImageView: a NetworkImageView that plays the image when its URL is
 * a GIF.
 */
public class GifImageView extends NetworkImageView {

    private Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url) {
        movie = null;
        if (url == null || !url.toLowerCase().contains(".gif")) {
            super.setImageUrl(url);
            return;
        }
        setImageBitmap(null);
        sharedQueue(getContext()).add(new GifRequest(url, new Response.Listener<Movie>() {
            @Override
            public void onResponse(Movie response) {
                movie = response;
                movieStart = 0;
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                invalidate();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GifImageView.super.setImageUrl(null);
            }
        }));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        float scale = Math.min((float) getWidth() / Math.max(1, movie.width()),
                (float) getHeight() / Math.max(1, movie.height()));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
