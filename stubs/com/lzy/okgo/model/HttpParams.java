package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Stand-in for OkGo's form parameters. */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
