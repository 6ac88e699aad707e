/*
 * Treats a string as a mobile number when, after trimming, it has 11 characters and starts with 1;
 * the other characters are not checked.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

public class RegularPhone {

    public static boolean isMobile(String phone) {
        if(TextUtils.isEmpty(phone)){
            return false;
        }
        //1开头的11位手机号
        if (phone.trim().startsWith("1") && phone.trim().length() == 11) {
            return true;
        }
        return false;
    }

}
