/*
 * Parses text to a double and returns a default (0.0 unless one is given) for null, empty or
 * unparsable input; a parse failure is printed, not thrown.
 */
package com.taltelix.sdk.util;

import android.text.TextUtils;

public class ParseUtils {
    private static final double NUMBER_ZERO_DOUBLE = 0.0;

    public static double parseDouble(String str) {
        return parseDouble(str, NUMBER_ZERO_DOUBLE);
    }
    public static double parseDouble(String str, double def) {
        double result = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
