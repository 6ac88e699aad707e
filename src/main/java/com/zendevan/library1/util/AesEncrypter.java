/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns uppercase hex, and
 * decrypt(String) reverses that. Both public methods use the class's fixed KEY and IV strings,
 * which createKey and createIV pad with '0' or cut to 16 characters before UTF-8 encoding. encrypt
 * goes from string to UTF-8 bytes, then the cipher, then byte2hex; decrypt goes from hex2byte to
 * the cipher to a UTF-8 string. Failures are printed and returned as "" or null rather than
 * thrown.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter {

    private static final String ALGORITHM_NAME = "AES";
    private static final String CipherMode = "AES/CBC/PKCS5Padding";
    /**
     * createIV and createKey pad or cut these strings to 16 characters, so any length works, but
     * both must be non-empty or the byte-level methods return null.
     */
    private static final String IV = "YOUR_AES_IV";
    private static final String KEY = "YOUR_AES_KEY";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Each byte is masked with 0xFF so negative bytes are not sign-extended, and one-digit results
     * get a leading 0: bytes {10, -1} give "0a" and "ff", then "0AFF". A null array gives "".
     */
    private static String byte2hex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0x00FF);
            if (hex.length() == 1) {
                buffer.append("0");
            }
            buffer.append(hex);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * Builds exactly 16 characters: null counts as empty, short input is right-padded with '0' and
     * long input is cut, so "abc" becomes "abc" plus thirteen '0's; sixteen ASCII characters give
     * the 16-byte block CBC needs.
     */
    private static IvParameterSpec createIV(String iv) {
        if (iv == null) {
            iv = "";
        }
        StringBuffer buffer = new StringBuffer(16);
        buffer.append(iv);
        while (buffer.length() < 16) {
            buffer.append("0");
        }
        if (buffer.length() > 16) {
            buffer.setLength(16);
        }
        byte[] data = null;
        try {
            data = buffer.toString().getBytes(DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(data);
    }

    /**
     * Same padding and truncation as createIV; sixteen ASCII characters give a 128-bit AES key.
     */
    private static SecretKeySpec createKey(String key) {
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] data = null;
        try {
            data = sb.toString().getBytes(DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec key2 = new SecretKeySpec(data, ALGORITHM_NAME);
        return key2;
    }

    /**
     * 解密
     *
     * @param sSrc 内容
     * @return String
     */
    public static String decrypt(String sSrc) {
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }
        byte[] data = null;
        try {
            data = hex2byte(sSrc);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // If hex2byte threw, data is still null here and this returns null, so malformed input
        // yields null while empty input yielded "" above.
        byte[] encrypted1 = decrypt(data, KEY, IV);
        if (encrypted1 == null) {
            return null;
        }
        String originalString = null;
        try {
            originalString = new String(encrypted1, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return originalString;
    }

    /**
     * 解密
     *
     * @param data  内容
     * @param key   密码
     * @param myIV  偏移量
     * @return byte[]
     */
    private static byte[] decrypt(byte[] data, String key, String myIV) {
        // Returns null when data is null, when key or IV is empty, or when init or doFinal throws,
        // for instance when the padding does not check out under this key.
        if (data == null) {
            return null;
        }
        byte[] original = null;
        try {
            if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(myIV))) {
                SecretKeySpec keyspec = createKey(key);
                Cipher cipher = Cipher.getInstance(CipherMode);
                IvParameterSpec ivSpec = createIV(myIV);
                cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

                original = cipher.doFinal(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }

    /**
     * 加密
     */
    public static String encrypt(String sSrc) {
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }
        byte[] compress = null;
        try {
            compress = sSrc.getBytes(DEFAULT_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encrypted = encrypt(compress, KEY, IV);
        // byte2hex turns a null cipher result into "", so a failed encryption returns an empty
        // string; decrypt(String) accepts this uppercase hex in either case.
        String hex = byte2hex(encrypted);
        return hex;
    }


    /**
     * 加密
     *
     * @param data 内容
     * @param key  密码
     * @param myIV 偏移量
     * @return byte[]
     */
    private static byte[] encrypt(byte[] data, String key, String myIV) {
        if (data == null) {
            return null;
        }
        byte[] result = null;
        if (TextUtils.isEmpty(key) || (TextUtils.isEmpty(myIV))) {
            return null;
        }
        try {

            SecretKeySpec keyspec = createKey(key);
            Cipher cipher = Cipher.getInstance(CipherMode);
            IvParameterSpec ivSpec = createIV(myIV);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads two hex digits per byte; an odd trailing digit is dropped and input shorter than 2
     * gives an empty array. Example: "0AFF" gives {10, -1}. Non-hex characters throw
     * NumberFormatException to the caller.
     */
    private static byte[] hex2byte(String hex) {
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        }
        hex = hex.toLowerCase();
        byte[] seperate = new byte[hex.length() / 2];
        for (int i = 0; i < seperate.length; i++) {
            seperate[i] = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
        }
        return seperate;
    }

}
