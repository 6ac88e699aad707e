/*
 * Keeps one shared set of theme colours, drawables and feature switches for the account screens,
 * plus the app's callbacks and a few flags, and passes account actions on to helper classes. Theme
 * values flow from a Builder into an SDK object through the private constructor or setBuilder, and
 * getters hand them back out. Callbacks are stored through setters and dropped by clear(). init
 * must run before any method that uses the stored context, because only init sets it. DEFAULT and
 * the object returned by getInstance are separate objects, so a setting made on one is not seen
 * through the other.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalrevex.manager.AccountManager2;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.CommonLoginActivity;
import com.zendevan.activity.LoginWithoutRegisterActivity;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.util.DataUtil;

import java.io.InputStream;

/**
 * 会员通行证SDK对外主类，通过 getInstance 获取实例
 */
public class UserCenterSDK {

    /**
     * Built once, when the class loads, with plain Builder defaults. It is never the same object
     * as the one getInstance creates. It is public and not final, so callers can replace it.
     */
    public static UserCenterSDK DEFAULT = new Builder().build();

    /**
     * Created lazily by getInstance and set back to null by clear(). After clear(), the next
     * getInstance builds a fresh object with Builder defaults and a null context, so init and any
     * theme set through setBuilder must be applied again.
     */
    private static UserCenterSDK instance;

    //登录 callback
    private SigninCallback signinCallback;

    //刷新登录 callback
    private SigninCallback updateCallback;

    //修改密码 callback
    private ChangePasswordCallback mChangePasswordCallback;

    //上传头像 callback
    private UploadAvatorCallback uploadAvatorCallback;

    //获取头像 callback
    private GetAvatorCallback getAvatorCallback;

    //联盟不登陆可见 callback
    private LMNoLoginToSeeCallback lmNoLoginToSeeCallback;

    //双击 回退键 callback
    private PressBackTwiceCallback pressBackTwiceCallback;

    //注册成功 callback
    private RegisterCallback registerCallback;

    //免登录 callback
    private AutoLoginCallback autoLoginCallback;

    //qq第三方登录 callback
    private QQLoginCallback qqLoginCallback;

    //联盟不登录可见 联盟 cancle显示与否
    private boolean lmCancleVisible = false;

    //联盟不登陆可见 联盟 不能查看推荐源登录提示是否显示
    private boolean lmNoLoginToSeeVisible = true;

    //是否 是联盟不登录可见 进入login页面
    private boolean isLMWelcomeToLogin = false;

    //是否调试模式
    private boolean debug = false;

    /**
     * Null until init stores the application context. setGetAvatorCallback, toChangeAvator,
     * signOut, toChangePasswordActivity and the no-argument toLoginActivity all read it, so
     * calling them before init passes null on.
     */
    private Context context;

    //qq登录 id
    private String qqLoginAppID;

    //线下加载框 线下 做加载框 是否由用户自行 dismiss
    private boolean dismissProgressByApp = false;

    /**
     * This field and the theme and toggle fields below it are copied from a Builder only by the
     * constructor or setBuilder. statusBarColor can also be overwritten later by
     * setStatusBarResColor.
     */
    private int titleBarBgColor;

    private int bgColor;

    private int statusBarColor;

    private int titleBarTextColorNormal;

    private int titleBarTextColorPressed;

    /**
     * These two drawable fields are null unless the Builder was given drawables, because the
     * Builder has no default for them.
     */
    private Drawable titleBarBackDrawableNormal;

    private Drawable titleBarBackDrawablePressed;

    private int linkTextColorNormal;

    private int linkTextColorPressed;

    private int btnBgColorNormal;

    private int btnBgColorPressed;

    private int changePhotoTextColor;

    private int changePhotoItemBackColorNormal;

    private int changePhotoItemBackColorPressed;

    private int changePhotoBackgroundColor;

    /**
     * These seven fields are the login-screen switches. Each one defaults to true through the
     * Builder, and only the constructor or setBuilder changes it.
     */
    private boolean loginByPhone_Reg;

    private boolean loginByPhone_LoginByMsg;

    private boolean loginByPhone_ForgetPwd;

