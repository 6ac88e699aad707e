/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get, and
 * builds simple device checks on top of that. A reflection failure is printed and becomes a null
 * or empty result rather than an exception.
 */
package com.pelvivia.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 *
 * classname：SystemPropUtil<br/>
 * description：获取系统信息工具类<br/>
 */
public class SystemPropUtil {


    public static String getSystemProperty(String propertyName) {
        String propertyValue = null;
        try {
            Class<?> spClz = Class
                    .forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            Object getInt = method.invoke(null, propertyName);
            propertyValue = (String) getInt;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyValue;
    }


    /**
     * 判断依据：是否具有ro.yunos.version属性，或者java.vm.name是否包含lemur<br/>
     *
     * @return true:阿里云系统。
     */
    public static boolean isYunos() {
        String vmName = null;
        String yunosVersionName = null;

        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            yunosVersionName = (String) method.invoke(null, "ro.yunos.version");
            // java.vm.name is read here as a system property, not through System.getProperty.
            vmName = (String) method.invoke(null, "java.vm.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True if either check passes. If the first read fails, the second is never made, so both
        // values stay null and the result is false.
        return (vmName != null && vmName.toLowerCase().contains("lemur")) || (yunosVersionName != null && yunosVersionName.trim().length() > 0);
    }


    public static String getYunosVersion() {
        String yunosVersionName = null;
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            yunosVersionName = (String) method.invoke(null, "ro.yunos.version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A version made only of whitespace counts as absent and gives an empty string.
        if (yunosVersionName != null && yunosVersionName.trim().length() > 0) {
            return yunosVersionName;
        }
        return "";
    }


    public static boolean isBrand(String brand) {
        String brandName = getSystemProperty("ro.product.brand");
        // The brand must match exactly, ignoring case; an unreadable or empty brand never matches.
        return !TextUtils.isEmpty(brandName) && brandName.equalsIgnoreCase(brand);
    }

    /**
     * Drops everything before the first digit; for example, V9.1 gives 9.1. With no digit at all,
     * first stays 0 and the whole string is returned.
     */
    public static String substringFromFirstDigit(String osVersion) {
        String result = "";
        if (!TextUtils.isEmpty(osVersion)) {
            try {
                int first = 0;
                int length = osVersion.length();
                for (int i = 0; i < length; i++) {
                    char c = osVersion.charAt(i);
                    if (Character.isDigit(c)) {
                        first = i;
                        break;
                    }
                }
                result = osVersion.substring(first, length);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
