/*
 * Declares the string keys for switches that turn on captcha display and several login options; as
 * interface fields, each is implicitly public, static and final.
 */
package com.zendevan.library1.util;

public interface PreferenceKeys {

    // 是否启用验证码功能
    String KEY_ENABLE_SHOW_CAPTCHA = "showCaptcha";

    // 是否启用联合登陆
    String KEY_ENABLE_UNION_LOGIN = "openUnionLogin";

    String KEY_ENABLE_KV = "openWXLogin";

    // 是否启用Weixin登陆
    String KEY_ENABLE_WXLOGIN = "openWXLogin";

    // 是否启用QQ登陆
    String KEY_ENABLE_QQLOGIN = "openQQLogin";

    // 是否启用中国移动认证登陆
    String KEY_ENABLE_CMLOGIN = "openCMLogin";
}
