package com.norbetro.usercenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.dalrevex.model.LoginRecord;
import com.norbetro.model.LoginConfig;
import com.norbetro.planet.PlanetSdkHelper;
import com.norbetro.util.PrefsHelper;
import com.norbetro.view.PhoneLoginDialog;
import com.taltelix.sdk.PlanetManager;
import com.zendevan.AutoLoginCallback;
import com.zendevan.RegisterCallback;
import com.zendevan.SigninCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;

import java.util.HashMap;
import java.util.List;

/**
 * The app's bridge to the account SDK and the union login: sets them up, keeps the logged-in
 * user's id, phone and session, and offers the login screen, the login dialog, the silent login
 * with another app's account, the session refresh and logout.
 */
public class UserCenterHelper {

    /**
     * All four keys are removed together by logout.
     */
    private static final String KEY_PASSID = "sp_key_user_center_passid";
    private static final String KEY_PHONE = "sp_key_user_center_phone";
    private static final String KEY_COOKIE = "sp_key_user_center_cookie";
    private static final String KEY_NEW_LOGIN = "sp_key_user_center_new_login";

    private static final int REQUEST_CODE_LOGIN = 1001;

    /**
     * Set by initSdk. Until then it is null, and saveLoginInfo drops any login reported through
     * onSdkLogin.
     */
    private static Context appContext;

    /**
     * Waits for the result of the login screen opened by loginNative.
     */
    private static LoginCallback pendingCallback;

    public interface LoginCallback {
        void onResult(boolean success);
    }

    /**
     * Sets up the account SDK and the union login with the app's package name as the project
     * flag, hands the union login the stored account, and keeps every login the SDK's screens
     * report.
     */
    public static void initSdk(Application application) {
        appContext = application.getApplicationContext();
        String mid = application.getPackageName();
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        sdk.init(application, mid);
        // Hands over the stored phone, passport id and session ("" when nobody is logged in), so
        // the union login starts with the account saved here.
        AccountManager2.getInstance().init(application, mid, UserCenterConfig.UCKey,
                new HashMap<String, String>(), getLoginPhone(application),
                getLoginPassId(application), getUserToken(application));
        // Every sign-in and registration the SDK reports goes to onSdkLogin.
        sdk.signIn(new SigninCallback() {
            @Override
            public void signInResult(boolean isSuccess, User user, String cookie) {
                onSdkLogin(isSuccess, user, cookie);
            }
        });
        sdk.setRegisterCallback(new RegisterCallback() {
            @Override
            public void registerResult(boolean isSuccess, User user, String cookie) {
                onSdkLogin(isSuccess, user, cookie);
            }
        });
    }

    private static void onSdkLogin(boolean success, User user, String cookie) {
        // A login counts only with a user and a non-empty cookie, because isLoggedIn looks at
        // nothing but the stored cookie.
        boolean loggedIn = success && user != null && !TextUtils.isEmpty(cookie);
        if (loggedIn) {
            saveLoginInfo(appContext, String.valueOf(user.getId()), user.getPhone(), cookie);
        }
        // Taken and cleared before notifying, so a loginNative result reaches its callback only
        // once. A later SDK login, such as a registration, notifies nobody.
        LoginCallback callback = pendingCallback;
        pendingCallback = null;
        notifyResult(callback, loggedIn);
    }

    private static void notifyResult(LoginCallback callback, boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means a session cookie is stored; the id and phone are not checked.
        return !TextUtils.isEmpty(getUserToken(context));
    }

    /**
     * The logged-in user's passport id, or "" when nobody is logged in.
     */
    public static String getLoginPassId(Context context) {
        return PrefsHelper.getString(context, KEY_PASSID, "");
    }

    public static String getLoginPhone(Context context) {
        return PrefsHelper.getString(context, KEY_PHONE, "");
    }

    /**
     * The session (the account service's cookie) of the logged-in user, or "".
     */
    public static String getUserToken(Context context) {
        return PrefsHelper.getString(context, KEY_COOKIE, "");
    }

    /**
     * Whether a login was saved that the main screen has not handled yet.
     */
    public static boolean isNewLogin(Context context) {
        return PrefsHelper.getBoolean(context, KEY_NEW_LOGIN, false);
    }

    public static void clearNewLogin(Context context) {
        PrefsHelper.putBoolean(context, KEY_NEW_LOGIN, false);
    }

    /**
     * Overwrites the stored user as a whole. A null context saves nothing.
     */
    public static void saveLoginInfo(Context context, String userId, String phone, String cookie) {
        if (context == null) {
            return;
        }
        PrefsHelper.putString(context, KEY_PASSID, userId);
        PrefsHelper.putString(context, KEY_PHONE, phone);
        PrefsHelper.putString(context, KEY_COOKIE, cookie);
        // Stays true until the main screen calls clearNewLogin.
        PrefsHelper.putBoolean(context, KEY_NEW_LOGIN, true);
    }

