/*
 * Defines the account service's endpoint URLs as compile-time-style constants, each made of a
 * scheme prefix, one fixed host and an API path. The scheme depends on UserCenterConfig.DEBUG as
 * read when this class is initialised. Other classes use these strings as request targets, for
 * example login, phone or email binding and verification codes, password recovery, avatars,
 * captcha and union login.
 */
package com.zendevan.library1.network;

import com.zendevan.library1.UserCenterConfig;

public class RequestURL {
    /**
     * Copied once during class initialisation. Setting UserCenterConfig.DEBUG after RequestURL has
     * been loaded does not change any URL here, so it must be set before RequestURL is first used.
     */
    private static boolean DEBUG = UserCenterConfig.DEBUG;

    /**
     * 请求链接选择 http:// 或 https://
     */
    private static final String HTTP_PREFIX = DEBUG ? "http://" : "https://";
    private static final String BASE_URL = HTTP_PREFIX + "passport.accounts.example";

    /**
     * Concatenating the prefix and host directly yields the same string as BASE_URL, so these
     * constants point at the same server as the others.
     */
    public static final String FETCH_FTOKEN = HTTP_PREFIX + "passport.accounts.example" + "/clientapi/check/faction";
    public static final String LOGIN = BASE_URL + "/clientapi/login";
    public static final String LOGIN_PHONE_MSG = BASE_URL + "/clientapi/phone/login";
    public static final String QQ_LOGIN = BASE_URL + "/clientapi/qq/remote";
    /**
     * The WeChat and China Mobile login constants also repeat the prefix-plus-host form rather
     * than using BASE_URL, with an identical result.
     */
    public static final String WECHAT_LOGIN = HTTP_PREFIX + "passport.accounts.example" + "/weixin/loginSDK";

    //登陆
    public static final String MOBILE_LOGIN = HTTP_PREFIX + "passport.accounts.example" + "/oauth/chinaMobile";
    /**
     * Registration endpoints follow. The phone paths sit under /clientapi/phone and the
     * registration paths under /clientapi/reg.
     */
    public static final String PHONE_CHECK_REGCODE = BASE_URL + "/clientapi/phone/checkRegCode";

    public static final String REG_PHONE = BASE_URL + "/clientapi/reg/phone";
    public static final String REG_QUICK = BASE_URL + "/clientapi/phone/quickReg";
    public static final String REG_EMAIL = BASE_URL + "/clientapi/reg/email";

    /**
     * Three phone code senders share one prefix and differ only by purpose: verify, bind and edit.
     */
    public static final String PHONE_SEND_VERIFY_CODE = BASE_URL + "/clientapi/phone/sendVerifyCode";
    public static final String PHONE_SEND_BIND_CODE = BASE_URL + "/clientapi/phone/sendBindCode";
    public static final String PHONE_SEND_EDIT_CODE = BASE_URL + "/clientapi/phone/sendEditCode";
    public static final String PHONE_BIND = BASE_URL + "/clientapi/phone/bind";
    public static final String PHONE_EDIT = BASE_URL + "/clientapi/phone/edit";
    /**
     * The email code endpoints mirror the phone ones under /clientapi/email.
     */
    public static final String EMAIL_SEND_VERIFT_CODE = BASE_URL + "/clientapi/email/sendVerifyCode";
    public static final String EMAIL_SEND_BIND_CODE = BASE_URL + "/clientapi/email/sendBindCode";
    public static final String EMAIL_SEND_EDIT_CODE = BASE_URL + "/clientapi/email/sendEditCode";
    public static final String EMAIL_BIND = BASE_URL + "/clientapi/email/bind";
    public static final String EMAIL_EDIT = BASE_URL + "/clientapi/email/edit";
    public static final String SETPASSWORD = BASE_URL + "/clientapi/password/setPassword";
    public static final String PASSWORD = BASE_URL + "/clientapi/password";
    public static final String AUTHORIZE = BASE_URL + "/clientapi/authorize";
    /**
     * The captcha path sits directly under the host, not under /clientapi like most of the others.
     */
    public static final String CAPTCHA = BASE_URL + "/captcha";
    public static final String USER_INFO = BASE_URL + "/clientapi/user/info";
    /**
     * 手机验证码校验
     */
    public static final String PHONE_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/phone/checkVerifyCode";
    /**
     * 邮箱验证码校验
     */
    public static final String EMAIL_CHECK_VERIFY_CODE = BASE_URL + "/clientapi/email/checkVerifyCode";
    /**
     * The authorize upgrade path extends the AUTHORIZE path by one segment.
     */
    public static final String AUTHORIZE_UPGRADE = BASE_URL + "/clientapi/authorize/upgrade";

    /**
     * 密码找回
     */
    public static final String PWD_FIND_TYPE = BASE_URL + "/clientapi/find/type";
    /**
     * The password-recovery endpoints share /clientapi/find and differ only in the last segment.
     */
    public static final String PWD_FIND = BASE_URL + "/clientapi/find/find";
    public static final String PWD_FIND_SENDCODE = BASE_URL + "/clientapi/find/sendcode";
    public static final String PWD_FIND_CHECKCODE = BASE_URL + "/clientapi/find/checkcode";

    /**
     * 头像
     */
    public static final String AVATOR_UPLOAD = BASE_URL + "/clientapi/avatar/upload";
    /**
     * The avatar upload and avatar URL lookup both sit under /clientapi/avatar.
     */
    public static final String AVATOR_URL = BASE_URL + "/clientapi/avatar/url";


    /**
     * 手机状态
     */
    public static final String PHONE_STATUS_URL = BASE_URL + "/clientapi/check/phoneStatus";

    /**
     * 是否显示图形验证码的开关
     */
    public static final String IS_ENABLE_SHOW_CAPTCHA_URL = BASE_URL + "/clientapi/check/isEnableShowCaptcha";

    /**
     * 手机快捷验证码
     */
    public static final String REGCODE_QUICK_URL = BASE_URL + "/clientapi/phone/sendRegCode/quick";
    /**
     * Differs from REGCODE_QUICK_URL only by the trailing /quick segment.
     */
    public static final String PHONE_SEND_REGCODE = BASE_URL + "/clientapi/phone/sendRegCode";

    public static final String PHONE_SEND_LOGIN_CODE = BASE_URL + "/clientapi/phone/sendLoginCode";

    /**
     *联合登陆配置项接口
     */
    public static final String UNION_LOGIN_FONFIG_URL=BASE_URL+"/clientapi/UnionLogin/GetConfig";

    /**
     * 联合登陆
     */
    public static final String UNION_LOGIN_URL=BASE_URL+"/clientapi/UnionLogin";






    /**
     * 带验证码发送验证吗
     */
    public static final String PHONE_SEND_REG_CODE_CAPTCHA = BASE_URL+"/clientapi/phone/sendRegPhoneCode/quick";
    /**
     * The captcha-aware code senders and the phone-based login or registration endpoints all use
     * the /clientapi/phone path family.
     */
    public static final String PHONE_SEND_LOGIN_CODE_CAPTCHA = BASE_URL+"/clientapi/phone/sendLoginPhoneCode";
    public static final String LOGIN_WITH_REGITERED = BASE_URL+"/clientapi/phone/LoginByPhone";
    public static final String LOGIN_WITH_UNREGISTER = BASE_URL+"/clientapi/phone/QuickRegByPhone";
}
