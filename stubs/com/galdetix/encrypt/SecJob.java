package com.galdetix.encrypt;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the encryption library of the task server's protocol (its a/b are encrypt/decrypt of
 * text). The real library's cipher and keys are not in the tree; this one is AES/CBC/PKCS5 with the
 * stand-in's own key, Base64 text, and the task server's stand-in uses it too. Either call gives null
 * when the text cannot be handled.
 */
public class SecJob {

    private static final byte[] KEY = "SECJOB_STANDIN_K".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "SECJOB_STANDIN_I".getBytes(StandardCharsets.UTF_8);

    /** Encrypts text. */
    public static String a(Context context, String text) {
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts what a() made. */
    public static String b(Context context, String text) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