    private boolean loginByPhone_OtherLogin;

    private boolean loginByOther_Reg;

    private boolean loginByOther_QQ;

    private boolean loginByOther_ForgetPwd;

    /**
     * A fluent builder. Each setter stores its argument without checks and returns this, so calls
     * chain, and a repeated setter keeps the last value. Fields left unset keep the defaults
     * declared below.
     */
    public static class Builder {

        /**
         * There is no default here, so the back-button drawables stay null unless their setters
         * are called.
         */
        private Drawable titleBarBackDrawableNormal;

        private Drawable titleBarBackDrawablePressed;

        /**
         * 标题栏区
         */
        private int titleBarBgColor = Color.rgb(255, 255, 255);
        /**
         * Color.rgb gives fully opaque ARGB ints. For example, rgb(84, 84, 84) is the ARGB value
         * 0xFF545454.
         */
        private int titleBarTextColorNormal = Color.rgb(84, 84, 84);
        private int titleBarTextColorPressed = Color.rgb(175, 175, 175);

        /**
         * 状态栏
         */
        private int statusBarColor = Color.rgb(48, 151, 253);

        /**
         * 布局背景区
         */
        private int bgColor = Color.rgb(245, 245, 245);

        /**
         * 行内文字区
         */
        private int linkTextColorNormal = Color.rgb(27, 157, 255);
        private int linkTextColorPressed = Color.rgb(116, 193, 252);

        /**
         * 按钮区
         */
        private int btnBgColorNormal = Color.rgb(27, 157, 255);
        private int btnBgColorPressed = Color.rgb(42, 149, 230);
        /**
         * 更换头像 - 打开照相，图片，取消三项
         */
        private int changePhotoTextColor = Color.rgb(51, 51, 51);
        private int changePhotoItemBackColorNormal = Color.rgb(255, 255, 255);
        private int changePhotoItemBackColorPressed = Color.rgb(237, 237, 237);
        /**
         * The only default with an explicit alpha: 102 of 255 is 40% opacity over black, so the
         * change-photo backdrop shows the screen through it.
         */
        private int changePhotoBackgroundColor = Color.argb(102, 0, 0, 0);

        /***
         * 手机号登录/注册/找回密码/登录右上角的其它登录方式
         */
        private boolean loginByPhone_Reg = true;
        private boolean loginByPhone_LoginByMsg = true;
        private boolean loginByPhone_ForgetPwd = true;
        private boolean loginByPhone_OtherLogin = true;

        /**
         * 第三方登录/注册/找回密码
         */
        private boolean loginByOther_Reg = true;
        private boolean loginByOther_QQ = true;
        private boolean loginByOther_ForgetPwd = true;

        /**
         * Stores the title bar colour as given, with no range check. Any int is accepted as an
         * ARGB value.
         */
        public Builder setTitleBarBgColor(int titleBarBgColor) {
            this.titleBarBgColor = titleBarBgColor;
            return this;
        }

        public Builder setTitleBarTextColorNormal(int titleBarTextColorNormal) {
            this.titleBarTextColorNormal = titleBarTextColorNormal;
            return this;
        }

        public Builder setTitleBarTextColorPressed(int titleBarTextColorPressed) {
            this.titleBarTextColorPressed = titleBarTextColorPressed;
            return this;
        }

        /**
         * Accepts null, which leaves the built SDK with no custom back drawable, the same as never
         * calling this setter.
         */
        public Builder setTitleBarBackDrawableNormal(Drawable titleBarBackDrawableNormal) {
            this.titleBarBackDrawableNormal = titleBarBackDrawableNormal;
            return this;
        }

