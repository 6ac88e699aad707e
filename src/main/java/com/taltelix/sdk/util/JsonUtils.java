package com.taltelix.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

/**
 * fastjson helpers; each gives null when the text is empty or does not parse.
 */
public class JsonUtils {

    public static <T> T parseObjectByType(String json, TypeReference<T> type) {
        try {
            // A null or "" text returns null without calling fastjson. A parse or type error also
            // gives null after logging, so a caller cannot tell bad text from none.
            return json == null || json.isEmpty() ? null : JSON.parseObject(json, type);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "parseObjectByType: " + e);
            return null;
        }
    }

    public static <T> T parseObjectByClass(String json, Class<T> clazz) {
        try {
            return json == null || json.isEmpty() ? null : JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "parseObjectByClass: " + e);
            return null;
        }
    }

    public static JSONObject parseJsonObject(String json) {
        try {
            return json == null || json.isEmpty() ? null : JSON.parseObject(json);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "parseJsonObject: " + e);
            return null;
        }
    }

    public static String toJsonString(Object object) {
        try {
            // Gives null on a serialisation error, so check the result before sending it.
            return JSON.toJSONString(object);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "toJsonString: " + e);
            return null;
        }
    }
}
