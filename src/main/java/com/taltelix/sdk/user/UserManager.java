/*
 * Keeps the current session in memory, backed by shared preferences so it outlasts the process.
 * Each getter loads lazily: the User from the user_info JSON, the token from that User, and the
 * cookie from login_success_cookie. saveUser and clearSession write the state. getSignKey derives
 * a request signing key from the uid and salt, but only once a cookie and a token exist.
 */
package com.taltelix.sdk.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taltelix.sdk.task.AppInstallTaskHelper;
import com.taltelix.sdk.util.JsonUtils;
import com.taltelix.sdk.util.Md5Utils;
import com.taltelix.sdk.util.SharedPrefs;

public class UserManager {
    private static volatile UserManager instance;
    private User currentUser;
    private String cookie;
    private String token;
    private String signKey;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * A user without a uid or a salt cannot produce a personal sign key.
     */
    private boolean isValidUser(User user) {
        return user != null
                && !TextUtils.isEmpty(user.getUid())
                && !TextUtils.isEmpty(user.getSalt());
    }

    private String buildSignKey() {
        User user = getUser();
        // Example: uid u1 and salt s1 give the MD5 of u1, then the fixed key, then s1, joined in
        // that order; a missing uid or salt gives the fixed key itself.
        return isValidUser(user) ? Md5Utils.md5(user.getUid() + "YOUR_SIGN_KEY" + user.getSalt()) : "YOUR_SIGN_KEY";
    }

    public void saveUser(User user) {
        if (user != null) {
            this.currentUser = user;
            this.token = this.currentUser.getToken();
            // Nulled so the next getSignKey rebuilds the key from the new uid and salt.
            this.signKey = null;
            SharedPrefs.putString("user_info", JSON.toJSONString(user));
        }
    }


    public User getUser() {
        if (currentUser != null) {
            return currentUser;
        } else {
            // When the stored value yields no User, currentUser stays null, so each later call
            // reads preferences again.
            currentUser = JsonUtils.parseObjectByClass(SharedPrefs.getString("user_info"), User.class);
            return currentUser;
        }

    }

    public String getUid() {
        User user = getUser();
        return user != null ? user.getUid() : null;
    }

    public boolean isLoggedIn() {
        // Needs both the flag set by a successful login and a User that can be loaded.
        return SharedPrefs.getBoolean("has_login_success", false) && getUser() != null;
    }

    public void clearSession() {
        SharedPrefs.remove("has_login_success");
        SharedPrefs.remove("user_info");
        SharedPrefs.remove("login_success_cookie");
        AppInstallTaskHelper.clearDownloadInfo();
        // The in-memory copies are dropped too, so the getters reload from the now-empty
        // preferences instead of returning the old session.
        currentUser = null;
        token = null;
        cookie = null;
        signKey = null;
    }

    public String getSignKey() {
        if (TextUtils.isEmpty(signKey)) {
            signKey = buildSignKey();
        }
        // Without both a cookie and a token, the default key overrides the cached one. It is
        // returned without replacing the cached key.
        if (TextUtils.isEmpty(getCookie()) || TextUtils.isEmpty(getToken())) {
            return "YOUR_SIGN_KEY";
        }
        return signKey;
    }

    public String getCookie() {
        if (TextUtils.isEmpty(cookie)) {
            cookie = SharedPrefs.getString("login_success_cookie");
        }
        return cookie;
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            User user = getUser();
            if (user != null) {
                token = user.getToken();
            }
        }
        return token;
    }
}
