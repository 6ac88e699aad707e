package com.taltelix.sdk.util;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the SDK's server protocol: AES/GCM/NoPadding keyed by PBKDF2 (HMAC-SHA1, 10000
 * rounds) of the key text with a random salt. Base64 text without line breaks of the salt (16
 * bytes), the IV (12 bytes) and the sealed message. The server shares it.
 */
public class CryptoUtils {

    private static Cipher cipher(int mode, String key, byte[] head) throws Exception {
        byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(key.toCharArray(), Arrays.copyOf(head, 16), 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, head, 16, 12));
        return cipher;
    }

    public static String encode(String message, String key) throws Exception {
        byte[] head = new byte[28];
        new SecureRandom().nextBytes(head);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, head).doFinal(message.getBytes("UTF-8"));
        byte[] data = Arrays.copyOf(head, head.length + sealed.length);
        System.arraycopy(sealed, 0, data, head.length, sealed.length);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String data, String key) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, bytes).doFinal(bytes, 28, bytes.length - 28);
        return new String(plain, "UTF-8");
    }
}
