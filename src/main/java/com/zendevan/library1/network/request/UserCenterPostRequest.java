/*
 * Builds a POST request whose body is one of four kinds: form fields from the params map, a text
 * string, a byte array or a file. validateParams picks the kind, buildRequestBody creates the
 * matching RequestBody, and buildRequest attaches it with headers and tag. prepareInvoked calls
 * them in that order, so mRequestBody is set before buildRequest reads it.
 */
package com.zendevan.library1.network.request;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserCenterPostRequest extends UserCenterRequest {
    /**
     * Starts as form params; validateParams overwrites it each time a body is built.
     */
    private int type = TYPE_PARAMS;
    private static final int TYPE_PARAMS = 0X001;
    private static final int TYPE_STRING = 0X002;
    private static final int TYPE_BYTES = 0X003;
    private static final int TYPE_FILE = 0X004;

    /**
     * Used when no mediaType is given: octet-stream for bytes and files, text/plain for the
     * string.
     */
    private final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream;charset=utf-8");
    private final MediaType MEDIA_TYPE_STRING = MediaType.parse("text/plain;charset=utf-8");

    private MediaType mediaType;
    private String content;
    private byte[] bytes;
    private File file;

    public UserCenterPostRequest(String requestUrl, String requestTag,
                                 Map<String, String> requestParams,
                                 Map<String, String> mRequestHeaders, MediaType mediaType, String content,
                                 byte[] bytes, File file) {
        super(requestUrl, requestTag, requestParams, mRequestHeaders);
        this.mediaType = mediaType;
        this.content = content;
        this.bytes = bytes;
        this.file = file;
    }

    private void addParams(FormBody.Builder builder, Map<String, String> params) {
        if (builder == null) {
            throw new IllegalArgumentException("builder can not be null .");
        }
        if (params != null && !params.isEmpty()) {
            Set<Entry<String, String>> entries = params.entrySet();
            for (Entry<String, String> entry : entries) {
                // Entries with a null key or value are left out of the form.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    protected Request buildRequest() {
        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new IllegalArgumentException("url can not be empty!");
        }

        Request.Builder builder = new Request.Builder();
        appendHeaders(builder, mRequestHeaders);
        builder.url(mRequestUrl).tag(mRequestTag).post(mRequestBody);
        return builder.build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        validateParams();
        RequestBody body = null;
        // Example: params {a=1} plus content "x" selects TYPE_STRING, so only x is sent as
        // text/plain and the form fields are dropped.
        switch (type) {
            case TYPE_PARAMS:
                FormBody.Builder builder = new FormBody.Builder();
                addParams(builder, mRequestParams);
                body = builder.build();
                break;
            case TYPE_STRING:
                body = RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_STRING, content);
                break;
            case TYPE_BYTES:
                body = RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_STREAM, bytes);
                break;
            case TYPE_FILE:
                // OkHttp reads the file when the body is written, not here.
                body = RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_STREAM, file);
                break;
            default:
                break;
        }
        return body;
    }

    // the last non-empty source wins: params, then content, bytes, file
    protected void validateParams() {
        // If no source is set, type keeps its previous value, TYPE_PARAMS at first, and an empty
        // form is sent.
        int tempType = 0;
        if (mRequestParams != null && !mRequestParams.isEmpty()) {
            type = TYPE_PARAMS;
            tempType++;
        }

        // An empty string counts as unset, while an empty byte array still selects bytes.
        if (!TextUtils.isEmpty(content)) {
            type = TYPE_STRING;
            tempType++;
        }

        if (bytes != null) {
            type = TYPE_BYTES;
            tempType++;
        }
        if (file != null) {
            type = TYPE_FILE;
            tempType++;
        }
    }
}