    /**
     * Opens the account SDK's login screen (which also offers the accounts of the app family);
     * the callback learns whether the user logged in there.
     */
    public static void loginNative(Activity activity, LoginCallback callback) {
        if (activity == null) {
            return;
        }
        // Only one login screen is awaited: a second call replaces the first call's callback.
        pendingCallback = callback;
        UserCenterSDK.getInstance().toLoginActivity(activity, null, true, REQUEST_CODE_LOGIN);
    }

    /**
     * Logs in without asking, with the account that another app of the family shares; does
     * nothing while a user is logged in.
     */
    public static void silentLogin(Context context, final LoginCallback callback) {
        // With a null context, or with a user already logged in, the method returns without
        // calling back, so callers must not wait for a result.
        if (context == null || isLoggedIn(context)) {
            return;
        }
        final Context app = context.getApplicationContext();
        String channel = null;
        List<LoginRecord> records = AccountManager2.getInstance().getLoginRecords();
        if (records != null) {
            // The first record with a package name other than this app's supplies the channel
            // whose shared cookie logs in here.
            for (LoginRecord record : records) {
                if (record != null && !TextUtils.isEmpty(record.getPackageName())
                        && !record.getPackageName().equals(app.getPackageName())) {
                    channel = record.getPackageName();
                    break;
                }
            }
        }
        // No other app of the family has a login record, so the callback gets false at once.
        if (channel == null) {
            notifyResult(callback, false);
            return;
        }
        AccountManager2.getInstance().loginWithCookie(channel, new com.dalrevex.callback.LoginCallback() {
            @Override
            public void onSuccess(String cookie, User user) {
                if (user != null && !TextUtils.isEmpty(cookie)) {
                    saveLoginInfo(app, String.valueOf(user.getId()), user.getPhone(), cookie);
                    notifyResult(callback, true);
                } else {
                    notifyResult(callback, false);
                }
            }

            @Override
            public void onError() {
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Refreshes the logged-in user's session; an expired session (401) logs the user out.
     */
    public static void tryAutoLogin(Context context, final LoginCallback callback) {
        // Without a stored session there is nothing to refresh, and the callback is never called.
        if (context == null || !isLoggedIn(context)) {
            return;
        }
        final Context app = context.getApplicationContext();
        // The listener is set on the SDK instance, so a second call replaces the first call's
        // listener.
        UserCenterSDK.getInstance().setAutoLoginCallback(new AutoLoginCallback() {
            @Override
            public void autoLoginResult(int code, String cookie) {
                // Code 0 with a cookie replaces only the session; the id and phone stay. Code 3
                // logs the user out before reporting false, and any other code leaves the session
                // as it is.
                if (code == 0 && !TextUtils.isEmpty(cookie)) {
                    PrefsHelper.putString(app, KEY_COOKIE, cookie);
                    notifyResult(callback, true);
                } else {
                    if (code == 3) {
                        logout(app);
                    }
                    notifyResult(callback, false);
                }
            }
        });
        UserCenterSDK.getInstance().autoLogin(app, getUserToken(app));
    }

    /**
     * Shows the SMS login dialog in the look the ad's login config gives; the dialog saves the
     * login itself, and the callback learns whether it succeeded.
     */
    public static void showLoginDialog(Context context, LoginConfig config, final LoginCallback callback) {
        // A null context or config shows nothing and leaves the callback uncalled.
        if (context == null || config == null) {
            return;
        }
        new PhoneLoginDialog(context)
                .setTitle(config.getLoginTitle())
                .setSubtitle(config.getLoginSubTitle())
                .setButtonText(config.getLoginButtonText())
                .setTextColor(config.getLoginButtonTextColor())
                .setButtonColors(config.getLoginButtonColor(), config.getLoginButtonPressColor())
                .setBackgroundUrl(config.getLoginBg())
                .setSigninCallback(new SigninCallback() {
                    @Override
                    public void signInResult(boolean isSuccess, User user, String cookie) {
                        notifyResult(callback, isSuccess);
                    }
                })
                .show();
    }

    /**
     * Forgets the user here, in the account SDK (with the shared union account) and in the
     * Planet SDK.
     */
    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        // Removing the cookie makes isLoggedIn false before the SDKs sign out.
        PrefsHelper.remove(context, KEY_PASSID);
        PrefsHelper.remove(context, KEY_PHONE);
        PrefsHelper.remove(context, KEY_COOKIE);
        PrefsHelper.remove(context, KEY_NEW_LOGIN);
        UserCenterSDK.getInstance().signOut();
        // The Planet SDK is logged out only when it reports a login.
        if (PlanetManager.getInstance().isLogin()) {
            PlanetSdkHelper.logout2();
        }
    }
}
