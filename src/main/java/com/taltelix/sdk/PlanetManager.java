/*
 * Entry point the host app configures and then calls for login, logout and task lists. One lazily
 * created instance holds the init state and two callbacks. Other settings go to static holders
 * such as PlanetSdkConfig, ShareManager and StatisticsHelper. Each setter and action first calls
 * PlanetSdkConfig.checkSystemVersion and does nothing on older devices. init must succeed before
 * login, which reports CODE_NOT_INIT until isInit is set. Setters return this so calls can be
 * chained.
 */
package com.taltelix.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.http.HttpHelper;
import com.taltelix.sdk.share.helper.ShareManager;
import com.taltelix.sdk.task.TaskListManager;
import com.taltelix.sdk.task.bean.TaskWrap;
import com.taltelix.sdk.user.LoginHelper2;
import com.taltelix.sdk.user.UserManager;
import com.taltelix.sdk.util.SharedPrefs;

import java.util.List;

public class PlanetManager implements INoProguard {

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static PlanetManager instance;
    /**
     * Static, so getApplication works without the instance; it stays null until init succeeds.
     */
    private static Application application;

    /**
     * Set only by a successful init; login refuses to run while it is false.
     */
    private boolean isInit = false;
    private PlanetCookieListener planetCookieListener;
    private PlanetQrcodeCallBack planetQrcodeCallBack;

    public static PlanetManager getInstance() {
        if (instance == null) {
            instance = new PlanetManager();
        }
        return instance;
    }

    /**
     * invoke this method to ensure you are using the right version of sdk
     *
     * @return sdk version int
     */
    public static int getSdkVersion() {
        return PlanetSdkConfig.SDK_VERSION_CODE;
    }

    /**
     * Ignored on devices below KitKat, which leaves DEBUG at its previous value.
     */
    public static void setDebug(boolean isDebug) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            PlanetSdkConfig.DEBUG = isDebug;
        }
    }

    public static void setWuLingBangUuid(String uuid){
        if (PlanetSdkConfig.checkSystemVersion()) {
            PlanetSdkConfig.WULINGBANG_UUID = uuid;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public PlanetCookieListener getPlanetCookieListener() {
        return planetCookieListener;
    }

    public PlanetQrcodeCallBack getPlanetQrcodeCallBack() {
        return planetQrcodeCallBack;
    }

    /**
     *
     * @param context : Application Context
     * @return sdk instance
     */
    public PlanetManager init(Application context, int hostProjectId) {
        // Only a non-null context with a project id accepted by checkProjectId (1 to 5) is taken.
        // For example, hostProjectId 6 stores nothing and leaves isInit as it was, yet this is
        // still returned, so callers should check isInit afterwards.
        if (PlanetSdkConfig.checkSystemVersion()) {
            if (context != null && PlanetSdkConfig.checkProjectId(hostProjectId)) {
                PlanetManager.application = context;
                PlanetSdkConfig.HOST_PROJECT_ID = hostProjectId;
                // set context
                SharedPrefs.setContext(context);

                // http init
                HttpHelper.initNetwork(context);

                // Set last, after prefs and networking are prepared, so true means both steps ran.
                isInit = true;
            }
        }
        return this;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * set the cookie listener
     *
     * @param cookieListener cookie listener
     * @return sdk instance
     */
    public PlanetManager setCookieListener(PlanetCookieListener cookieListener) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            this.planetCookieListener = cookieListener;
        }
        return this;
    }

    /**
     * Stores the QR code bitmap provider that getPlanetQrcodeCallBack hands out.
     */
    public PlanetManager setQrcodeCallBack(PlanetQrcodeCallBack qrcodeCallBack) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            this.planetQrcodeCallBack = qrcodeCallBack;
        }
        return this;
    }

    /**
     * set share callback
     *
     * @param shareCallBack share callback
     * @return sdk instance
     */
    public PlanetManager setShareCallBack(PlanetShareCallBack shareCallBack) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            // The share callback is kept by ShareManager rather than by this object, so no getter
            // here returns it.
            ShareManager.getInstance().setCallBack(shareCallBack);
        }
        return this;
    }

    /**
     * set statistics callback
     *
     * @param statisticsListener statistics listener
     * @return sdk instance
     */
    public PlanetManager setStatisticsListener(PlanetStatisticsListener statisticsListener) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            // Stored statically in StatisticsHelper, whose report methods then forward to it.
            StatisticsHelper.setListener(statisticsListener);
        }
        return this;
    }

    public boolean isLogin() {
        if (PlanetSdkConfig.checkSystemVersion()) {
            return UserManager.getInstance().isLoggedIn();
        }
        // Below KitKat the user is always reported as logged out.
        return false;
    }

    /**
     * login
     *
     * @param context
     */
    public <T> void login(Context context, String account, String password, PlanetCallBack<T> callBack) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            // The checks run in order: not initialised first, then an empty account. Each failure
            // goes to onError only if a callback was given, and login is not started.
            if (!isInit) {
                if (callBack != null) callBack.onError(PlanetSdkConfig.CODE_NOT_INIT, PlanetSdkConfig.MSG_NOT_INIT);
            } else if (TextUtils.isEmpty(account)) {
                if (callBack != null) callBack.onError(PlanetSdkConfig.CODE_PARAMS_ERROR, PlanetSdkConfig.MSG_PARAMS_ERROR);
            } else {
                // Passes the application context to LoginHelper2 rather than the given one, which
                // may be an Activity; context must not be null here.
                Context appContext = context.getApplicationContext();
                LoginHelper2.getInstance().login(appContext, account, password, callBack);
            }
        }
    }

    /**
     * logout
     */
    public void logout() {
        if (PlanetSdkConfig.checkSystemVersion()) {
            LoginHelper2.getInstance().logout();
        }
    }

    /**
     * @desc 任务列表
     *
     */
    public void getTaskList(Context context, PlanetCallBack<List<TaskWrap>> callBack) {
        if (PlanetSdkConfig.checkSystemVersion()) {
            // A null context is reported with the not-init code and message. A logged-out user
            // gets CODE_NOT_LOGIN.
            if (context == null) {
                if (callBack != null) callBack.onError(PlanetSdkConfig.CODE_NOT_INIT, PlanetSdkConfig.MSG_NOT_INIT);
            } else if (!UserManager.getInstance().isLoggedIn()) {
                if (callBack != null) callBack.onError(PlanetSdkConfig.CODE_NOT_LOGIN, PlanetSdkConfig.MSG_NOT_LOGIN);
            } else {
                Context appContext = context.getApplicationContext();
                // TaskListManager delivers the loaded TaskWrap list, or an error, through
                // callBack.
                TaskListManager.getInstance().loadTasks(appContext, callBack);
            }
        }
    }

}
