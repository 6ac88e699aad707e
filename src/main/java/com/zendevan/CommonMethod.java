/*
 * String helpers that mask a phone number, email address or "qq用户" style name before display, and
 * that reject weak passwords. Masking tries phone first, then email, then the QQ name. It returns
 * the input unchanged when nothing matches or the split gives other than two parts.
 */
package com.zendevan;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * 常用方法类
 */
public class CommonMethod {
    /**
     * 处理获取用户的手机号或邮箱
     * @param content   要处理的内容
     * @return  处理后的数据
     */
    public static String getHandledMobileOrEmail(String content) {
        if (isMobileNO(content)) {
            // "13812345678" becomes "138****5678".
            content = content.substring(0, 3) + "****"
                    + content.substring(content.length() - 4, content.length());
        } else if(isEmail(content)){
            StringBuilder sb = new StringBuilder();
            String[] strings = content.split("@");
            if (strings.length == 2) {
                content = sb.append(strings[0].length() < 3 ? strings[0] : strings[0].substring(0, 3) + "******")
                        .append("@").append(strings[1]).toString();
            }
        } else if(!TextUtils.isEmpty(content) && content.toLowerCase(Locale.getDefault()).startsWith("qq用户")){
            StringBuilder sb = new StringBuilder();
            String[] strings = content.split("_");
            if (strings.length == 2) {
                // "qq用户_1234567" becomes "qq用户_123***7". The last character is added only when the
                // suffix is longer than 6, so "qq用户_1234" becomes "qq用户_123***".
                content = sb.append(strings[0]).append("_")
                        .append((strings[1].length() > 3 ? strings[1].substring(0, 3) + "***" : strings[1]))
                        .append(strings[1].length() > 6 ? strings[1].substring(strings[1].length() - 1, strings[1].length()) : "")
                        .toString();
            }
        }
        return content;
    }

    /**
     * 判断是否是邮箱
     * @param str   判断的内容
     */
    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    /**
     * 密码是否由同一个字符组成
     */
    public static boolean isEqualStrPwd(String str) {
        // An empty string throws StringIndexOutOfBoundsException here, so callers must pass at
        // least one character.
        char c = str.charAt(0);
        boolean flag = true;
        for (int i = 0; i < str.length(); i++) {
            if (c != str.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public static boolean isMobileNO(String mobiles) {
        // Checks only for a leading 1 and a length of 11 after trimming. It does not check for
        // digits.
        return (!TextUtils.isEmpty(mobiles)) && mobiles.trim().startsWith("1") && mobiles.trim().length() == 11;
    }

    /**
     * 密码是不是顺序递增
     */
    public static boolean isOrderNumericPwd(String str) {
        boolean isNumberic = true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                isNumberic = false;
                break;
            }
        }
        if (isNumberic) {
            for (int i = 0; i < str.length(); i++) {
                if (i > 0) {
                    int now = Integer.parseInt("" + str.charAt(i));
                    int befor = Integer.parseInt("" + str.charAt(i - 1));
                    // The modulo lets 9 wrap to 0, so "7890" counts as ascending and "1357" does
                    // not. An empty string or a single digit returns true.
                    if (now % 10 != (befor + 1) % 10) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWeakPwd(String str) {
        // Throws on an empty string because of isEqualStrPwd.
        return isEqualStrPwd(str) || isOrderNumericPwd(str);
    }
}
