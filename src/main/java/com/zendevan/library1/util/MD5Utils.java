package com.zendevan.library1.util;

import java.security.MessageDigest;

/**
 * Lower-case hex md5 of a text's UTF-8 bytes; "" for null.
 */
public class MD5Utils {

    /**
     * A null text or a failing digest gives "", so this never throws.
     */
    public static String strMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so a result is always 32 characters long, or "".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
