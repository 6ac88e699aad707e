package com.norbetro.util;

import android.text.TextUtils;

/**
 * Number parsing that never throws.
 */
public class ParseUtils {

    /** The number in text, or 0 for null, empty or unparsable text. */
    public static int parseInt(String text) {
        return parseIntOrDefault(text, 0);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse. Overflowing text such as "3000000000" throws
            // NumberFormatException and falls back to the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