        public Builder setTitleBarBackDrawablePressed(Drawable titleBarBackDrawablePressed) {
            this.titleBarBackDrawablePressed = titleBarBackDrawablePressed;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setLinkTextColorNormal(int linkTextColorNormal) {
            this.linkTextColorNormal = linkTextColorNormal;
            return this;
        }

        public Builder setLinkTextColorPressed(int linkTextColorPressed) {
            this.linkTextColorPressed = linkTextColorPressed;
            return this;
        }

        public Builder setBtnBgColorNormal(int btnBgColorNormal) {
            this.btnBgColorNormal = btnBgColorNormal;
            return this;
        }

        public Builder setBtnBgColorPressed(int btnBgColorPressed) {
            this.btnBgColorPressed = btnBgColorPressed;
            return this;
        }

        public Builder setChangePhotoTextColor(int changePhotoTextColor) {
            this.changePhotoTextColor = changePhotoTextColor;
            return this;
        }

        public Builder setChangePhotoItemBackColorNormal(int changePhotoItemBackColorNormal) {
            this.changePhotoItemBackColorNormal = changePhotoItemBackColorNormal;
            return this;
        }

        public Builder setChangePhotoItemBackColorPressed(int changePhotoItemBackColorPressed) {
            this.changePhotoItemBackColorPressed = changePhotoItemBackColorPressed;
            return this;
        }

        public Builder setChangePhotoBackgroundColor(int changePhotoBackgroundColor) {
            this.changePhotoBackgroundColor = changePhotoBackgroundColor;
            return this;
        }

        public Builder setLoginByPhone_Reg(boolean loginByPhone_Reg) {
            this.loginByPhone_Reg = loginByPhone_Reg;
            return this;
        }

        public Builder setLoginByPhone_LoginByMsg(boolean loginByPhone_LoginByMsg) {
            this.loginByPhone_LoginByMsg = loginByPhone_LoginByMsg;
            return this;
        }

        public Builder setLoginByPhone_ForgetPwd(boolean loginByPhone_ForgetPwd) {
            this.loginByPhone_ForgetPwd = loginByPhone_ForgetPwd;
            return this;
        }

        public Builder setLoginByPhone_OtherLogin(boolean loginByPhone_OtherLogin) {
            this.loginByPhone_OtherLogin = loginByPhone_OtherLogin;
            return this;
        }

        public Builder setLoginByOther_Reg(boolean loginByOther_Reg) {
            this.loginByOther_Reg = loginByOther_Reg;
            return this;
        }

        public Builder setLoginByOther_QQ(boolean loginByOther_QQ) {
            this.loginByOther_QQ = loginByOther_QQ;
            return this;
        }

        public Builder setLoginByOther_ForgetPwd(boolean loginByOther_ForgetPwd) {
            this.loginByOther_ForgetPwd = loginByOther_ForgetPwd;
            return this;
        }

        /**
         * Returns a new SDK object on every call and touches neither DEFAULT nor the getInstance
         * object. To apply these values to the shared instance, pass the builder to setBuilder
         * instead.
         */
        public UserCenterSDK build() {
            return new UserCenterSDK(this);
        }

    }

    /**
     * Copies every theme and toggle value from the builder. The Drawable references are shared
     * with the builder, not cloned. Callbacks, context and the flag fields keep their field
     * initialisers: null, false, and true for lmNoLoginToSeeVisible.
     */
    private UserCenterSDK(final Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        bgColor = builder.bgColor;
        statusBarColor = builder.statusBarColor;
        titleBarTextColorNormal = builder.titleBarTextColorNormal;
        titleBarTextColorPressed = builder.titleBarTextColorPressed;
        titleBarBackDrawableNormal = builder.titleBarBackDrawableNormal;
        titleBarBackDrawablePressed = builder.titleBarBackDrawablePressed;
        linkTextColorNormal = builder.linkTextColorNormal;
        linkTextColorPressed = builder.linkTextColorPressed;

        btnBgColorNormal = builder.btnBgColorNormal;
        btnBgColorPressed = builder.btnBgColorPressed;

        changePhotoTextColor = builder.changePhotoTextColor;
        changePhotoItemBackColorNormal = builder.changePhotoItemBackColorNormal;
        changePhotoItemBackColorPressed = builder.changePhotoItemBackColorPressed;
        changePhotoBackgroundColor = builder.changePhotoBackgroundColor;

        loginByPhone_Reg = builder.loginByPhone_Reg;
        loginByPhone_LoginByMsg = builder.loginByPhone_LoginByMsg;
        loginByPhone_ForgetPwd = builder.loginByPhone_ForgetPwd;
        loginByPhone_OtherLogin = builder.loginByPhone_OtherLogin;

        loginByOther_Reg = builder.loginByOther_Reg;
        loginByOther_QQ = builder.loginByOther_QQ;
        loginByOther_ForgetPwd = builder.loginByOther_ForgetPwd;
    }

