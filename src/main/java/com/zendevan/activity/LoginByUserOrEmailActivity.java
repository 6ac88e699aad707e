/*
 * Lets a user sign in with an account name or phone number plus password, optionally with an image
 * captcha, or hand off to QQ login. Text watchers on the two inputs keep accountCheck and pwdCheck
 * in step, and the login button is enabled only when both are true. A login tap validates the
 * trimmed inputs and sends them with mSessionId and isNeedVerifyCode. On success it stores the
 * returned cookie and account, then fetches user info; on failure it clears the password, records
 * the session id once, and may switch the captcha zone on. onActivityResult forwards results to
 * the Tencent SDK so the QQ flow started in loginQQ can finish, and onDestroy clears that flow's
 * state.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.LoadingView;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.qq.TencentLogin;

/**
 * The activity is the single click listener for all its buttons and icons, so onClick tells them
 * apart by view id.
 */
public class LoginByUserOrEmailActivity extends ImmersiveActivity implements View.OnClickListener {
    private EditText mEtLoginAccount;
    private EditText mEtLoginPassword;
    private EditText mEtLoginVerifyCode;
    private Button mBtLogin;
    private Button mBtnLoginThird;
    private Button mBtnforgetPassword;
    private ImageView mIVLoginClearAccount, mIVLoginClearPassword, mIvImageVerifyCode;
    private TextView mTvLoginRemindError;
    private LinearLayout mLlLoginVerifyCodeZone;//验证码模块
    /**
     * Starts false and is set true only after a failed login with code 304; once true it stays
     * true for the life of the activity and is sent with every later login request.
     */
    private boolean isNeedVerifyCode = false;
    /**
     * Each flag mirrors whether its field is non-empty; changeSubmitButtonStatus enables login
     * only when both are true.
     */
    private boolean accountCheck = false;
    private boolean pwdCheck = false;
    //头部布局
    private TitleBarView titleBarView;
    //服务器返回的sessionID，再次登录和请求验证码时使用
    private String mSessionId;
    /**
     * Filled by login2345 from the fields; the success callback reads username afterwards to
     * choose which key to save it under.
     */
    private String username, password, verifycode;
    /**
     * Taken from the launching intent's "requestCode" extra in onCreate, or 0 when the extra is
     * absent.
     */
    private int requestCode;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout;
     * setConfig then styles some of the same views.
     */
    protected void initView() {
        mLlLoginVerifyCodeZone = (LinearLayout) findViewById(R.id.ll_login_verify_code_zone);
        mEtLoginAccount = (EditText) findViewById(R.id.et_login_account);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mEtLoginVerifyCode = (EditText) findViewById(R.id.et_login_verify_code);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtnLoginThird = (Button) findViewById(R.id.btn_login_third);
        mBtnforgetPassword = (Button) findViewById(R.id.btn_login_forget_password);

        mIVLoginClearAccount = (ImageView) findViewById(R.id.iv_login_clear_account);
        mIVLoginClearPassword = (ImageView) findViewById(R.id.iv_login_clear_password);
        mIvImageVerifyCode = (ImageView) findViewById(R.id.iv_image_verify_code);
        mTvLoginRemindError = (TextView) findViewById(R.id.tv_login_remind_error);

        //初始化头部布局并设置标题等
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("其他方式登录");
        titleBarView.setBtnRightText("注册");
        // The right title button has the id title_btn_rihgt and the left one title_btn_left, which
        // is how onClick recognises them.
        titleBarView.getBtnRight().setOnClickListener(this);
        titleBarView.getBtnLeft().setOnClickListener(this);

        mBtLogin.setOnClickListener(this);
        mBtnLoginThird.setOnClickListener(this);
        mBtnforgetPassword.setOnClickListener(this);
        mIVLoginClearAccount.setOnClickListener(this);
        mIVLoginClearPassword.setOnClickListener(this);
        mIvImageVerifyCode.setOnClickListener(this);

        // afterTextChanged updates the account flag and re-evaluates the button, while
        // onTextChanged only toggles the clear icon.
        mEtLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or cleared field sets the flag false, which disables login at once
                // through changeSubmitButtonStatus.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    accountCheck = true;
                } else {
                    accountCheck = false;
                }
                changeSubmitButtonStatus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mIVLoginClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                }
            }
        });

        // The clear icon shows only while the field has focus and holds text; losing focus hides
        // it even when text remains, and the next edit shows it again through the text watcher.
        mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(mEtLoginAccount.getText())) {
                        mIVLoginClearAccount.setVisibility(View.GONE);
                    } else {
                        mIVLoginClearAccount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Same focus rule as the account field, applied to the password clear icon.
        mEtLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mIVLoginClearPassword.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(mEtLoginPassword.getText())) {
                        mIVLoginClearPassword.setVisibility(View.GONE);
                    } else {
                        mIVLoginClearPassword.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Same pattern as the account watcher, here driving pwdCheck.
        mEtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    pwdCheck = true;
                } else {
                    pwdCheck = false;
                }
                changeSubmitButtonStatus();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mIVLoginClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearPassword.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 改变状态
     */
    private void changeSubmitButtonStatus() {
        // The enabled state and the background change together: enabled uses a normal/pressed
        // drawable built from SDK colors, and disabled uses a fixed resource.
        if (accountCheck && pwdCheck) {
            mBtLogin.setEnabled(true);
            mBtLogin.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            mBtLogin.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            mBtLogin.setEnabled(false);
        }
    }

    /**
     * 设置参数
     */
    private void setConfig() {
        // Each optional entry point is switched off with INVISIBLE rather than GONE, so the layout
        // keeps its space.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        if (!UserCenterSDK.getInstance().isLoginByOther_Reg()) {
            findViewById(R.id.title_btn_rihgt).setVisibility(View.INVISIBLE);
        }
        if (UserCenterSDK.getInstance().isLoginByOther_QQ()) {
            mBtnLoginThird.setTextColor(createColorStateList(UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorPressed(), UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorNormal()));
        } else {
            findViewById(R.id.btn_login_third).setVisibility(View.INVISIBLE);
        }
        if (UserCenterSDK.getInstance().isLoginByOther_ForgetPwd()) {
            mBtnforgetPassword.setTextColor(createColorStateList(UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorPressed(), UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorNormal()));
        } else {
            findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // 防止快速点击操作
        if (UIUtil.isFastDoubleClick(300L)) {
            return;
        }

        // A click that passes the double-click guard falls through to this id dispatch; an id not
        // listed here does nothing.
        int id = v.getId();
        if (id == R.id.iv_login_clear_account) {
            // Setting empty text fires the account watcher, which clears accountCheck and disables
            // login.
            mEtLoginAccount.setText("");
            mIVLoginClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.iv_login_clear_password) {
            mEtLoginPassword.setText("");
            mIVLoginClearPassword.setVisibility(View.GONE);
        } else if (id == R.id.bt_login) {//登录之后会返回一个cookie用于之后的验证工作
            login2345();
        } else if (id == R.id.btn_login_third) {
            loginQQ();
        } else if (id == R.id.btn_login_forget_password) {
            //忘记密码
            Intent intentForgetPwd = new Intent(LoginByUserOrEmailActivity.this, PwdGetByLocalActivity.class);
            startActivity(intentForgetPwd);
        } else if (id == R.id.iv_image_verify_code) {
            // Tapping the captcha image loads a new one for the current session id.
            getVerifyCode();
        } else if (id == R.id.title_btn_rihgt) {
            //注册新用户
            goToRegByMsg();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * 跳转到手机动态密码的注册界面
     */
    private void goToRegByMsg() {
        // Opens the SMS login/registration screen with type "reg"; this screen stays on the back
        // stack underneath it.
        Intent intentReg = new Intent(LoginByUserOrEmailActivity.this, LoginOrRegByMsgStep1Activity.class);
        intentReg.putExtra("type", "reg");
        startActivity(intentReg);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The captcha request carries mSessionId, which is set by the first failed login; the
        // refresh drawable and target ImageView are passed in, and ImageCallback handles the
        // loaded image.
        UserCenter2345Manager.getInstance()
                .captcha(mSessionId, mIvImageVerifyCode, R.drawable
                        .login_refresh_img_belongto_uc2345)
                .execute(new ImageCallback());
    }

    /**
     * 登录
     */
    private void login2345() {
        // Inputs are trimmed, so a password made only of spaces counts as empty and fails the
        // check below.
        username = mEtLoginAccount.getText().toString().trim();
        password = mEtLoginPassword.getText().toString().trim();
        verifycode = mEtLoginVerifyCode.getText().toString().trim();
        if (checkInputRight(username, password, verifycode)) {
            // isNeedVerifyCode tells the request whether verifycode is part of the login; if the
            // manager returns null, nothing is sent.
            UserCenterRequest request = UserCenter2345Manager.getInstance().login(mSessionId,
                    username, password, verifycode, isNeedVerifyCode);

            if (request != null) {
                // Whether the progress dialog is left for the host app to dismiss comes from SDK
                // configuration.
                boolean isDismissProgress = UserCenterSDK.getInstance().getDismissProgressByApp();
                request.execute(new UserCenterBasicResponseCallback(LoginByUserOrEmailActivity.this, "正在登录..", isDismissProgress) {

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // A network error reports a failed sign-in to the host app's callback, if
                        // one is registered.
                        if (UserCenterSDK.getInstance().getSigninCallback() != null) {
                            UserCenterSDK.getInstance().getSigninCallback().signInResult(false, null, null);
                        }
                    }

                    @Override
                    public void onResponse(final Response2345 response) {
                        super.onResponse(response);
                        //这里保存cookie用于获取用户信息
                        DataUtil.setStringToSharedPre(getApplication(), "Cookie", response.cookie);

                        // The account goes under a phone key or a name key, depending on
                        // CommonMethod.isMobileNO; onCreate prefills only from usercenter_name, so
                        // a phone login is not prefilled next time.
                        if (CommonMethod.isMobileNO(username)) {
                            DataUtil.setStringToSharedPre(getApplication(), "usercenter_phone", username);
                        } else {
                            DataUtil.setStringToSharedPre(getApplication(), "usercenter_name", username);
                        }
                        //上面已经登录成功。这里只需将Response返回回去即可
                        UserMessage.getUserInfos(LoginByUserOrEmailActivity.this, 1, "登录成功");
                    }

                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        // Failure path: show the server message, then clear inputs before the
                        // captcha zone may change state below.
                        showLoginRemindError(response.msg);
                        clearLoginInput(response);
                        // The loading view is removed only if one is still showing.
                        if (LoadingView.hasLoadingView()) {
                            UIUtil.removeLoadingView();
                        }
                        //进行一次记录。这个sessionID只会生产一次
                        if (TextUtils.isEmpty(mSessionId)) {
                            // The session id comes from the Set_Cookie of the first failure and is
                            // not replaced afterwards; later captcha and login calls reuse it. If
                            // that value is empty, the next failure tries again.
                            mSessionId = response.Set_Cookie;
                        }

                        // Once captcha mode is on, every failure reloads the image. Otherwise only
                        // code 304 loads one, turns the flag on and reveals the zone. Trace: a
                        // first failure with 304 stores the session id, loads a captcha and shows
                        // the zone; a second failure with any code reloads the captcha.
                        if (isNeedVerifyCode) {
                            getVerifyCode();
                        } else {
                            if (response.code == 304) {
                                getVerifyCode();
                                if (!isNeedVerifyCode) {
                                    isNeedVerifyCode = true;
                                    mLlLoginVerifyCodeZone.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Every result failure also reports false to the sign-in callback.
                        if (UserCenterSDK.getInstance().getSigninCallback() != null) {
                            UserCenterSDK.getInstance().getSigninCallback().signInResult(false, null, null);
                        }
                    }
                });
            }

        }
    }

    /**
     * 清除密码与验证码
     */
    private void clearLoginInput(final Response2345 response) {
        // 密码错误
        //密码是必须需要清除的，验证码只有在第一次失败的时候不需要清除
        mEtLoginPassword.setText("");
        // The verify code is cleared only if the zone was visible before this failure.
        // clearLoginInput runs before onResultFailed reveals the zone, so on the failure that
        // first shows it the empty captcha field is left alone.
        if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {
            mEtLoginVerifyCode.setText("");
        }
    }

    private void showLoginRemindError(String msg) {
        // Every validation and server error is shown as a short toast.
        ToastUtils.showShortToast(msg);
    }

    /**
     * 判断是否满足条件
     */
    private boolean checkInputRight(String username, String password, String verifycode) {
        // Checks run in order: account, then password, then captcha, so only the first problem is
        // shown. For example, an empty account and an empty password together show only the
        // account message. The captcha is required only while its zone is visible, that is after a
        // 304 failure.
        String errorMsg = "";
        boolean isRight = true;
        if (TextUtils.isEmpty(username)) {//用户名或电话为空
            errorMsg = getResources().getString(R.string.login_please_enter_account);
            isRight = false;
        } else if (TextUtils.isEmpty(password)) {//密码为空
            errorMsg = getResources().getString(R.string.login_password_hint);
            isRight = false;
        } else if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {   //需要验证码且没输入
            if (TextUtils.isEmpty(verifycode)) {//验证码为空
                errorMsg = getResources().getString(R.string.please_enter_verify_code);
                isRight = false;
            }
        }
        // errorMsg stays empty when every check passes, so no toast is shown.
        if (!TextUtils.isEmpty(errorMsg)) {
            showLoginRemindError(errorMsg);
        }
        return isRight;
    }

    /**
     * @param requestCode The requestCode returned by onActivityResult.
     * @param resultCode  The resultCode returned by onActivityResult.
     * @param data        The intent return by onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Tencent SDK with the shared listener from
        // TencentLogin; this is how the QQ login started in loginQQ receives its result.
        // requestCode is not filtered here.
        Tencent.onActivityResultData(requestCode, resultCode, data, TencentLogin.myQQLoginListener);
    }

    /**
     * qq第三方登录
     */
    private void loginQQ() {
        // The loading view is added before login starts; the error and result-failed paths below
        // remove it, while the success path does not remove it here.
        UIUtil.addLoadingView(LoginByUserOrEmailActivity.this, "请求服务器中...");
        TencentLogin.login(UserCenterSDK.getInstance().getQqLoginAppID(), LoginByUserOrEmailActivity.this, new Response2345Callback() {
            @Override
            public void onAfterRequest() {
                super.onAfterRequest();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (UserCenterSDK.getInstance().getQQLoginCallback() != null) {
                    UserCenterSDK.getInstance().getQQLoginCallback().qqLoginResult(false, null, null);
                }
                UIUtil.removeLoadingView();
            }

            @Override
            public void onResponse(final Response2345 response) {
                // QQ success stores the cookie as the password path does, but saves no account,
                // and requests user info with 4 instead of 1.
                super.onResponse(response);
                //这里保存cookie用于获取用户信息
                DataUtil.setStringToSharedPre(getApplication(), "Cookie", response.cookie);

                //上面已经登录成功。这里只需将Response返回回去即可
                UserMessage.getUserInfos(LoginByUserOrEmailActivity.this, 4, "登录成功");
            }

            @Override
            public void onResultFailed(Response2345 response) {
                super.onResultFailed(response);
                if (UserCenterSDK.getInstance().getQQLoginCallback() != null) {
                    UserCenterSDK.getInstance().getQQLoginCallback().qqLoginResult(false, null, null);
                }
                UIUtil.removeLoadingView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView finds its views, and setConfig runs after
        // initView because it styles mBtnLoginThird and mBtnforgetPassword.
        setContentView(R.layout.activity_login_username_email_belongto_uc2345);
        initView();
        setConfig();

        //获取请求类型
        if (getIntent() != null) {
            // Falls back to 0 when the intent carries no "requestCode" extra.
            requestCode = getIntent().getIntExtra("requestCode", 0);
        }

        //自动设置account为上一次登陆的account
        String lastAccount = DataUtil.getSharePreData(getApplication(), "usercenter_name");

        // Only the name key is read, so prefill happens only after a non-phone login. setText
        // fires the watcher and sets accountCheck, but login stays disabled until a password is
        // typed.
        if (!TextUtils.isEmpty(lastAccount)) {
            mEtLoginAccount.setText(lastAccount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with loginQQ: the shared TencentLogin state is cleared when the activity is
        // destroyed.
        TencentLogin.clear();
    }
}
