/*
 * Builds a request signature: the MD5 of the parameters in sorted key order, followed by the
 * configured UCKey.
 */
package com.zendevan.library1.util;

import com.zendevan.library1.UserCenterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParamsUtils {

    public static String buildSign(Map<String, String> tempParamsMap) {
        if (tempParamsMap == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Keys sort in String natural order, which is case-sensitive, so {b=2, a=1} yields
        // "a=1&b=2&UCKey=" plus UserCenterConfig.UCKey; a null value is appended as the text
        // "null".
        ArrayList<String> list = new ArrayList<>(tempParamsMap.keySet());
        Collections.sort(list);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String key : list) {
            String value = tempParamsMap.get(key);
            map.put(key, value);
            sb.append(key).append("=").append(value).append("&");
        }
        String mUCKey = UserCenterConfig.UCKey;
        sb.append("UCKey").append("=").append(mUCKey);
        return MD5Utils.strMD5(sb.toString());
    }

}
