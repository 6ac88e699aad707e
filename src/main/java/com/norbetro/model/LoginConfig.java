/*
 * Extends AdItem with the settings for a login prompt, which parseExtra fills from a JSON object.
 * The settings are a show flag, a background, a title and subtitle, button text, four color
 * strings for the button and its text in normal and pressed states, and an interval. The colors
 * are stored as raw strings, not parsed into color values.
 */
package com.norbetro.model;

import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

public class LoginConfig extends AdItem {
    private boolean showLogin;
    private String loginBg;
    private String loginTitle;
    private String loginSubTitle;
    private String loginButtonText;
    private String loginButtonColor;
    private String loginButtonPressColor;
    private String loginButtonTextColor;
    private String loginButtonTextPressColor;
    private int interval;

    @Override
    public void parseExtra(JSONObject data) {
        // A null data leaves every field unchanged. The setters run in order, so if one read
        // throws, the fields before it keep their new values and those after it keep their old
        // ones. The exception is printed, not rethrown.
        if (data != null) {
            try {
                setShowLogin(JsonUtils.getBoolean(data, "showLogin"));
                setLoginBg(JsonUtils.getString(data, "loginBg"));
                setLoginTitle(JsonUtils.getString(data, "loginTitle"));
                setLoginSubTitle(JsonUtils.getString(data, "loginSubTitle"));
                setLoginButtonText(JsonUtils.getString(data, "loginButtonText"));
                setLoginButtonTextColor(JsonUtils.getString(data, "loginButtonTextColor"));
                setLoginButtonTextPressColor(JsonUtils.getString(data, "loginButtonTextPressColor"));
                setLoginButtonColor(JsonUtils.getString(data, "loginButtonColor"));
                setLoginButtonPressColor(JsonUtils.getString(data, "loginButtonPressColor"));
                // interval holds whatever int JsonUtils.getInt returns for the key; no unit or
                // range is applied here.
                setInterval(JsonUtils.getInt(data, "interval"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShowLogin(boolean showLogin) {
        this.showLogin = showLogin;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isShowLogin() {
        return showLogin;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public String getLoginBg() {
        return loginBg;
    }

    public void setLoginBg(String loginBg) {
        this.loginBg = loginBg;
    }

    public String getLoginButtonColor() {
        return loginButtonColor;
    }

    public void setLoginButtonText(String loginButtonText) {
        this.loginButtonText = loginButtonText;
    }

    public String getLoginButtonTextColor() {
        return loginButtonTextColor;
    }

    public void setLoginButtonColor(String loginButtonColor) {
        this.loginButtonColor = loginButtonColor;
    }

    public int getInterval() {
        return interval;
    }

    public void setLoginButtonTextColor(String loginButtonTextColor) {
        this.loginButtonTextColor = loginButtonTextColor;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public String getLoginSubTitle() {
        return loginSubTitle;
    }

    public void setLoginSubTitle(String loginSubTitle) {
        this.loginSubTitle = loginSubTitle;
    }

    public String getLoginButtonPressColor() {
        return loginButtonPressColor;
    }

    public void setLoginButtonPressColor(String loginButtonPressColor) {
        this.loginButtonPressColor = loginButtonPressColor;
    }

    public void setLoginButtonTextPressColor(String loginButtonTextPressColor) {
        this.loginButtonTextPressColor = loginButtonTextPressColor;
    }
}
