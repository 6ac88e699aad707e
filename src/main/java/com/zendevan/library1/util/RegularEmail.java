package com.zendevan.library1.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Whether a text is an email address.
 */
public class RegularEmail {

    public static boolean isValidEmail(String email) {
        // The whole text must match, so surrounding spaces or extra text fail.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
