/*
 * Validates passwords and captcha codes, showing a long toast through ToastUtils for the first
 * rule that fails. isPwdAvailiabled runs its checks in a fixed order, so the message names only
 * the earliest failure.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Four to eight ASCII letters or digits, matched against the whole string.
     */
    private static final String REGEX_CAPTCHA_CODE = "[A-Za-z0-9]{4,8}";

    @Deprecated
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(String str, String toastMsg) {
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showLongToast(toastMsg);
            return true;
        }
        return false;
    }

    public static boolean isPwdAvailiabled(String pwd) {
        if (isEmpty(pwd, "密码不能为空"))
            return false;
        // Length is measured on the trimmed password, but the later pattern checks see the
        // untrimmed one.
        if (pwd.trim().length() <= 5) {
            ToastUtils.showLongToast("密码最少6个字符！");
            return false;
        } else if (pwd.trim().length() > 16) {
            ToastUtils.showLongToast("密码最多16个字符！");
            return false;
        } else if (isStrSameChar(pwd)) {
            ToastUtils.showLongToast("密码弱，不可为重复字符");
            return false;
        }else if(isContiuneChar(pwd)){
            ToastUtils.showLongToast("密码弱，不可为连续字符");
            return false;
        }else if(isSpecialChar(pwd)){
            ToastUtils.showLongToast("密码太简单，请重新设置!");
            return false;
        }
        return true;
    }
    /*
     * 是否密码为连续字符
     */
    private static boolean isContiuneChar(String pwd) {
        // Compares the last digits of character codes: for "123456", '1' is 49 and (49+1)%10 = 0
        // equals 50%10 = 0 for '2', so each step matches; '9' to '0' gives 58%10 = 8 and 48%10 =
        // 8, so "7890" also counts as continuous.
        int len = pwd.length();
        boolean conti = true;
        for (int i = 1; i < len; i++) {
            char pre = pwd.charAt(i - 1);
            char c = pwd.charAt(i);
            int a = (pre + 1) % 10;
            int b = c % 10;
            if (a != b) {
                conti = false;
                break;
            }
        }
        return conti;
    }

    public static boolean isCaptchaCodeAvailiabled(String captchaCode) {
        return isCaptchaCodeAvailiabled(captchaCode, null);
    }

    private static boolean isSpecialChar(String pwd){
        // The exact matches and prefixes are case-sensitive, so "QWERTY" passes this check.
        if("qwerty".equals(pwd)||"eeeee1".equals(pwd)||"eyphed".equals(pwd)||pwd.startsWith("qazwsx")
         ||pwd.startsWith("qwert")||pwd.startsWith("edcwsx")){
            return true;
        }
        return false;
    }

    /**
     * 验证验证码合法性
     */
    public static boolean isCaptchaCodeAvailiabled(String captchaCode, String toastMsg) {
        // A null captchaCode makes matcher throw NullPointerException; an empty toastMsg means the
        // check fails without a toast.
        boolean ret = Pattern.compile(REGEX_CAPTCHA_CODE).matcher(captchaCode).matches();
        if (!ret) {
            if (!isEmpty(toastMsg))
                ToastUtils.showLongToast(toastMsg);
            return false;
        }
        return true;
    }

    /*
     * 是否是重复字符串
     */
    private static boolean isStrSameChar(String str) {
        // True when every character equals the one before it, as in "aaaaaa"; strings of length 0
        // or 1 also count as same.
        int len = str.length();
        boolean same = true;
        for (int i = 1; i < len; i++) {
            char old = str.charAt(i - 1);
            char c = str.charAt(i);
            if (old != c) {
                same = false;
                break;
            }
        }
        return same;
    }
}
