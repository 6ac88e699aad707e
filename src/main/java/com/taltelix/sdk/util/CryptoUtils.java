package com.taltelix.sdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the SDK's server protocol: AES/ECB/PKCS5Padding keyed by the md5 of the key text,
 * Base64 text without line breaks. The server shares it.
 */
public class CryptoUtils {

    private static Cipher cipher(int mode, String key) throws Exception {
        // The 16-byte MD5 digest makes a 128-bit AES key from a key text of any length.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }

    /**
     * A new Cipher on every call, since a Cipher must not be shared across threads.
     */
    public static String encode(String message, String key) throws Exception {
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("UTF-8"));
        // NO_WRAP keeps the result on one line, so it fits in a single request field.
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String decode(String data, String key) throws Exception {
        // DEFAULT also accepts text with line breaks. A wrong key or damaged data usually fails in
        // doFinal with a padding error.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }
}
