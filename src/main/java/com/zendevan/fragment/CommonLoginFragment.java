/*
 * Login screen fragment. The user enters an account and a password, plus an image captcha once the
 * server has asked for one, and submits them through UserCenter2345Manager.login. Text watchers
 * keep accountCheck and pwdCheck in step with the two fields and re-evaluate the login button's
 * enabled state and colors after every edit. On success, the cookie and account name are stored
 * through DataUtil and UserMessage loads the user info. On failure, the password is cleared and a
 * toast is shown, and for code 304, or once a captcha is in use, a new captcha image is requested
 * with the session value taken from a failed response.
 */
package com.zendevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.LMNoLoginToSeeCallback;
import com.zendevan.LoadingView;
import com.zendevan.R;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

public class CommonLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the attached Context only between onAttach and onDetach, and is null at other times.
     */
    private Context mCtx;

    private EditText mEtLoginAccount, mEtLoginPassword, mEtLoginVerifyCode;
    private Button mBtLogin, mBtnLoginThird, mBtnforgetPassword;
    private ImageView mIVLoginClearAccount, mIVLoginClearPassword, mIvImageVerifyCode;
    private LinearLayout mLlLoginVerifyCodeZone;
    private TextView mTvLoginRemindError;
    private TextView tv_no_login_to_see; //暂不登录直接查看

    private String username;//用户输入的邮箱/手机号
    private String password;//用户输入的密码
    private String verifycode;//用户输入的验证码
    /**
     * Starts false and becomes true only after the first 304 failure; nothing resets it. Once it
     * is true, every later failure refreshes the captcha, and login sends it along with the code.
     */
    private boolean isNeedVerifyCode = false;//是否需要验证码
    /**
     * Null until a failed login stores that response's Set_Cookie. Once it is non-empty, later
     * failures keep it. The same value is passed to both login and captcha.
     */
    private String mSessionId;

    public CommonLoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container's layout params are not applied and the
        // container argument goes unused.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login_common_belongto_uc2345,
                null);

        initView(v);

        // The link for viewing without logging in appears only when the SDK enables it.
        if (UserCenterSDK.getInstance().isLmNoLoginToSeeVisible()) {
            tv_no_login_to_see.setVisibility(View.VISIBLE);
        } else {
            tv_no_login_to_see.setVisibility(View.GONE);
        }

        // Must follow initView, because it reads mBtnforgetPassword, which initView assigns.
        setConfig(v);
        return v;
    }

    /**
     * Binds every view field and wires all listeners. It must run before setConfig and onResume,
     * which use these fields.
     */
    protected void initView(View v) {
        tv_no_login_to_see = (TextView) v.findViewById(R.id.tv_no_login_to_see);
        mLlLoginVerifyCodeZone = (LinearLayout) v.findViewById(R.id.ll_login_verify_code_zone);
        mEtLoginAccount = (EditText) v.findViewById(R.id.et_login_account);
        mEtLoginPassword = (EditText) v.findViewById(R.id.et_login_password);
        mEtLoginVerifyCode = (EditText) v.findViewById(R.id.et_login_verify_code);
        mBtLogin = (Button) v.findViewById(R.id.bt_login);
        mBtnforgetPassword = (Button) v.findViewById(R.id.btn_login_forget_password);
        mIVLoginClearAccount = (ImageView) v.findViewById(R.id.iv_login_clear_account);
        mIVLoginClearPassword = (ImageView) v.findViewById(R.id.iv_login_clear_password);
        mIvImageVerifyCode = (ImageView) v.findViewById(R.id.iv_image_verify_code);
        mTvLoginRemindError = (TextView) v.findViewById(R.id.tv_login_remind_error);


        mBtLogin.setOnClickListener(this);
        mBtnforgetPassword.setOnClickListener(this);
        mIVLoginClearAccount.setOnClickListener(this);
        mIVLoginClearPassword.setOnClickListener(this);
        mIvImageVerifyCode.setOnClickListener(this);
        tv_no_login_to_see.setOnClickListener(this);

        //监听邮箱/手机号输入框
        mEtLoginAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mIVLoginClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isEmpty already covers a zero length, so the flag just means the field holds any
                // text, spaces included. Trimming happens only at submit.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    accountCheck = true;
                } else {
                    accountCheck = false;
                }
                // Every edit re-evaluates the login button from both flags.
                changeSubmitButtonStatus();
            }
        });

        // Losing focus hides the clear icon, and gaining focus shows it only if there is text.
        // Text changes can still show it while the field is unfocused, for example when onResume
        // fills in the saved name.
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


        mEtLoginPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!TextUtils.isEmpty(s)) {
                    mIVLoginClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as for the account field: any text, even spaces, sets pwdCheck.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    pwdCheck = true;
                } else {
                    pwdCheck = false;
                }
                changeSubmitButtonStatus();
            }
        });
    }

    private void setConfig(View v) {
        // When the SDK turns off forgotten-password, the button is made INVISIBLE and keeps its
        // layout space. Otherwise its text takes the SDK link colors, with the normal color also
        // used for the focused and window-focused states.
        if(!UserCenterSDK.getInstance().isLoginByOther_ForgetPwd()){
            v.findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        }else{
            mBtnforgetPassword.setTextColor(createColorStateList(
                    UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorPressed(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal(), UserCenterSDK.getInstance().getLinkTextColorNormal()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Prefills the account with the name saved under usercenter_name. Logins with a mobile
        // number are saved under usercenter_phone instead, so they are not prefilled here. Setting
        // the text fires the watchers, which updates accountCheck and the button, and the cursor
        // is then moved to the end.
        String userNameorUserPhone = "";
        if (getActivity() != null) {
            userNameorUserPhone = DataUtil.getSharePreData(getActivity().getApplication(), "usercenter_name");
        }
        if (!TextUtils.isEmpty(userNameorUserPhone)) {
            mEtLoginAccount.setText(userNameorUserPhone);
            mEtLoginAccount.setSelection(mEtLoginAccount.getText().length());
        }
        Log.e("jrw", "onresume+commonLogin");
    }


    /**
     * Written only by the two afterTextChanged callbacks; the login button is enabled only while
     * both are true.
     */
    private boolean accountCheck = false;
    private boolean pwdCheck = false;

    private void changeSubmitButtonStatus() {
        // The enabled state gets a newly built state-list background from the SDK's normal and
        // pressed colors. The disabled state uses the fixed disabled drawable.
        if (accountCheck && pwdCheck) {
            mBtLogin.setEnabled(true);
            mBtLogin.setBackgroundDrawable(createStateListDrawable(
                    UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            mBtLogin.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            mBtLogin.setEnabled(false);
        }
    }

    /**
     * 创建文字颜色状态列表
     *
     * @param normalColor
     * @param pressedColor
     * @param focusedColor
     * @param windowFocusedColor
     * @return
     */
    public ColorStateList createColorStateList(int normalColor, int pressedColor,
                                               int focusedColor, int windowFocusedColor) {
        // ColorStateList takes the first entry whose states all match, so the order matters.
        // Pressed and enabled gives pressedColor, enabled and focused gives focusedColor, and
        // enabled alone gives normalColor. Then come focused alone and window-focused; for
        // example, a disabled view in a focused window gets windowFocusedColor. The empty set
        // matches anything left and gives normalColor.
        int[] colors = new int[]{pressedColor, focusedColor, normalColor,
                focusedColor, windowFocusedColor, normalColor};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public StateListDrawable createStateListDrawable(int dNormal, int dPressed) {
        StateListDrawable mListDrawable = new StateListDrawable();

        // The same drawable resource is loaded twice and mutated, so each state gets its own color.
        GradientDrawable gDrawablePressed = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        gDrawablePressed.setColor(dPressed);
        mListDrawable.addState(new int[]{android.R.attr.state_pressed}, gDrawablePressed);

        GradientDrawable gDrawableNormal = (GradientDrawable) getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        gDrawableNormal.setColor(dNormal);
        // A negative attribute matches when that state is absent, so this entry covers every
        // non-pressed state, including disabled.
        mListDrawable.addState(new int[]{-android.R.attr.state_pressed}, gDrawableNormal);

        return mListDrawable;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mCtx = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks that UIUtil.isFastDoubleClick(300) flags are ignored for every view handled here.
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_clear_account) {
            // Clearing the text fires the watchers, which reset the flag and disable the login
            // button.
            mEtLoginAccount.setText("");
            mIVLoginClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.iv_login_clear_password) {
            mEtLoginPassword.setText("");
            mIVLoginClearPassword.setVisibility(View.GONE);
        } else if (id == R.id.bt_login) {
            login2345();
        } else if (id == R.id.btn_login_forget_password) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), PwdGetByLocalActivity.class));
            }
        } else if (id == R.id.iv_image_verify_code) {
            getVerifyCode();
        } else if (id == R.id.tv_no_login_to_see) {
            // The host activity is finished first; the SDK callback is then invoked whether or not
            // an activity was present.
            if (null != getActivity()) {
                getActivity().finish();
            }
            LMNoLoginToSeeCallback lmNoLoginToSeeCallback = UserCenterSDK.getInstance().getLmNoLoginToSeeCallback();
            if (null != lmNoLoginToSeeCallback) {
                lmNoLoginToSeeCallback.toSee();
            }
        }
    }

    /**
     * 登陆验证
     */
    private void login2345() {
        // Inputs are trimmed here, so a field holding only spaces enables the button but then
        // fails checkInputRight with a toast.
        username = mEtLoginAccount.getText().toString().trim();
        password = mEtLoginPassword.getText().toString().trim();
        verifycode = mEtLoginVerifyCode.getText().toString().trim();
        if (checkInputRight(username, password, verifycode)) {
            // The code and isNeedVerifyCode are always sent. mSessionId is null until a failed
            // login has stored one.
            UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().login(mSessionId, username, password,
                    verifycode, isNeedVerifyCode);
            if (userCenterRequest != null) {
                userCenterRequest.execute(new UserCenterBasicResponseCallback(getActivity(), "正在登录..") {
                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        //储存cookie
                        if (CommonLoginFragment.this.getActivity() != null) {
                            DataUtil.setStringToSharedPre(CommonLoginFragment.this.getActivity().getApplication(), "Cookie", response.cookie);
                            //对登录名进行区分
                            if (CommonMethod.isMobileNO(username)) {
                                DataUtil.setStringToSharedPre(CommonLoginFragment.this.getActivity().getApplication(), "usercenter_phone", username);
                            } else {
                                DataUtil.setStringToSharedPre(CommonLoginFragment.this.getActivity().getApplication(), "usercenter_name", username);
                            }
                            // Passes the success text to UserMessage, which loads the user info
                            // for this activity.
                            UserMessage.getUserInfos(CommonLoginFragment.this.getActivity(), 1, "登录成功");
                        }
                    }

                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        // The toast, the input clearing and the loading-view removal all happen
                        // before the session and captcha steps below.
                        showLoginRemindError(response.msg);
                        clearLoginInput(response);

                        if (LoadingView.hasLoadingView()) {
                            UIUtil.removeLoadingView();
                        }

                        // Only the first non-empty Set_Cookie is kept, so later captcha and login
                        // calls reuse the same session.
                        if (TextUtils.isEmpty(mSessionId)) {
                            mSessionId = response.Set_Cookie;
                        }
                        // Once a captcha is required, every failure fetches a new image, since
                        // clearLoginInput has just emptied the code field. The first 304 both
                        // fetches the image and reveals the code zone.
                        if (isNeedVerifyCode) {
                            getVerifyCode();
                        } else {
                            // 304: 需要图片验证码
                            if (response.code == 304) {
                                getVerifyCode();
                                if (!isNeedVerifyCode) {
                                    isNeedVerifyCode = true;
                                    mLlLoginVerifyCodeZone.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkInputRight(String username, String password, String verifycode) {
        // Checks the account, then the password, then the code (only when the code zone is
        // visible). The first missing value sets the toast text, so at most one message is shown.
        // For example, an empty account and an empty password show only the account prompt.
        boolean checkResult = false;
        String errortext = "";

        if (TextUtils.isEmpty(username)) {
            errortext = getResources().getString(R.string.login_please_enter_account);
        } else if (TextUtils.isEmpty(password)) {
            errortext = getResources().getString(R.string.login_password_hint);
        } else {
            // Whether a code is required is decided by the zone's visibility, not by
            // isNeedVerifyCode.
            if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(verifycode)) {
                    errortext = getResources().getString(R.string.please_enter_verify_code);
                } else {
                    checkResult = true;
                }
            } else {
                checkResult = true;
            }
        }

        if (!TextUtils.isEmpty(errortext)) {
            showLoginRemindError(errortext);
        }
        return checkResult;
    }

    /**
     * 提示登录时的错误信息
     */
    private void showLoginRemindError(String msg) {
        ToastUtils.showShortToast(msg);

    }

    /**
     * 清空输入框
     */
    private void clearLoginInput(Response2345 response) {
        // The account is kept; the password is always cleared, and the code only while its zone is
        // visible.
        mEtLoginPassword.setText("");
        if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {
            mEtLoginVerifyCode.setText("");
        }
    }


    private void getVerifyCode() {
        // Uses the same mSessionId that login sends, and loads the image into mIvImageVerifyCode
        // with the refresh drawable passed alongside. Tapping the image also calls this method.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().captcha(mSessionId, mIvImageVerifyCode,
                R.drawable.login_refresh_img_belongto_uc2345);
        userCenterRequest.execute(new ImageCallback());

    }
}
