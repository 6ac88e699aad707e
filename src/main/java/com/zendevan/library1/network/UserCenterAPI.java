package com.zendevan.library1.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of each account server call, named after what they carry; the project id is
 * sent as "mid". Each map is new and may be added to.
 */
public class UserCenterAPI {

    /**
     * Every map is a LinkedHashMap, so the fields go out in the order they are put.
     */
    public static Map<String, String> autoAuthorize(String mid, String t, String sign) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "t", t);
        put(params, "sign", sign);
        return params;
    }

    public static Map<String, String> emailBind(String mid, String email, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "email", email);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> emailCheckVerifyCode(String mid, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> emailEdit(String mid, String email, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "email", email);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> emailSendBindCode(String mid, String email) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "email", email);
        return params;
    }

    /**
     * The only call that sends "from" along with the email and code.
     */
    public static Map<String, String> emailSendEditCode(String mid, String email, String code, String from) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "email", email);
        put(params, "code", code);
        put(params, "from", from);
        return params;
    }

    public static Map<String, String> emailSendVerifyCode(String mid) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        return params;
    }

    /**
     * Takes no mid. The account is named by "username".
     */
    public static Map<String, String> findPwdType(String username, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "username", username);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> getFTokenParams(String mid, String innerVersion, String version) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "innerVersion", innerVersion);
        put(params, "version", version);
        return params;
    }

    public static Map<String, String> getUnionLoginAppConfig(String mid, String column) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "column", column);
        return params;
    }

    public static Map<String, String> isEnableShowCaptcha(String mid, String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        return params;
    }

    /**
     * Sends no "mid". The code field goes as "" when no code is given.
     */
    public static Map<String, String> login(String username, String password, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "username", username);
        put(params, "password", password);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> loginPhoneMsg(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    /**
     * Takes only the old and new password. Which account they belong to is not among these fields.
     */
    public static Map<String, String> password(String oldPassword, String password) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "oldPassword", oldPassword);
        put(params, "password", password);
        return params;
    }

    public static Map<String, String> phoneBind(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> phoneCheckRegCode(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> phoneEdit(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> phoneCheckVerifyCode(String mid, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> phoneSendBindCode(String mid, String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        return params;
    }

    public static Map<String, String> phoneSendEditCode(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    /**
     * The value goes out as "captcha", not "code" as in the other send-code calls.
     */
    public static Map<String, String> phoneSendRegCode(String mid, String phone, String captcha) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "captcha", captcha);
        return params;
    }

    public static Map<String, String> phoneSendVerifyCode(String mid) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        return params;
    }

    public static Map<String, String> phoneStatus(String mid, String phone) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        return params;
    }

    /**
     * The three pwdFind calls name the account by "source", not by phone or email.
     */
    public static Map<String, String> pwdFind(String source, String code, String password) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "source", source);
        put(params, "code", code);
        put(params, "password", password);
        return params;
    }

    public static Map<String, String> pwdFindCheckCode(String source, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "source", source);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> pwdFindSendCode(String source) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "source", source);
        return params;
    }

    /**
     * The token key is "access_token" with an underscore, unlike the other camel-case fields.
     */
    public static Map<String, String> qqLogin(String openid, String accessToken) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "openid", openid);
        put(params, "access_token", accessToken);
        return params;
    }

    public static Map<String, String> regPhone(String mid, String phone, String password, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "password", password);
        put(params, "code", code);
        return params;
    }

    public static Map<String, String> regPhoneQuick(String mid, String phone, String code) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "phone", phone);
        put(params, "code", code);
        return params;
    }

    /**
     * A single field.
     */
    public static Map<String, String> setPassword(String password) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "password", password);
        return params;
    }

    /**
     * "data" is sent as given; this map neither encodes nor checks it.
     */
    public static Map<String, String> unionlogin(String mid, String column, String data) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "mid", mid);
        put(params, "column", column);
        put(params, "data", data);
        return params;
    }

    /**
     * A null value is sent as "", so every key is always present in the form.
     */
    private static void put(Map<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