    /**
     * Returns the same object on each call until clear() sets instance back to null, after which a
     * new default object is built.
     */
    public static UserCenterSDK getInstance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    /**
     * 用户中心免登陆功能
     *
     * @param context
     * @param mid
     * @param rid
     * @param way
     */
    public void autoLogin(Context context, String mid, String rid, String way) {
        // Does nothing when context is null. Otherwise it hands the application context on, so the
        // helper never holds the caller's Activity.
        if (context != null) {
            AutoLoginUtils.autoLogin(context.getApplicationContext(), mid, rid, way);
        }
    }


    /**
     * 用户中心免登陆功能
     *
     * @param context
     * @param mid
     */
    public void autoLogin(Context context, String mid) {
        // Same null guard as the four-argument form, forwarding only mid.
        if (context != null) {
            AutoLoginUtils.autoLogin(context.getApplicationContext(), mid);
        }
    }

    /**
     * 清除所有callback
     */
    public void clear() {
        // Nulls all ten callback fields on this object, then drops the shared instance. Colours,
        // switches, flags and context on this object are left as they are, so a caller still
        // holding it sees the old theme but no callbacks.
        signinCallback = null;
        updateCallback = null;
        mChangePasswordCallback = null;
        uploadAvatorCallback = null;
        getAvatorCallback = null;
        lmNoLoginToSeeCallback = null;
        pressBackTwiceCallback = null;
        registerCallback = null;
        autoLoginCallback = null;
        qqLoginCallback = null;
        instance = null;
    }

    /**
     * 取消显示 加载框
     */
    public void dismissLoadingView() {
        // Checks first, so calling this when no loading view is showing is a no-op rather than a
        // removal attempt.
        if (LoadingView.hasLoadingView()) {
            UIUtil.removeLoadingView();
        }
    }

    /**
     * 发送广播 | 告诉Activity | Fragment 使其销毁
     */
    public void finishActivity(Context context) {
        // Sends an implicit broadcast with action com.usercenter.loginsuccess. Any registered
        // receiver for that action gets it. A null context throws a NullPointerException here.
        Intent intent = new Intent();
        intent.setAction("com.usercenter.loginsuccess");
        context.sendBroadcast(intent);
    }

    public AutoLoginCallback getAutoLoginCallback() {
        return autoLoginCallback;
    }

    /**
     * 获取background color
     */
    public int getBgColor() {
        return bgColor;
    }

    public int getBtnBgColorNormal() {
        return btnBgColorNormal;
    }

    public int getBtnBgColorPressed() {
        return btnBgColorPressed;
    }

    public ChangePasswordCallback getChangePasswordCallback() {
        return mChangePasswordCallback;
    }

    public int getChangePhotoBackgroundColor() {
        return changePhotoBackgroundColor;
    }

    public int getChangePhotoItemBackColorNormal() {
        return changePhotoItemBackColorNormal;
    }

    public int getChangePhotoItemBackColorPressed() {
        return changePhotoItemBackColorPressed;
    }

    public int getChangePhotoTextColor() {
        return changePhotoTextColor;
    }

    /**
     * 获取上下文对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the flag from setDismissProgressByApp, which is false by default.
     */
    public boolean getDismissProgressByApp() {
        return dismissProgressByApp;
    }

    public GetAvatorCallback getGetAvatorCallback() {
        return getAvatorCallback;
    }

    public int getLinkTextColorNormal() {
        return linkTextColorNormal;
    }

    public int getLinkTextColorPressed() {
        return linkTextColorPressed;
    }

    /**
     * 获取 联盟不登录可见 的回调。
     */
    public LMNoLoginToSeeCallback getLmNoLoginToSeeCallback() {
        return lmNoLoginToSeeCallback;
    }

    public PressBackTwiceCallback getPressBackTwiceCallback() {
        return pressBackTwiceCallback;
    }

