package com.taltelix.sdk.util;

import java.security.MessageDigest;

/**
 * Lower-case hex md5 of a text's UTF-8 bytes.
 */
public class Md5Utils {

    /**
     * A null text or a failing digest both give "", so this never throws.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff reads the byte as 0..255, so %02x always writes two digits; -1 becomes
                // "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
