/*
 * Decrypts hex-encoded AES data. decryptString turns the hex into bytes, decrypts them in CBC mode
 * with a fixed 16-character IV and key written in the method, and decodes the result as UTF-8.
 * Each step returns null on bad input or failure, and that null passes through to the caller.
 */
package com.norbetro.util;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ResponseDecryptor {

    public static String decryptString(String hex) {
        String result = null;
        if(!TextUtils.isEmpty(hex)) {
            byte[] encrypted = hexToBytes(hex);
            String iv = "IV_PLACEHOLDER16";
            String key = "KEY_PLACEHOLDER_";
            byte[] decrypted = decryptBytes(encrypted, iv, key);
            if(decrypted != null) {
                try {
                    result = new String(decrypted, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Needs a 16-character IV and a key of 16, 24 or 32 characters, the AES key sizes; otherwise
     * it returns null. Mode 2 is Cipher.DECRYPT_MODE. With NoPadding the data length must be a
     * multiple of 16, or doFinal throws and null is returned. Decrypted bytes are returned as they
     * are, with nothing removed from the end.
     */
    public static byte[] decryptBytes(byte[] data, String iv, String key) {
        if(data == null) {
            return null;
        } else if(!TextUtils.isEmpty(iv) && iv.length() == 16) {
            if(TextUtils.isEmpty(key) || key.length() != 16 && key.length() != 24 && key.length() != 32) {
                return null;
            } else {
                byte[] decrypted = null;

                try {
                    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(2, keySpec, ivSpec);
                    decrypted = cipher.doFinal(data);
                    return decrypted;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads two hex digits per byte, high digit first; for example "1f" gives 16*1+15 = 31. An odd
     * final digit is ignored, and any non-hex digit makes the result null.
     */
    public static byte[] hexToBytes(String hex) {
        if(!TextUtils.isEmpty(hex)) {
            try {
                byte[] bytes = new byte[hex.length() / 2];

                for(int index = 0; index < hex.length() / 2; ++index) {
                    String high = hex.substring(2 * index, 2 * index + 1);
                    String low = hex.substring(2 * index + 1, 2 * index + 2);
                    bytes[index] = (byte)(16 * Integer.parseInt(high, 16) + Integer.parseInt(low, 16));
                }

                return bytes;
            } catch (Exception e) {
                ;
            }
        }

        return null;
    }
}