    public QQLoginCallback getQQLoginCallback() {
        return qqLoginCallback;
    }

    public String getQqLoginAppID() {
        return qqLoginAppID;
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public SigninCallback getSigninCallback() {
        return signinCallback;
    }

    /**
     * 获取状态栏背景颜色
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public Drawable getTitleBarBackDrawableNormal() {
        return titleBarBackDrawableNormal;
    }

    public Drawable getTitleBarBackDrawablePressed() {
        return titleBarBackDrawablePressed;
    }

    /**
     * 获取标题栏背景颜色
     */
    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getTitleBarTextColorNormal() {
        return titleBarTextColorNormal;
    }

    public int getTitleBarTextColorPressed() {
        return titleBarTextColorPressed;
    }

    public SigninCallback getUpdateCallback() {
        return updateCallback;
    }

    public UploadAvatorCallback getUploadAvatorCallback() {
        return uploadAvatorCallback;
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param mid     通行证标志
     */
    public void init(Context context, String mid) {
        // TextUtils.isEmpty is true for both null and "", so an empty mid fails just like a null
        // one. Both raise NullPointerException before any state changes.
        if (context == null || TextUtils.isEmpty(mid)) {
            throw new NullPointerException("UserSDK init failed,context or mid == null");
        }
        // Keeps the application context rather than the caller's, so a passed Activity is not
        // retained beyond its life.
        this.context = context.getApplicationContext();
        // isDebug is read at this moment, so setDebug has to be called before init for DataUtil to
        // see the chosen value.
        DataUtil.init(context.getApplicationContext(), isDebug());
        // Written to a static field in UserCenterConfig, so it applies process-wide, whichever SDK
        // object called init.
        UserCenterConfig.MID = mid;
    }

    /**
     * @return 是否调试模式
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 联盟 进入Activity 先进入登录界面
     */
    public boolean isLMWelcomeToLogin() {
        return isLMWelcomeToLogin;
    }

    /**
     * @return isLmCancleVisible 联盟 是否显示 取消按钮
     */
    public boolean isLmCancleVisible() {
        return lmCancleVisible;
    }

    public boolean isLmNoLoginToSeeVisible() {
        return lmNoLoginToSeeVisible;
    }

    public boolean isLoginByOther_ForgetPwd() {
        return loginByOther_ForgetPwd;
    }

    public boolean isLoginByOther_QQ() {
        return loginByOther_QQ;
    }

    public boolean isLoginByOther_Reg() {
        return loginByOther_Reg;
    }

    public boolean isLoginByPhone_ForgetPwd() {
        return loginByPhone_ForgetPwd;
    }

    public boolean isLoginByPhone_LoginByMsg() {
        return loginByPhone_LoginByMsg;
    }

    public boolean isLoginByPhone_OtherLogin() {
        return loginByPhone_OtherLogin;
    }

    public boolean isLoginByPhone_Reg() {
        return loginByPhone_Reg;
    }

    /**
     * 设置自动登录callback
     *
     * @param autoLoginCallback 自动登录callback
     */
    public void setAutoLoginCallback(AutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }

    /**
     * Repeats the constructor's field-by-field copy so an existing object, such as the getInstance
     * one, can take a new theme. A field added to Builder must be copied both here and in the
     * constructor, or the two paths will differ.
     */
    public void setBuilder(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        bgColor = builder.bgColor;
        statusBarColor = builder.statusBarColor;
        titleBarTextColorNormal = builder.titleBarTextColorNormal;
        titleBarTextColorPressed = builder.titleBarTextColorPressed;
        titleBarBackDrawableNormal = builder.titleBarBackDrawableNormal;
        titleBarBackDrawablePressed = builder.titleBarBackDrawablePressed;
        linkTextColorNormal = builder.linkTextColorNormal;
        linkTextColorPressed = builder.linkTextColorPressed;

        btnBgColorNormal = builder.btnBgColorNormal;
        btnBgColorPressed = builder.btnBgColorPressed;

        changePhotoTextColor = builder.changePhotoTextColor;
        changePhotoItemBackColorNormal = builder.changePhotoItemBackColorNormal;
        changePhotoItemBackColorPressed = builder.changePhotoItemBackColorPressed;
        changePhotoBackgroundColor = builder.changePhotoBackgroundColor;

        loginByPhone_Reg = builder.loginByPhone_Reg;
        loginByPhone_LoginByMsg = builder.loginByPhone_LoginByMsg;
        loginByPhone_ForgetPwd = builder.loginByPhone_ForgetPwd;
        loginByPhone_OtherLogin = builder.loginByPhone_OtherLogin;

        loginByOther_Reg = builder.loginByOther_Reg;
        loginByOther_QQ = builder.loginByOther_QQ;
        loginByOther_ForgetPwd = builder.loginByOther_ForgetPwd;
    }

    /**
     * @param setCertificate 设置证书 证书库
     */
    public void setCertificate(InputStream... setCertificate) {
        // Wraps the varargs streams as an array and passes null for both the BKS stream and its
        // password.
        setCertificates(setCertificate, null, null);
    }

    /**
     * 设置证书
     *
     * @param certificates         设置证书
     * @param bksFile              设置证书 bks 证书类型
     * @param password             证书的钥匙
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, final String password) {
        // Goes to the OKHttpClientManager singleton, so the certificates affect that shared HTTP
        // client, not just this SDK object.
        OKHttpClientManager.getInstance().setCertificates(certificates, bksFile, password);
    }

    public void setChangePasswordCallback(ChangePasswordCallback changePasswordCallback) {
        this.mChangePasswordCallback = changePasswordCallback;
    }

    /**
     * 设置是否调试模式，默认false
     *
     * @param debug
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 线下 加载框，是否由用户自行关闭
     */
    public void setDismissProgressByApp(boolean dismissProgressByApp) {
        this.dismissProgressByApp = dismissProgressByApp;
    }

    /**
     * The one-argument form, with the same fetch behaviour as the two-argument form below but no
     * cookie stored.
     */
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback) {
        this.getAvatorCallback = getAvatorCallback;
        // A non-null callback starts the avatar URL fetch right away with the stored context, so
        // init must come first. Passing null only clears the callback and fetches nothing.
        if (getAvatorCallback != null) {
            UserMessage.getUserAvatorAUrl(context);
        }
    }

    /**
     * 获取头像
     *
     * @param getAvatorCallback
     * @param cookie            Cookie
     */
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback, String cookie) {
        this.getAvatorCallback = getAvatorCallback;
        if (getAvatorCallback != null) {
            // The cookie is written under the key "Cookie" before the fetch begins. Nothing is
            // written when the callback is null.
            DataUtil.setStringToSharedPre(context, "Cookie", cookie);
            UserMessage.getUserAvatorAUrl(context);
        }
    }

