/*
 * Holds the shared state of a user-center HTTP request (URL, tag, params, headers, and the built
 * Request and body), plus a nested Builder that collects these and creates a GET, image or POST
 * subclass. invokeAsyn and execute run prepareInvoked, which builds the body and then the request.
 * They then hand the request and callback to the shared OKHttpClientManager. Requests carry a tag
 * so cancelRequest can cancel them through the manager.
 */
package com.zendevan.library1.network.request;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UserCenterRequest {

    static final String UC_KEY = "UCKey";
    static final String SIGN = "sign";
    protected Request mRequest;
    /**
     * Both fields are taken from the manager singleton when the request object is created.
     */
    protected OKHttpClientManager mOKHttpClientManager = OKHttpClientManager.getInstance();
    protected OkHttpClient mOKHttpClient = mOKHttpClientManager.getOKHttpClient();
    protected String mRequestUrl;
    protected Map<String, String> mRequestParams;
    protected String mRequestTag;
    protected Map<String, String> mRequestHeaders;
    protected RequestBody mRequestBody;

    public UserCenterRequest(String requestUrl, String requestTag, Map<String, String> requestParams, Map<String, String> mRequestHeaders) {
        this.mRequestUrl = requestUrl;
        this.mRequestTag = requestTag;
        this.mRequestParams = requestParams;
        this.mRequestHeaders = mRequestHeaders;
    }

    protected abstract Request buildRequest();

    protected abstract RequestBody buildRequestBody();

    /**
     * 添加一个请求头
     */
    public void addRequestHeaders(String name, String value) {
        // A null or empty map is replaced by a new IdentityHashMap, which compares keys by
        // reference, so the same name held in two distinct String objects stays as two entries.
        if (mRequestHeaders != null && mRequestHeaders.size() > 0) {
            mRequestHeaders.put(name, value);
        } else {
            mRequestHeaders = new IdentityHashMap<String, String>();
            mRequestHeaders.put(name, value);
        }
    }

    /**
     * 添加多个请求头，为空时不做处理
     */
    public void addRequestHeaders(Map<String, String> mRequestHeaders) {
        // Nothing happens for a null or empty argument; otherwise the entries are merged the same
        // way as above.
        if (mRequestHeaders != null && mRequestHeaders.size() > 0) {
            if (this.mRequestHeaders != null && this.mRequestHeaders.size() > 0) {
                this.mRequestHeaders.putAll(mRequestHeaders);
            } else {
                this.mRequestHeaders = new IdentityHashMap<String, String>();
                this.mRequestHeaders.putAll(mRequestHeaders);
            }
        }
    }

    protected void appendHeaders(Request.Builder builder, Map<String, String> headers) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be empty!");
        }
        // Headers go into a fresh Headers.Builder set with builder.headers, which replaces any
        // headers already on the Request.Builder. Empty names and null values are skipped, and a
        // null or empty map returns before anything is set.
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            if (TextUtils.isEmpty(key) || headers.get(key) == null) {
                continue;
            }
            headerBuilder.add(key, headers.get(key));
        }

        builder.headers(headerBuilder.build());
    }

    /**
     * 发出请求
     *
     * @param resultCallback 回调
     */
    public void invokeAsyn(ResultCallback resultCallback) {
        prepareInvoked();
        mOKHttpClientManager.execute(mRequest, resultCallback);
    }

    protected void prepareInvoked() {
        // The body must come first: UserCenterPostRequest.buildRequest reads mRequestBody.
        mRequestBody = buildRequestBody();
        mRequest = buildRequest();

    }

    public void setRequestTag(String requestTag) {
        this.mRequestTag = requestTag;
    }

    public void cancelRequest(String requestTag) {
        // A null or empty tag is ignored; the tag need not belong to this request.
        if (!TextUtils.isEmpty(requestTag)) {
            mOKHttpClientManager.cancelTag(requestTag);
        }
    }

    public UserCenterRequest execute(ResultCallback resultCallback) {
        invokeAsyn(resultCallback);
        return this;
    }

    /**
     * Collects settings; buildGet and buildImage ignore the body sources, and buildPost ignores
     * imageView and errorResId.
     */
    public static class Builder {
        private File file;
        private String destFileDir;
        private String destFileName;
        private String url;
        private String content;
        private Map<String, String> params = new HashMap<String, String>();
        /**
         * An IdentityHashMap, so repeated header names from distinct String objects are all kept
         * and each is sent.
         */
        private Map<String, String> headers = new IdentityHashMap<String, String>();
        private ImageView imageView;
        private String tag;
        private MediaType mediaType;
        private Pair<String, File>[] files;
        private byte[] bytes;
        /**
         * -1 unless errResId is called.
         */
        private int errorResId = -1;

        public Builder() {
            // Every request from this builder starts with this header, GET and image requests
            // included.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }

        public UserCenterRequest buildGet() {
            // The builder's maps are passed, not copied, so later builder calls also change
            // requests already built.
            return new UserCenterGetRequest(url, tag, params, headers);
        }

        public UserCenterRequest buildImage() {
            return new UserCenterImageRequest(url, tag, params, headers, imageView, errorResId);
        }

        public UserCenterRequest buildPost() {
            return new UserCenterPostRequest(url, tag, params, headers, mediaType, content, bytes, file);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Adds sdk_version and, when missing, mid from UserCenterConfig.MID to the caller's own
         * map before copying it in; a null or empty map adds nothing, not even sdk_version.
         */
        public Builder params(Map<String, String> params) {
            if (params != null && params.size() > 0) {
                if (params != null && params.size() > 0) {
                    params.put("sdk_version", "and_1.9.5");
                    if (!params.containsKey("mid")) {
                        params.put("mid", UserCenterConfig.MID);
                    }
                    this.params.putAll(params);
                }
            }
            return this;
        }

        /**
         * Unlike params, this adds no sdk_version or mid entries.
         */
        public Builder addParams(String name, String value) {
            if (params == null) {
                params = new IdentityHashMap<String, String>();
            }
            params.put(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null && headers.size() > 0) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder errResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        /**
         * 表单提交的顺序
         */
        public Builder addParamsOrder(Map<String, String> params) {
            // Replaces earlier params with these keys sorted in String order, so "B" precedes "a".
            // It then adds sign: the MD5 from MD5Utils.strMD5 of key=value pairs joined by &, plus
            // UCKey=UserCenterConfig.UCKey. Example: {b=2, a=1} signs a=1&b=2&UCKey= followed by
            // that key.
            if (null != params && params.size() > 0) {

                this.params.clear();

                ArrayList<String> list = new ArrayList<String>(params.keySet());
                Collections.sort(list);
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

                StringBuilder sb = new StringBuilder();
                for (String key : list) {
                    String value = params.get(key);
                    map.put(key, value);
                    // Values are appended raw, and a null one is signed as the text null, though
                    // the POST form later skips it.
                    sb.append(key).append("=").append(value).append("&");
                }
                sb.append(UserCenterRequest.UC_KEY).append("=").append(UserCenterConfig.UCKey);
                String sign = MD5Utils.strMD5(sb.toString());
                map.put(UserCenterRequest.SIGN, sign);

                // Params added after this, including those from params, are appended to this map
                // but not covered by sign.
                this.params = map;
            }
            return this;
        }

    }
}
