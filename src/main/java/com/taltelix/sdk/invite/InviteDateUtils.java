/*
 * Turns a timestamp string counted in seconds into a "yyyy.MM.dd" date string, and returns an
 * empty string for null or empty input.
 */
package com.taltelix.sdk.invite;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class InviteDateUtils {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    public static String formatTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        // timestamp is given in seconds
        long millis = Long.valueOf(timestamp) * 1000L;
        return DATE_FORMAT.format(millis);
    }
}
