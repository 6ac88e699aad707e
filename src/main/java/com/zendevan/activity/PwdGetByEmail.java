/*
 * Handles the email-verification step of password recovery, reached with an "email" and a "Cookie"
 * intent extra. The address is shown masked. Requesting a code sends it to that mailbox, and a 200
 * reply starts a 60-second countdown that disables the resend button. Entering a code enables
 * next, which verifies the code with the same cookie. A successful check forwards the code and
 * cookie to PwdResetActivity and closes this screen. The Handler created in onCreate drives the
 * countdown ticks, and onDestroy stops them.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

/**
 * 邮箱找回密码
 */
public class PwdGetByEmail extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Each countdown tick subtracts one, so the button reads "60秒后重发" down to "0秒后重发" over about
     * 60 seconds before switching to "重新发送".
     */
    private static final int RESENDINTERVAL = 60;  //重发时间间隔s


    private TitleBarView titleBarView;   //Title
    private TextView topTip;            //显示性文字
    private EditText etMsgCode;    //输入框
    private ImageView imgClearMsg;     //消除性按钮
    private Button btnGetMsgCode;      //获取验证码按钮
    private Button btnNext;            //下一步
    private TextView msgCodeTip;       //底部提示性文字
    private String cookie;




    /**
     * mRunnable is built by initTimer after each successful send. mHandler is created in onCreate
     * and posts the ticks on the thread that created it.
     */
    private Runnable mRunnable;
    private Handler mHandler;
    /**
     * mSec holds the seconds remaining in the current countdown; startTimer resets it to
     * RESENDINTERVAL.
     */
    private int mSec;


    /**
     * 初始化View
     */
    private void initView() {

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("邮箱验证");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topTip = (TextView) findViewById(R.id.txt_get_pwd_tip);
        msgCodeTip = (TextView) findViewById(R.id.txt_tip);
        etMsgCode = (EditText) findViewById(R.id.et_msg_code);
        imgClearMsg = (ImageView) findViewById(R.id.img_clear_msg);
        btnGetMsgCode = (Button) findViewById(R.id.btn_get_msg_code);
        btnNext = (Button) findViewById(R.id.btn_next);


        imgClearMsg.setOnClickListener(this);
        btnGetMsgCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);


        msgCodeTip.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“account.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");

        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The next button is enabled as soon as one character is present; the length test
                // adds nothing beyond isEmpty.
                if (TextUtils.isEmpty(s) || s.length() <= 0) {

                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);

                } else {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                }

            }
        });
    }


    /**
     * 界面参数传递
     */
    private void launuchActivity() {
        // The extras are "from" set to "email", the trimmed code and the cookie. finish() removes
        // this screen, so going back from the reset screen does not return here.
        Intent intent = new Intent(PwdGetByEmail.this, PwdResetActivity.class);
        intent.putExtra("from", "email");
        intent.putExtra("code", etMsgCode.getText().toString().trim());
        intent.putExtra("Cookie", cookie);
        startActivity(intent);
        finish();

    }


    /**
     * 校验验证码
     */
    private void pwdFindCheckCode() {
        // The code is sent exactly as typed, while launuchActivity forwards a trimmed copy.
        String code = etMsgCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("请输入验证码");

        } else {

            UserCenterRequest request = UserCenter2345Manager.getInstance().pwdFindCheckCode(cookie, "email", code);
            if (request != null) {
                request.execute(new UserCenterBasicResponseCallback(this, "请求服务器中...") {

                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        // Unlike the send path, this callback moves to the next screen without
                        // checking response.code.
                        launuchActivity();
                    }

                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        ToastUtils.showLongToast(response.msg);

                    }
                });
            }
        }
    }


    /**
     * 发送验证码
     */
    private void pwdFindSendCode() {
        UserCenterRequest request = UserCenter2345Manager.getInstance().pwdFindSendCode(cookie, "email");

        if (request != null) {
            request.execute(new Response2345Callback() {

                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // Only code 200 starts a countdown. Each success builds a new runnable and
                    // resets mSec to 60.
                    if (response.code == 200) {

                        ToastUtils.showLongToast("发送验证码成功");
                        initTimer();

                    }
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    ToastUtils.showLongToast(response.msg);

                }
            });
        }
    }


    /**
     * The starting count is shown at once, and the first tick runs one second later. The button
     * stays disabled until stopTimer, so no resend is possible mid-countdown.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(mSec + "秒后重发");
        }
    }


    /**
     * Removes any pending tick and re-enables the button with a pressed-state background built
     * from the SDK's normal and pressed colours. It runs when the count reaches zero and from
     * onDestroy.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setText("重新发送");
        }
    }


    protected void initTimer() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                // Example: when mSec drops from 1 to 0, the tick shows "0秒后重发", posts nothing
                // further and calls stopTimer, which relabels the button "重新发送".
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
    public void onClick(View v) {

        // Taps within 300 ms of the previous one are ignored, which keeps a double tap from
        // sending two codes or two checks.
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            etMsgCode.setText("");
            imgClearMsg.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            pwdFindSendCode();
        } else if (id == R.id.btn_next) {
            pwdFindCheckCode();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_pwd_by_email_belongto_uc2345);
        // The handler is created before initView so that it exists before any click can lead to
        // initTimer.
        mHandler = new Handler();
        initView();

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        Intent intent = getIntent();
        String emal = intent.getStringExtra("email");
        cookie = intent.getStringExtra("Cookie");

        try {
            String hideMobile;

            int index = emal.lastIndexOf("@");
            hideMobile = emal.substring(0, 3) + "******" + emal.substring(index, emal.length());
            topTip.setText("已绑定邮箱：" + hideMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer removes pending ticks, so no tick touches the button after the
        // activity is destroyed.
        stopTimer();
    }
}