    /**
     * 联盟 进入Activity 先进入登录界面
     */
    public void setLMWelcomeToLogin(boolean lmWelcomeToLogin) {
        isLMWelcomeToLogin = lmWelcomeToLogin;
    }

    public void setLmCancleVisible(boolean lmCancleVisible) {
        this.lmCancleVisible = lmCancleVisible;
    }

    /**
     * 联盟 对 联盟不登录可见 的回调
     *
     * @param lmNoLoginToSeeCallback
     */
    public void setLmNoLoginToSeeCallback(LMNoLoginToSeeCallback lmNoLoginToSeeCallback) {
        this.lmNoLoginToSeeCallback = lmNoLoginToSeeCallback;
    }

    public void setLmNoLoginToSeeVisible(boolean lmNoLoginToSeeVisible) {
        this.lmNoLoginToSeeVisible = lmNoLoginToSeeVisible;
    }

    /**
     * 设置 双击back键 的回调
     *
     * @param pressBackTwiceCallback
     */
    public void setPressBackTwiceCallback(PressBackTwiceCallback pressBackTwiceCallback) {
        this.pressBackTwiceCallback = pressBackTwiceCallback;
    }

    public void setQQLoginCallback(QQLoginCallback qqLoginCallback) {
        this.qqLoginCallback = qqLoginCallback;
    }

