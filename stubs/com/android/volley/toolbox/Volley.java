package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Stand-in (Volley fork): makes a request queue. */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        // The context is unused here; Volley's own puts its disk cache in the context's cache
        // folder.
        return new RequestQueue();
    }
}
