/*
 * Singleton that holds the application context, package name and extra parameters for a shared
 * account login, and hands login work to cache, provider and launcher helpers. init must run
 * first: until it sets the context, isUnionLoginEnabled returns false and every guarded entry
 * point returns early or yields null. Listeners are held as weak references. The callback built in
 * init passes each onError or onSuccess on to whichever listeners are still reachable. setCallback
 * replaces the listener list, while addCallback appends to it.
 */
package com.dalrevex.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.helper.LoginApi;
import com.dalrevex.helper.ProviderAccountHelper;
import com.dalrevex.helper.UnionAppCache;
import com.dalrevex.helper.UnionServiceLauncher;
import com.dalrevex.model.LoginRecord;
import com.dalrevex.ui.LoginAccountDialog;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountManager2 {
    private Context context;
    private String packageName;
    private LoginCallback callback;
    /**
     * Weak references let registered listeners, such as activities, be collected without being
     * unregistered; entries whose referent is gone are skipped when notifying.
     */
    private List<WeakReference<LoginCallback>> callbacks = new ArrayList<>(1);
    private HashMap<String, String> extras = new HashMap<>();
    private static AccountManager2 instance;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Returns null when union login is disabled or the cache holds no accounts, so callers must
     * check the result before showing the dialog.
     */
    public LoginAccountDialog createLoginView(Activity activity, LoginCallback callback) {
        LoginAccountDialog ret = null;
        if (!isUnionLoginEnabled()) {
            return ret;
        }

        List<LoginRecord> userAccounts = UnionAppCache.getUnionAccounts(context);
        if (userAccounts == null || userAccounts.size() == 0) {
            return ret;
        }

        ret = new LoginAccountDialog(activity, callback);
        return ret;
    }

    /**
     * Replaces all registered listeners with the given callback, then starts the authorization
     * activity for the target package; does nothing when union login is disabled.
     */
    public void autoLogin(Context context, String packageName, LoginCallback callback) {
        if (!isUnionLoginEnabled()) {
            return;
        }

        setCallback(callback);
        UnionServiceLauncher.startAuthorizationActivity(context, packageName);
    }

    public void init(
            Context context,
            String accountMid,
            String uckey,
            HashMap<String, String> extras,
            String phoneNum,
            String mid,
            String cookie) {

        // Only these three are required; extras, phoneNum, mid and cookie may be null.
        if (context == null || accountMid == null || uckey == null) {
            throw new NullPointerException("UnionAccountSDK init failed");
        }

        UserCenterConfig.MID = accountMid;
        UserCenterConfig.UCKey = uckey;
        // Keeping the application context rather than the one passed in avoids holding an activity
        // in this long-lived singleton.
        this.context = context.getApplicationContext();
        this.extras = extras;

        this.packageName = PackageUtils.getPackageName(context);
        UnionAppCache.removeUninstalledAccounts(context);

        // 接入方传递的用户账号与共享平台同步。
        if (!TextUtils.isEmpty(phoneNum)
                && !TextUtils.isEmpty(mid)
                && !TextUtils.isEmpty(cookie)) {
            saveAccount(phoneNum, mid, cookie);
        } else {
            // When any of phone number, MID or cookie is empty, the stored local and provider
            // account data is cleared instead of saved.
            hasStoredAccount();
        }

        // This dispatcher is what getCallback returns; it reads the callbacks list at call time,
        // so listeners added after init are still notified.
        this.callback = new LoginCallback() {
            @Override
            public void onError() {
                if (callbacks.isEmpty()) {
                    return;
                }
                for (WeakReference<LoginCallback> item :
                        callbacks) {
                    if (item == null || item.get() == null) {
                        continue;
                    }

                    item.get().onError();
                }
            }

            @Override
            public void onSuccess(String mid, User user) {
                if (callbacks.isEmpty()) {
                    return;
                }
                for (WeakReference<LoginCallback> item :
                        callbacks) {
                    if (item == null || item.get() == null) {
                        continue;
                    }

                    item.get().onSuccess(mid, user);
                }
            }
        };
    }

    public void addCallback(LoginCallback callback) {
        this.callbacks.add(new WeakReference<>(callback));
    }

    public void loginWithCookie(String imgUrl, LoginCallback callback) {
        if (!isUnionLoginEnabled()) {
            return;
        }

        // The caller's callback becomes the sole listener and is also passed straight to the
        // provider query.
        setCallback(callback);
        ProviderAccountHelper.queryProviderAndLogin(context, imgUrl, callback);
    }

    public void saveAccount(String phoneNum, String compactMid, String lastSavedAcountCookie) {
        if (!isUnionLoginEnabled()) {
            return;
        }

        // 1. 保存登录数据(手机号，MID，cookie)
        UnionAppCache.saveAccount(context, phoneNum, compactMid, lastSavedAcountCookie);

        // 2. 同步联运平台中的登录数据
        ProviderAccountHelper.saveProviderData(
                context, phoneNum, lastSavedAcountCookie, packageName);
    }

    /**
     * Reloads the app configuration for the MID set in init; no field of this object is changed
     * here.
     */
    public void clearSession() {
        LoginApi.loadAppConfig(context, UserCenterConfig.MID);
    }

    public void setCallback(LoginCallback callback) {
        // Clearing first leaves exactly this one listener registered.
        this.callbacks.clear();
        this.callbacks.add(new WeakReference<>(callback));
    }

    public Context getContext() {
        return context;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    // Clears the local and the provider account data; both steps always run
    public boolean hasStoredAccount() {

        boolean cleanLocalAccountSuccess = UnionAppCache.logout(context, packageName);
        boolean cleanProviderAccountSuccess = ProviderAccountHelper.clearProviderData(context);

        // Returns true only if both clean-ups report success; a failure in either gives false.
        return cleanLocalAccountSuccess && cleanProviderAccountSuccess;
    }

    /**
     * Returns null, not an empty list, when union login is disabled.
     */
    public List<LoginRecord> getLoginRecords() {
        if (!isUnionLoginEnabled()) {
            return null;
        }

        return UnionAppCache.getUnionAccounts(context);
    }

    public boolean isUnionLoginEnabled() {
        boolean ret = false;
        if (context != null) {
            // A missing key defaults to 1, so union login stays on unless a different value is
            // stored; for example, a stored 0 disables it.
            int openUnionLogin = DataUtil.getSharedPreferences(context).getInt("openUnionLogin", 1);
            ret = openUnionLogin == 1;
        }
        return ret;
    }

    public LoginCallback getCallback() {
        return callback;
    }
}
