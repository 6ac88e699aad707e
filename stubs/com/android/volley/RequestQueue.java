package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in (Volley fork): runs requests over HttpURLConnection on worker threads, tries again as each
 * request's retry policy allows, and delivers every result on the main thread. Nothing is cached.
 */
public class RequestQueue {

    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final List<Request<?>> current = new CopyOnWriteArrayList<>();

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        workers.execute(() -> perform(request));
        return request;
    }

    /** Cancels every queued or running request with this tag. */
    public void cancelAll(Object tag) {
        // A null tag cancels nothing here, while stock Volley throws IllegalArgumentException.
        for (Request<?> request : current) {
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public void stop() {
        workers.shutdownNow();
    }

    private <T> void perform(final Request<T> request) {
        Response<T> response;
        while (true) {
            if (request.isCanceled()) {
                finish(request, null);
                return;
            }
            try {
                NetworkResponse networkResponse = fetch(request);
                // Any non-2xx status is a plain VolleyError and is never retried; stock Volley
                // raises subclasses and retries 401 and 403.
                if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                    response = Response.error(new VolleyError(networkResponse));
                } else {
                    response = request.parseNetworkResponse(networkResponse);
                }
                break;
            } catch (IOException e) {
                try {
                    request.getRetryPolicy().retry(new VolleyError(e));
                } catch (VolleyError last) {
                    response = Response.error(last);
                    break;
                }
            }
        }
        finish(request, response);
    }

    private <T> void finish(final Request<T> request, final Response<T> response) {
        delivery.post(() -> {
            current.remove(request);
            if (response != null && !request.isCanceled()) {
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
            request.onFinish();
        });
    }

    private static NetworkResponse fetch(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        String[] methods = {"GET", "POST", "PUT", "DELETE"};
        connection.setRequestMethod(methods[request.getMethod()]);
        byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            try {
                in.transferTo(data);
            } finally {
                in.close();
            }
        }
        connection.disconnect();
        return new NetworkResponse(status, data.toByteArray(), headers);
    }
}
