/*
 * Lets the user prove they own the bound phone with an SMS code before changing the bound email.
 * The send button asks the server for a code using the stored cookie. On a 200 reply it starts a
 * once-per-second countdown that keeps the button disabled. Typing in the code field toggles the
 * clear icon and enables or disables the next button. The next button asks the server to check the
 * code and, on success, opens ModifyBindedEmailByEmailModifyActivity with the code and a "phone"
 * marker. mSec, mHandler and mRunnable are shared by initTimer, startTimer, stopTimer and the
 * lifecycle callbacks.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

/**
 * 通过手机号修改绑定的邮箱
 */
public class ModifyBindedEmailByPhoneActivity extends ImmersiveActivity {
    /**
     * Seconds left in the resend countdown; startTimer sets it to 60 and each tick of mRunnable
     * lowers it by one.
     */
    private int mSec;

    private static final int RESENDINTERVAL = 60;   //发送再次发送时间
    private EditText etVerifyCode;
    /** 提示文字 */
    private TextView txt_tip;
    /**
     * True whenever the code field holds at least one character; changeSubmitButtonStatus enables
     * the next button only while it is true.
     */
    private boolean isCodeNull = false;
    private TextView tvPhone;
    private Button btnGetMsgCode;
    private Button btnNext;
    private ImageView img_clear_code;
    private TitleBarView titleBarView;
    /**
     * Session cookie read from shared preferences in onCreate and sent with both the send-code and
     * the check-code requests.
     */
    String cookie;
    /**
     * Bound mobile passed in by the caller as "extra_mobile"; initView shows it formatted in
     * tvPhone.
     */
    private String phone;
    private Handler mHandler;
    /**
     * Countdown tick built by initTimer; it must be assigned before startTimer posts it.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
        phone = getIntent().getStringExtra("extra_mobile");
        mHandler = new Handler();
        // initView must run before initListener and the background calls below, because all of
        // them use the views it looks up.
        initView();
        initListener();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }

    /**
     * 修改提交按钮的状态
     */
    private void changeSubmitButtonStatus() {
        // When enabled, the button gets the SDK's themed normal/pressed drawable; when disabled,
        // it gets the fixed unenabled drawable resource.
        if (isCodeNull) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    private void initListener() {
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear icon, so
                // clearing the field also hides the icon and disables next.
                isCodeNull = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    img_clear_code.setVisibility(View.VISIBLE);
                } else {
                    img_clear_code.setVisibility(View.GONE);
                }
                changeSubmitButtonStatus();
            }
        });
        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVerifyCode.setText("");
            }
        });
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the request is null, nothing is sent and the countdown never starts.
                UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendVerifyCode(cookie, UserCenterConfig.MID);
                if (request != null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("发送手机验证码（验证）成功");
                            // The countdown starts only when the reply's code is 200; the toast
                            // above is shown before that check.
                            if (response.code == 200) {
                                initTimer();
                            }
                        }

                        @Override
                        public void onResultFailed(Response2345 response) {
                            super.onResultFailed(response);
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.showLongToast(response.msg);
                            }
                        }
                    });
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UIUtil.isFastDoubleClick(300) reports as a fast repeat are dropped.
                if (!UIUtil.isFastDoubleClick(300)) {
                    // The field text is read here and again on success, where it is passed on as
                    // "verify_code", so an edit made while the request is pending changes what is
                    // forwarded.
                    UserCenterRequest request = UserCenter2345Manager.getInstance().phoneCheckVerifyCode(cookie, UserCenterConfig.MID, etVerifyCode.getText().toString());
                    if (request != null) {
                        request.execute(new Response2345Callback() {
                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                ToastUtils.showLongToast("验证成功");
                                Intent intent = new Intent(ModifyBindedEmailByPhoneActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                                intent.putExtra("verify_code", etVerifyCode.getText().toString());//验证码
                                // Marks the route as "phone" for
                                // ModifyBindedEmailByEmailModifyActivity; this screen stays on the
                                // back stack because finish is not called.
                                intent.putExtra("from", "phone");
                                startActivity(intent);
                            }

                            @Override
                            public void onResultFailed(Response2345 response) {
                                super.onResultFailed(response);
                                if (!TextUtils.isEmpty(response.msg)) {
                                    ToastUtils.showLongToast(response.msg);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    private void initView() {
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // The bound number is shown through CommonMethod.getHandledMobileOrEmail rather than raw.
        tvPhone.setText("已绑定手机：" + CommonMethod.getHandledMobileOrEmail(phone));
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("手机验证");
        titleBarView.setBtnRightVisibility(View.GONE);
        // The help string resource is parsed as HTML, so any markup in it is rendered.
        txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
    }

    private void startTimer() {
        // The label reads "60秒后重发" at once and the first tick fires one second later, so it counts
        // 59, 58 … 0 before stopTimer replaces it with "重新发送", about 60 seconds in all.
        mSec = 60;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            // Disabling the button blocks a second send while a countdown is already posted.
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText("60秒后重发");
        }
    }

    private void stopTimer() {
        // Removing the pending tick stops the countdown; the button is then re-enabled with the
        // themed drawable even if no countdown was running.
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("重新发送");
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    protected void initTimer() {
        // Each tick lowers the count first, then either reposts itself one second later or, at
        // zero, ends the countdown.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                if (mSec > 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    stopTimer();
                }
            }
        };
        // startTimer must come after mRunnable is assigned, because it posts that runnable.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending tick so the handler does not update views after the activity is
        // destroyed.
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including opening the next step, ends any countdown and re-enables
        // the send button, so on return it shows "重新发送" instead of the remaining seconds.
        stopTimer();
    }
}
