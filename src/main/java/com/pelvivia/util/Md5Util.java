/*
 * Hashing helpers. md5 returns a lowercase 32-character hex digest. xorEncodeBase64 hashes the key
 * with md5, uses that hex text as a repeating XOR key over the input bytes, and Base64-encodes the
 * result.
 */
package com.pelvivia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * classname：Md5Util<br/>
 * description：MD5 加密工具类<br/>
 */
public class Md5Util {

    /**
     * MD5 32biy 加密 一般用于生成校验码
     *
     * @param str
     * @return String
     */
    public static String md5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        byte[] byteArray = str.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer("");
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = (md5Bytes[i] & 0xff);
            // Pads single-digit values so each byte gives two hex characters; for example, 0x0a
            // becomes 0a, not a.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


    /**
     * XOR异或运算加密
     *
     * @param sourceKey      密钥，内部先做md5
     * @param sourceString 需要加密的字符串
     * @return String 异或后Base64编码的字符串
     */
    public static String xorEncodeBase64(String sourceKey, String sourceString) {

        String str = Md5Util.md5(sourceKey);

        String encodestr = null;

        byte[] bytekey = str.getBytes();

        byte[] stringbyte = sourceString.getBytes();

        int keylen = bytekey.length;

        int len = stringbyte.length;

        int c = 0, d = 0;

        byte[] bstring = new byte[stringbyte.length];

        for (int i = 0; i < len; i++) {
            c = i % keylen;
            // The key repeats by index: with the 32-character hex key, byte index 32 uses key
            // character 0 again.
            d = (((int) stringbyte[i]) ^ ((int) str.charAt(c)));
            bstring[i] = (byte) d;

        }

        try {

            // Base64.DEFAULT inserts line breaks into long output.
            encodestr = new String(Base64.encode(bstring, Base64.DEFAULT),
                    "utf-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        return encodestr;

    }

}
