package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/** Stand-in (Volley fork): reads the charset and the cache headers of a reply. */
public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /** The cache entry the reply asks for; max-age gives its lifetime. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        long now = System.currentTimeMillis();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.serverDate = now;
        // Only max-age is read; stock Volley also honours no-cache, no-store, Expires and the Date
        // header.
        String control = response.headers == null ? null : response.headers.get("Cache-Control");
        long maxAge = 0;
        if (control != null) {
            for (String token : control.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        maxAge = 0;
                    }
                }
            }
        }
        entry.etag = response.headers == null ? null : response.headers.get("ETag");
        entry.softTtl = now + maxAge * 1000;
        entry.ttl = entry.softTtl;
        return entry;
    }
}
