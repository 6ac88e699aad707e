package com.android.volley;

/** Stand-in (Volley fork): how long a request waits and how often it is tried again. */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
