/*
 * Encrypts and decrypts message text through CryptoUtils, keyed either by the current user's sign
 * key or by a fixed key string. The two-argument overloads read the shared static encryptEnabled
 * switch, and the three-argument overloads take the switch explicitly.
 */
package com.taltelix.sdk.http.api;

import android.text.TextUtils;

import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.CryptoUtils;

public class ResponseCipher {
    //是否启用加解密功能
    public static boolean encryptEnabled = true;

    public static String encrypt(boolean useSignKey, String message){
        return encrypt(encryptEnabled, useSignKey, message);
    }

    public static String encrypt(boolean enabled, boolean useSignKey, String message){
        String data = null;
        // Null or empty input, or a disabled switch, passes through unchanged, so callers get
        // plain text back when encryption is off.
        if(!TextUtils.isEmpty(message) && enabled){

            // The same choice of key must be made on both sides, because text encoded with the
            // sign key cannot be decoded with the fixed key.
            String key = useSignKey ? UserManager.getInstance().getSignKey() : "DEFAULT_KEY_PLACEHOLDER";
            try {
                data = CryptoUtils.encode(message, key);
            } catch (Exception e) {
                // On failure the exception is only printed and null is returned.
                e.printStackTrace();
            }
        }else{
            data = message;
        }
        return data;
    }

    public static String decrypt(boolean useSignKey, String data){
        return decrypt(encryptEnabled, useSignKey, data);
    }

    public static String decrypt(boolean enabled, boolean useSignKey, String data){
        String message = null;
        // Same pass-through rule as encrypt: empty data or a disabled switch returns the input as
        // is.
        if(!TextUtils.isEmpty(data) && enabled){

            String key = useSignKey ? UserManager.getInstance().getSignKey() : "DEFAULT_KEY_PLACEHOLDER";
            try {
                message = CryptoUtils.decode(data, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            message = data;
        }
        return message;
    }
}
