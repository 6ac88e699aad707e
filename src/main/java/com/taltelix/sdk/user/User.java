/*
 * Plain data bean for the signed-in account. login fills it from the getUserInfo response, and
 * UserManager writes it to shared preferences as JSON and reads it back. The int state fields hold
 * the 1/2 codes declared as constants below; an unset field keeps the Java default 0, which
 * matches none of them.
 */
package com.taltelix.sdk.user;

import com.taltelix.sdk.annotation.INoProguard;

import java.io.Serializable;

public class User implements INoProguard, Serializable {

    private String number;
    private String phone;
    private String token;
    private String username;
    private String alipayId;
    private String uid;
    private String salt;
    private String inviteCode;
    private String name;
    /**
     * forbiddenState takes IS_FORBIDDEN or NOT_FORBIDDEN, passwordState takes TX_PASSWORD_SET or
     * TX_PASSWORD_NOT_SET, and certLimit takes the CERT_STATE constants.
     */
    private int userState;
    private int forbiddenState;
    private int passwordState;
    private int certLimit;
    /**
     * Stays 0.0 when the response carries no value for it.
     */
    private double exchangeRate;

    /**
     * Sent as the user type by login: IS_OLD_USER when a session was already stored, IS_NEW_USER
     * otherwise.
     */
    public static final int IS_NEW_USER = 1;
    public static final int IS_OLD_USER = 2;
    public static final int NOT_FORBIDDEN = 2;
    public static final int IS_FORBIDDEN = 1;
    public static final int TX_PASSWORD_SET = 2;
    public static final int TX_PASSWORD_NOT_SET = 1;
    public static final int CERT_STATE_NOT_LIMITED = 1;//不限制实名认证
    public static final int CERT_STATE_LIMITED = 2;//限制实名认证

    public String getAliPayId() {
        return this.alipayId;
    }


    public int getCertLimit() {
        return this.certLimit;
    }

    public double getExchangeRate() {
        return this.exchangeRate;
    }

    public int getForbiddenState() {
        return this.forbiddenState;
    }

    public String getInviteCode() {
        return this.inviteCode;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public int getPasswordState() {
        return this.passwordState;
    }

    /**
     * Compares with the literal 2, the value of TX_PASSWORD_SET; both 1 (not set) and the default
     * 0 give false.
     */
    public boolean isSetPayPwd() {
        return this.passwordState == 2;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSalt() {
        return this.salt;
    }

    public String getToken() {
        return this.token;
    }

    public String getUid() {
        return this.uid;
    }

    public int getUserState() {
        return this.userState;
    }


    public String getUsername() {
        return this.username;
    }

    public void setAliPayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setCertLimit(int certLimit) {
        this.certLimit = certLimit;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setForbiddenState(int forbiddenState) {
        this.forbiddenState = forbiddenState;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
