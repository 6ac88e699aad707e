package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo's request base: url, parameters and headers, run on OkGo's okhttp3 client.
 * onStart runs on the main thread before the request is sent; a network failure is tried again up to
 * OkGo's retry count; every callback runs on the main thread.
 */
public abstract class Request<T, R extends Request> {

    private final String url;
    private final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    protected abstract RequestBody buildBody();

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                params.put(value.getKey(), value.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders values) {
        headers.put(values);
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        // This always sends POST, whatever the subclass; in OkGo each request type sets its own
        // method.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(buildBody());
        HttpHeaders all = new HttpHeaders();
        all.put(okGo.getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> header : all.asMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final okhttp3.Request request = builder.build();
        final Callback network = new Callback() {
            private int tries = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries++ < okGo.getRetryCount()) {
                    okGo.getOkHttpClient().newCall(request).enqueue(this);
                } else {
                    deliver(callback, Response.<T>error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    // Every status code reaches convertResponse here; OkGo sends 404 and 5xx to
                    // onError as an HttpException without converting.
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        };
        // as OkGo does: onStart on the main thread, and only then the request
        okGo.getDelivery().post(() -> {
            callback.onStart(this);
            okGo.getOkHttpClient().newCall(request).enqueue(network);
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> result) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (result.getException() == null) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }
}
