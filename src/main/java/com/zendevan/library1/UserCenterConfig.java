/*
 * Holds the account center's process-wide settings. These are fixed header names and
 * SharedPreferences key names, mutable static switches that other classes read, such as DEBUG,
 * which RequestURL copies when it loads, and one helper that writes six login-option integers to
 * preferences through DataUtil.
 */
package com.zendevan.library1;

import android.content.Context;

import com.zendevan.library1.util.DataUtil;

public class UserCenterConfig {
    /** 账号中心request敲门请求version */
    public static final String REQUEST_VERSION = "and_1.9.5";

    /**
     * Header names for cookies sent by the server and cookies sent back to it.
     */
    public static final String KEY_HEADER_SET_COOKIE ="Set-Cookie";
    public static final String KEY_HEADER_COOKIE ="Cookie";

    /**保存用户信息时用到的SharePreference*/
    public static final String USER_CENTER_SHARE_PREFERENCE = "user.center";
    /**保存用户登录或绑定的手机号码*/
    public static final String KEY_LOGIN_PHONE = "usercenter_phone";
    /** 保存用户的ID*/
    public static final String KEY_LOGIN_PASSID = "usercenter_passid";
    /** 保存用户的用户名*/
    public static final String KEY_LOGIN_USERNAME = "usercenter_name";

    // 联合登录相关键
    public static final String KEY_UNION_LOGIN_COOKIE = "usercenter_union_cookie";
    public static final String KEY_UNION_LOGIN_PHONE = "usercenter_union_phone";
    public static final String KEY_UNION_LOGIN_PASSID = "usercenter_union_passid";
    /**
     * These fields are not final, so any code can reassign them at run time, and every reader in
     * the process sees the change.
     */
    public static String PACKAGE_NAME = "";
    public static String MID = "";
    public static String UCKey = "";
    public static String UNION_TYPE = "com.loginsdk";
    /**
     * 是否为调试模式
     */
    public static boolean DEBUG = false;
    /** 是否启用回掉 */
    public static boolean GLOBAL_ENABLE_DELEGATE_CALLBACK = true;
    /** 是否启用参数合法校验 */
    public static boolean GLOBAL_ENABLE_CHECK_INPUT_PARAMS = true;
    public static final int NETWORK_CONNECT_TIMEOUT = 30000;

    /**
     * Each argument is stored as an int preference under a fixed key named after the option. The
     * context comes from the manager singleton, so that singleton must already hold an application
     * context for anything to be saved.
     */
    public static void saveAppDefaultConfig(int showCaptcha, int openCMLogin, int openWXLogin, int openQQLogin, int openSinaLogin, int openUnionLogin){

        Context context = UserCenter2345Manager.getInstance().getApplicationContext();
        // With no context available the call returns silently and nothing is written or reported.
        if(context != null) {
            DataUtil.setIntPre(context, "showCaptcha", showCaptcha);
            DataUtil.setIntPre(context, "openCMLogin", openCMLogin);
            DataUtil.setIntPre(context, "openWXLogin", openWXLogin);
            DataUtil.setIntPre(context, "openQQLogin", openQQLogin);
            DataUtil.setIntPre(context, "openSinaLogin", openSinaLogin);
            DataUtil.setIntPre(context, "openUnionLogin", openUnionLogin);
        }
    }
}