    /**
     * 设置QQ登录的 QQAppID
     */
    public void setQqLoginAppID(String qqLoginAppID) {
        this.qqLoginAppID = qqLoginAppID;
    }

    public void setRegisterCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    /**
     * 设置状态栏背景颜色
     *
     * @param resColor 背景颜色资源
     */
    public void setStatusBarResColor(int resColor) {
        // Stores the argument straight into statusBarColor with no resource lookup, so
        // getStatusBarColor returns exactly the int passed in.
        this.statusBarColor = resColor;
    }

    /**
     * 设置UCKey
     *
     * @param UCKey 分配key
     */
    public void setUCKey(String UCKey) {
        // A static write, shared by every SDK object in the process.
        UserCenterConfig.UCKey = UCKey;
    }

    /**
     * 上传头像
     *
     * @param uploadAvatorCallback
     * @param cookie               - Cookie
     */
    public void setUploadAvatorCallback(UploadAvatorCallback uploadAvatorCallback, String cookie) {
        this.uploadAvatorCallback = uploadAvatorCallback;
        // Unlike setGetAvatorCallback, this stores the cookie even when the callback is null, and
        // it starts no request itself.
        DataUtil.setStringToSharedPre(context, "Cookie", cookie);
    }

    /**
     * 设置登录回调
     *
     * @param signinCallback 登录接口回调
     */
    public void signIn(SigninCallback signinCallback) {
        this.signinCallback = signinCallback;
    }

    /**
     * 做退出登录操作
     */
    public void signOut() {
        // Logs out through the context saved by init, whereas signOutLM below uses the context the
        // caller passes.
        AccountManager2.getInstance().hasStoredAccount();
        UserMessage.signOut(context);
    }

    /**
     * 登出 联盟账号
     */
    public void signOutLM(Context context) {
        AccountManager2.getInstance().hasStoredAccount();
        UserMessage.signOutLM(context);
    }

    /**
     * 跳转到绑定/换绑邮箱接口
     */
    public void toBindEmailActivity(Activity activity) {
        // Type code 1 selects the email screen here, and toBindPhoneActivity passes 2 for phone.
        UserMessage.toBindOrModifyActivity(activity, 1);
    }

    /**
     * 跳转到绑定/换绑手机接口
     */
    public void toBindPhoneActivity(Activity activity) {
        UserMessage.toBindOrModifyActivity(activity, 2);
    }

    /**
     * 跳转到修改头像接口
     */
    public void toChangeAvator() {
        // The stored context is the application context, not an Activity, and starting an activity
        // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK or Android throws.
        context.startActivity(new Intent(context, ChangeAvatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 跳转到修改密码接口
     */
    public void toChangePasswordActivity() {
        UserMessage.toPassWordActivity(context);
    }

    public void toLMLoginActivity(Context context) {
        // NEW_TASK allows a non-Activity context. CLEAR_TOP removes any activities above an
        // existing instance of this screen in its task. The extra type is fixed at 0.
        context.startActivity(new Intent(context, LoginWithoutRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("type", 0));
    }

    /**
     * 跳转到登录接口
     */
    public void toLoginActivity() {
        UserMessage.toLoginActivity(context);
    }

    public void toLoginActivity(Activity activity, String licenceUrl, boolean hasUnion, int requestCode) {
        // requestCode is sent both as an extra and to startActivityForResult, so the screen can
        // read it and the result comes back to onActivityResult with the same code. The licence
        // URL extra is omitted when the URL is null or empty, while hasUnion is always sent.
        Intent intent = new Intent(activity, CommonLoginActivity.class);
        intent.putExtra("requestCode", requestCode);
        if (!TextUtils.isEmpty(licenceUrl)) {
            intent.putExtra("extra_licence_url", licenceUrl);
        }
        intent.putExtra("extra_has_union", hasUnion);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置刷新登录回调
     *
     * @param updateCallback
     */
    public void updateCallback(SigninCallback updateCallback) {
        // Stores the refresh-login callback, which getUpdateCallback returns. It is kept apart
        // from the sign-in callback set by signIn, though both share the SigninCallback type.
        this.updateCallback = updateCallback;
    }

}
