/*
 * Phone-number login screen: the user types a mobile number and an SMS code, requests the code,
 * and confirms to log in or register. Requesting a code calls LoginHelper.getVerityCode with this
 * activity as its PhoneStatusCallback. Its callbacks record whether the number is registered and
 * the session id, then either open a captcha dialog or send the SMS code at once. A successful
 * send starts a 60-second countdown on the code button, driven by a Handler runnable. When
 * launched with EXTRA_HAS_UNION, the activity also opens an account dialog whose MUnionCallback
 * saves the account, reports to the SDK sign-in callback and closes the screen.
 */
package com.zendevan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.dalrevex.callback.LoginCallback;
import com.dalrevex.manager.AccountManager2;
import com.dalrevex.ui.LoginAccountDialog;
import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.LoginHelper;
import com.zendevan.R;
import com.zendevan.SigninCallback;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.WebViewActivity;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Implements PhoneStatusCallback so that the status check started in checkPhoneStatus reports back
 * into isPhoneReg, showCaptDialog and sendMesCodeNoCap rather than returning a value.
 */
public class CommonLoginActivity extends ImmersiveActivity implements View.OnClickListener,
        LoginHelper.PhoneStatusCallback {

    /**
     * Intent extra holding the licence page URL; when it is non-empty the licence row is made
     * visible, and tapping the label passes the URL to WebViewActivity.
     */
    public static final String EXTRA_LICENCE_URL = "extra_licence_url";
    /**
     * Boolean intent extra, false when absent; true makes onCreate open the account dialog
     * straight away.
     */
    public static final String EXTRA_HAS_UNION = "extra_has_union";

    /**
     * Values for fromType, chosen from phoneHasReg; sendMsgCode maps "login" to the login-code
     * request and "reg" to the quick-registration request.
     */
    private static final String PHONE_TYPE_Reg = "reg";
    private static final String PHONE_TYPE_LOGIN = "login";

    /**
     * Countdown length in seconds before a new code can be requested; each tick of mRunnable is
     * posted 1000 ms after the previous one.
     */
    private static final int MAX_PERIOD = 60;
    /**
     * Minimum gap in milliseconds between handled clicks, passed to UIUtil.isFastDoubleClick.
     */
    private static final int MIN_CLICK_PERIOD = 300;
    /**
     * Seconds left in the running countdown; startTimer sets it to MAX_PERIOD and each run of
     * mRunnable decrements it.
     */
    private int mSec;
    private Handler mHandler;
    private Runnable mRunnable;
    private EditText mPhonNumEidtView;
    private EditText mMMSCode;
    private TextView mVerityCodeView;
    private TextView mConfirBtn;
    private LinearLayout mTopBar;
    private String mLicenceUrl;
    private boolean hasUnion;
    private TextView mTvLicenceLabel;
    private LinearLayout mLinearLicence;
    private LoginAccountDialog mAccoutDialog;
    /**
     * Starts true, so until isPhoneReg reports otherwise both login and code sending take the
     * login path.
     */
    private boolean phoneHasReg = true;
    /**
     * Session id handed over by the status-check callbacks; it goes with the captcha image,
     * SMS-code and login requests so they belong to one session.
     */
    private String mSessionId;
    /**
     * When true, sendMsgCode refuses to send without a typed captcha; showCaptDialog sets it and a
     * successful send clears it.
     */
    private boolean isNeedCaptchaCode;

    private CaptchaDialog mCaptureDialog;
    private String captchaCode;
    private String fromType;

    /**
     * Enables confirm only when the number field holds a valid mobile number and the code field is
     * non-empty; addPhoneNumListener applies the same check, so an edit in either field updates
     * the button.
     */
    private void addPhonePasswdListener() {
        mMMSCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (CommonMethod.isMobileNO(mPhonNumEidtView.getText().toString().trim())
                        && !TextUtils.isEmpty(s)) {
                    mConfirBtn.setEnabled(true);
                } else {
                    mConfirBtn.setEnabled(false);
                }
            }
        });

    }

    /**
     * Keeps the code button and confirm button in step with the typed number; the focus listener
     * does nothing.
     */
    private void addPhoneNumListener() {

        mPhonNumEidtView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        mPhonNumEidtView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean mobileNO = CommonMethod.isMobileNO(s.toString());
                // A valid number cancels any pending countdown tick and re-enables the code
                // button, so changing to another valid number lets a code be requested at once; an
                // invalid one disables it.
                if (CommonMethod.isMobileNO(s.toString())) {
                    stopTimer();
                    mVerityCodeView.setEnabled(true);
                    mVerityCodeView.setText(R.string.login_get_verity_code);
                } else {
                    mVerityCodeView.setEnabled(false);
                }
                if (mMMSCode.length() > 0 && mobileNO) {
                    mConfirBtn.setEnabled(true);
                } else {
                    mConfirBtn.setEnabled(false);
                }
            }
        });

    }

    /**
     * Formats the resend template with the remaining seconds, for example 59; returns an empty
     * string when resources are unavailable.
     */
    private String getVerityReSendTime(int sec) {
        Resources resource = getResources();
        if (null == resource) {
            return "";
        }
        String template = resource.getString(R.string.login_resend_verity_code_wait_sec);
        return String.format(template, sec);
    }

    @Override
    public void onClick(View v) {
        // Ignores a click arriving within 300 ms of the previous one, so a double tap cannot fire
        // two requests.
        if ( UIUtil.isFastDoubleClick(MIN_CLICK_PERIOD)) {
            return;
        }
        int btnId = v.getId();
        if (R.id.btn_login_confirm == btnId) {
            if (NetworkUtils.isNetworkConnected(this)) {
                String code = mMMSCode.getText().toString();
                //登入
                fromType = phoneHasReg? PHONE_TYPE_LOGIN : PHONE_TYPE_Reg;
                String account = mPhonNumEidtView.getText().toString().trim();
                // fromType chooses between login and quick registration from the last status
                // check, and mSessionId ties the login to the session the SMS code was sent under.
                LoginHelper.loginByPhoneNumber(this, mSessionId,fromType, account, code);
            } else {
                ToastUtils.showShortToast(getResources().getString(R.string.network_exception));
            }
        } else if (R.id.tv_get_verity_code == btnId) {
            if (NetworkUtils.isNetworkConnected(this)) {
                // Sending the code is not done here; the status check's callbacks decide whether a
                // captcha comes first.
                checkPhoneStatus();
            } else {
                ToastUtils.showShortToast(getResources().getString(R.string.network_exception));
            }
        } else if (R.id.login_title_bar == btnId) {
            finish();
        } else if (R.id.tv_licence_label == btnId) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // Without a URL the WebView screen is started with no extra_url.
            if (!TextUtils.isEmpty(mLicenceUrl)) {
                intent.putExtra("extra_url", mLicenceUrl);
            }
            startActivity(intent);
        }
    }


    /**
     * Sends the trimmed number and current session id to LoginHelper; the outcome arrives through
     * this activity's PhoneStatusCallback methods.
     */
    private void checkPhoneStatus() {
        if(mPhonNumEidtView!=null){
            String phone = mPhonNumEidtView.getText().toString().trim();
            LoginHelper.getVerityCode(this, phone, mSessionId, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK's status-bar color is set before super.onCreate runs.
        initStatusColor();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_activity_login_belongto_uc2345);
        mTopBar = (LinearLayout) findViewById(R.id.login_title_bar);
        mVerityCodeView = (TextView) findViewById(R.id.tv_get_verity_code);
        mPhonNumEidtView = (EditText) findViewById(R.id.et_login_account);
        mMMSCode = (EditText) findViewById(R.id.et_login_password);
        mConfirBtn = (TextView) findViewById(R.id.btn_login_confirm);
        mTvLicenceLabel = (TextView) findViewById(R.id.tv_licence_label);
        mLinearLicence = (LinearLayout) findViewById(R.id.linear_licence);
        // Created on the UI thread in onCreate, so its posted countdown ticks run on that thread
        // and may update views directly.
        mHandler = new Handler();
        //为EditText添加TextChangeListener
        addPhonePasswdListener();
        addPhoneNumListener();
        //为btn注册事件
        mTopBar.setOnClickListener(this);
        mConfirBtn.setOnClickListener(this);
        mTvLicenceLabel.setOnClickListener(this);
        mVerityCodeView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            mLicenceUrl = intent.getStringExtra(EXTRA_LICENCE_URL);
            // The licence row stays in its layout state unless a non-empty URL was passed.
            if (!TextUtils.isEmpty(mLicenceUrl)) {
                mLinearLicence.setVisibility(View.VISIBLE);
            }
            hasUnion = intent.getBooleanExtra(EXTRA_HAS_UNION, false);
        }
        if (hasUnion) {
            showAccountDialog();
        }
    }

    /**
     * Creates the dialog on first use through initAccountDialog and gives it a listener whose
     * methods do nothing. A dialog that already exists and is not showing is simply shown again.
     * In both paths the title is set after show, and any exception while setting it is ignored.
     */
    private void showAccountDialog() {
        if (mAccoutDialog == null || mAccoutDialog.isShowing()) {
            initAccountDialog();
            if (mAccoutDialog != null) {
                mAccoutDialog.setListener(new LoginAccountDialog.LoginDialogListener() {
                    @Override
                    public void onLoginClick() {
                    }
                    @Override
                    public void onCancelClick() {

                    }
                });
                mAccoutDialog.show();

                try {
                    mAccoutDialog.setTitle(getResources().getString(R.string.union_dialog_title));
                } catch (Exception e) {

                }
            }
        } else {
            mAccoutDialog.show();
            try {
                mAccoutDialog.setTitle(getResources().getString(R.string.union_dialog_title));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so the callback given to
     * AccountManager2 does not keep a destroyed activity alive.
     */
    private static class MUnionCallback implements LoginCallback {
        WeakReference<CommonLoginActivity> activityWeakReference;

        public MUnionCallback(CommonLoginActivity loginActivity) {
            activityWeakReference = new WeakReference<>(loginActivity);
        }

        @Override
        public void onError() {
            ToastUtils.showShortToast("授权登录失败");
        }

        public void onTimeOut() {
            ToastUtils.showShortToast("授权登陆超时");

        }

        @Override
        public void onSuccess(String access_token, User user) {
            if (user != null) {
                // The account is saved only when a user came back; the toast and the SDK callback
                // still run with a null user.
                AccountManager2.getInstance().saveAccount(user.getPhone(),String.valueOf(user.getId()),access_token);
            }
            ToastUtils.showShortToast("登录成功");
            SigninCallback cb = UserCenterSDK.getInstance().getSigninCallback();
            if (cb != null) {
                cb.signInResult(true, user, access_token);
            }
            // Saving and notifying happen even when the activity is gone; only dismissing the
            // dialog and finishing need a live, unfinished activity.
            CommonLoginActivity loginActivity = activityWeakReference.get();
            if (loginActivity == null || loginActivity.isFinishing()) {
                return;
            }
            loginActivity.dismissUnionDialog();
            loginActivity.finish();
        }
    }

    private void dismissUnionDialog() {
        if (mAccoutDialog != null && mAccoutDialog.isShowing()) {
            mAccoutDialog.dismiss();
        }

    }

    /**
     * Builds the account dialog once through AccountManager2, wired to a new MUnionCallback; later
     * calls keep the existing dialog.
     */
    private void initAccountDialog() {
        if (mAccoutDialog == null) {
            mAccoutDialog = AccountManager2.getInstance().createLoginView(this,new MUnionCallback(this));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets to 60 seconds, schedules the first tick one second later and immediately shows the
     * 60-second label on a disabled button.
     */
    private void startTimer() {
        mSec = MAX_PERIOD;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (mVerityCodeView != null) {
            mVerityCodeView.setEnabled(false);
            mVerityCodeView.setText(getVerityReSendTime(MAX_PERIOD));
        }
    }

    /**
     * Removes the pending tick of the current mRunnable and restores an enabled button showing the
     * resend label.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mVerityCodeView != null) {
            mVerityCodeView.setEnabled(true);
            mVerityCodeView.setText(R.string.login_resend_verity_code);
        }
    }

    private void initStatusColor() {
        int statusColor = getResources().getColor(R.color.white_belongto_uc2345);
        UserCenterSDK.getInstance().setStatusBarResColor(statusColor);
    }

    /**
     * Called after a code was sent; a new runnable replaces mRunnable before startTimer schedules
     * it.
     */
    protected void initTimer() {
        mVerityCodeView.setEnabled(false);
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Trace: the label starts at 60; after one second it reads 59, and the sixtieth
                // tick reads 0, is not reposted, and stopTimer replaces it with the resend label.
                mSec--;
                mVerityCodeView.setText(getVerityReSendTime(mSec));
                if (mSec > 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    stopTimer();
                }
            }
        };
        startTimer();
    }

    @Override
    public void isPhoneReg(boolean needShowPasswdView) {
        // The flag feeds fromType in onClick, sendMesCodeNoCap and the captcha dialog's confirm
        // button.
        phoneHasReg = needShowPasswdView;

    }

    @Override
    public void showCaptDialog(boolean isNeedCaptchaCode, String mSessionId) {
        // Stored first so that the captcha image and the later SMS request use this session and
        // captcha requirement.
        this.isNeedCaptchaCode = isNeedCaptchaCode;
        this.mSessionId = mSessionId;
        // Failures while building or showing the dialog are only printed.
        try {
            createCaptchaCodeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void sendMesCodeNoCap( String cookie, String account, boolean isNeedCaptchuCode ) {
        // No captcha is needed: the code goes out with the session the check gave, for a login or
        // a quick registration as the number's status says.
        mSessionId = cookie;
        // sendMsgCode reads the captcha requirement from the field, not from this call's argument;
        // the null dialog means no progress bar, dismissal or image reload.
        fromType = phoneHasReg ? PHONE_TYPE_LOGIN : PHONE_TYPE_Reg;
        sendMsgCode(fromType, mSessionId, account, null,null);
    }

    /**
     * 创建图片验证码对话框
     */
    private void createCaptchaCodeDialog() {

        // Returns when the activity is finishing or a captcha dialog is already showing, so
        // repeated code requests do not stack dialogs.
        if(isFinishing()){
            return;
        }
        if (mCaptureDialog != null && mCaptureDialog.isShowing()) {
            return;
        }
        mCaptureDialog = new CaptchaDialog(this, R.style.reg_theme_dialog);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        if (null == display) {
            return;
        }
        WindowManager.LayoutParams lp = mCaptureDialog.getWindow().getAttributes();
        // The dialog takes three quarters of the display width; on a 1080-pixel-wide display that
        // is 810 pixels.
        lp.width = (int) (display.getWidth() * 0.75); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
        if (null == mCaptureDialog) {
            return;
        }
        mCaptureDialog.getWindow().setAttributes(lp);
        mCaptureDialog.show();

        mCaptureDialog.autoShowKeyboard();

        // Loads the first captcha image under the current session id.
        getVerifyCode(mCaptureDialog.getImgVerifyCode());
        mCaptureDialog.setBackgroud(getResources().getDrawable(R.drawable.background_union_dialog));
        if (null != mCaptureDialog.getBtnCancel()) {
            mCaptureDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaptureDialog.dismiss();
                    // The tag matches the one set in getVerifyCode, so closing the dialog also
                    // cancels a captcha image still loading.
                    UserCenter2345Manager.getInstance().cancelRequest("getVerifyCode");
                }
            });
        }

        if (null != mCaptureDialog.getBtnSure()) {
            mCaptureDialog.getBtnSure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed captcha is sent with the SMS-code request; an empty one is
                    // rejected in sendMsgCode while a captcha is required.
                    captchaCode = mCaptureDialog.getEtVerifyCode().getText().toString().trim();
                    //先是否注册, 再根据返回信息执行登入或注册
                    //注册验证码和登入验证码API不一样

                    fromType = phoneHasReg ? PHONE_TYPE_LOGIN : PHONE_TYPE_Reg;
                    String account = mPhonNumEidtView.getText().toString().trim();
                    // Passing the dialog lets sendMsgCode drive its progress bar, dismiss it on
                    // success and reload its image on failure.
                    sendMsgCode(fromType, mSessionId, account, captchaCode,mCaptureDialog);

                }
            });
        }
        if(null!=mCaptureDialog.getImgVerifyCode()){
            mCaptureDialog.getImgVerifyCode().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image fetches a fresh captcha under the same session.
                    getVerifyCode(mCaptureDialog.getImgVerifyCode());
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode( final ImageView imageView) {
        if (null != imageView) {
            // Requests the captcha image for the session into imageView, with the refresh drawable
            // as its image resource; the tag lets the cancel button abort it.
            UserCenterRequest request = UserCenter2345Manager.getInstance().captcha(mSessionId, imageView, R.drawable.common_login_verity_refresh);
            request.setRequestTag("getVerifyCode");
            request.execute(new ImageCallback());
        }
    }

    /**
     * Sends the SMS code for phone: login codes, quick-registration codes or "commonReg" codes by
     * type. On success it clears the captcha requirement, closes the dialog and starts the
     * countdown. On a failed result it refreshes the captcha image and shows the server message.
     */
    private void sendMsgCode( String type, String mSessionId, String phone, String captchaCode,
                              final CaptchaDialog dialog) {

        if(TextUtils.isEmpty(phone)){
            return;
        }
        // With a captcha required but empty, the user gets a notice and no request is sent.
        if(isNeedCaptchaCode && TextUtils.isEmpty(captchaCode)){
            String str = getResources().getText(R.string.user_center_caphcha_code_null_notice).toString();
            ToastUtils.showShortToast(str);
            return;
        }
        // A null login-code request ends the call before any type branch runs; an unknown type
        // keeps this request, so it is sent as a login code.
        UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendLoginCode(mSessionId, UserCenterConfig.MID, phone, captchaCode,isNeedCaptchaCode);
        if(request==null){
            return;
        }
        if (TextUtils.equals(PHONE_TYPE_LOGIN, type)) {
            request = UserCenter2345Manager.getInstance().phoneSendLoginCode(mSessionId, UserCenterConfig.MID, phone, captchaCode,isNeedCaptchaCode);
        } else if (TextUtils.equals(PHONE_TYPE_Reg, type)) {
            request = UserCenter2345Manager.getInstance().phoneSendRegCodeQuick(mSessionId, UserCenterConfig.MID, phone, captchaCode,isNeedCaptchaCode);
        } else if (TextUtils.equals("commonReg", type)) {
            // No path in this class passes "commonReg"; only "login" and "reg" reach this method
            // here.
            request = UserCenter2345Manager.getInstance().phoneSendRegCode(mSessionId, UserCenterConfig.MID, phone, captchaCode,isNeedCaptchaCode);
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onAfterRequest() {
                super.onAfterRequest();
                if(dialog!=null){
                    dialog.getProgressBar().setVisibility(View.GONE);
                }
            }

            @Override
            public void onBeforeRequest( Request request ) {
                super.onBeforeRequest(request);
                // The dialog's progress bar is visible from before the request until
                // onAfterRequest hides it.
                if(dialog!=null){
                    dialog.getProgressBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError( Exception e ) {
                super.onError(e);
                // IOException failures get the network-error toast; any other exception gets the
                // generic request-failure toast.
                if (e instanceof IOException) {
                    String text = getResources().getText(R.string.network_exception).toString();
                    ToastUtils.showShortToast(text);
                } else {
                    String request_fail = getResources().getText(R.string.request_exception).toString();
                    ToastUtils.showShortToast(request_fail);
                }
            }

            @Override
            public void onResponse( Response2345 response ) {
                super.onResponse(response);
                if (response != null) {
                    Log.d("loginSendMsg", response.toString());
                    // Only result code 200 counts as sent; any other code in this callback changes
                    // nothing.
                    if (response.code == 200) {
                        isNeedCaptchaCode = false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        initTimer();
                    }
                }
            }

            @Override
            public void onResultFailed( Response2345 response ) {
                super.onResultFailed(response);
                if (response != null) {
                    if (null != dialog && dialog.isShowing()) {
                        // After a failed send a new captcha image is loaded while the dialog is
                        // still showing, so the next attempt uses a fresh image.
                        getVerifyCode(dialog.getImgVerifyCode());
                    }
                    if (!TextUtils.isEmpty(response.msg)) {
                        ToastUtils.showLongToast(response.msg);
                    }
                    // A 304 result code additionally reveals the dialog's error-info view.
                    if (response.code == 304) {
                        if(null!=dialog){
                            dialog.getEtErrorInfo().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }
}
