/*
 * Lets a signed-in user bind an email address: the user types an address, asks for a verification
 * code to be sent to it, then submits the address and code together. Two text watchers keep
 * isEmailVerified and isCodeVerified current and, after every edit, reset whether the code button
 * and the bind button can be tapped. The send-code request uses the cookie read in onCreate. A
 * response with code 200 starts a 60-second countdown, run by mHandler and mRunnable, that keeps
 * the code button disabled. onDestroy cancels any pending countdown tick.
 */
package com.zendevan.activity;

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

import com.zendevan.CommonMethod;
import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends ImmersiveActivity{
    /**
     * Seconds the code button stays disabled after a send. startTimer resets mSec to this value,
     * so 60 ticks one second apart end the countdown.
     */
    private static final int RESENDINTERVAL = 60;
    private TitleBarView titleBarView;

    private EditText etEmail;        //邮箱
    private EditText etVerifyCode;   //邮箱验证码
    private Button btnGetMsgCode;    //获取验证码按钮
    private TextView txt_tip;        //底部提示帮助
    private Button btnBinding;       //绑定按钮
    private ImageView img_clear_code;//清除验证码输入

    /**
     * Set by the email watcher. It is true only when the field is non-empty and
     * CommonMethod.isEmail accepts the text, and together with isCodeVerified it decides which
     * buttons are enabled.
     */
    private boolean isEmailVerified = false;
    /**
     * True whenever the code field holds any text. No format or length check is done on the code.
     */
    private boolean isCodeVerified = false;

    /**
     * Created in onCreate on the main thread, so ticks posted to it run there and may update the
     * button directly.
     */
    private Handler mHandler;
    /**
     * Seconds left in the countdown. mRunnable lowers it by one on each tick.
     */
    private int mSec;
    /**
     * Built anew by each initTimer call. stopTimer removes it from mHandler's queue.
     */
    private Runnable mRunnable;

    /**
     * Session cookie read from shared preferences in onCreate and sent with both requests. It is
     * not re-read while the screen is open.
     */
    String cookie;//存储cookie

    /**
     * 根据是否输入正确的邮箱，动态改变验证码按钮的背景颜色和是否能点击
     */
    private void changeCodeButtonStatus(){
        // A valid address also calls stopTimer, so any edit that leaves the address valid cancels
        // a running countdown. The label set below then replaces the "重新发送" that stopTimer wrote.
        if(isEmailVerified) {
            btnGetMsgCode.setBackgroundDrawable(
                    createStateListDrawable(
                            UserCenterSDK.getInstance().getBtnBgColorNormal(),
                            UserCenterSDK.getInstance().getBtnBgColorPressed()));
            stopTimer();
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("获取验证码");
        }else{
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setEnabled(false);
        }
    }

    /**
     * 根据验证码和邮箱是否输入，动态改变提交按钮的背景颜色和是否能点击
     */
    private void changeSubmitButtonStatus(){
        // Both flags must be true. For example, a valid address with an empty code field keeps the
        // bind button grey and disabled.
        if(isCodeVerified && isEmailVerified) {
            btnBinding.setEnabled(true);
            btnBinding.setBackgroundDrawable(
                    createStateListDrawable(
                            UserCenterSDK.getInstance().getBtnBgColorNormal(),
                            UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }else{
            btnBinding.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnBinding.setEnabled(false);
        }
    }

    /**
     * 根据是否是正确的手机号改变验证码按钮的背景
     */
    private void checkInputRight(String phone,String oldPassword){
        if(!RegularPhone.isMobile(phone))
        {
            getResources().getString(R.string.login_please_enter_phone);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
        }
        else{
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_enable);
        }
    }

    /**
     * 设置input box变化监听
     */
    private void initListener(){
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field or text that isEmail rejects clears the flag, and the checks run
                // on every keystroke.
                if (!TextUtils.isEmpty(editable) && CommonMethod.isEmail(editable.toString())){
                    isEmailVerified = true;
                }else {
                    isEmailVerified = false;
                }
                // The code button is refreshed first, then the submit button, and both read the
                // flag just set.
                changeCodeButtonStatus();
                changeSubmitButtonStatus();
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while there is text. Clearing through the icon
                // therefore also hides the icon, through this same watcher.
                isCodeVerified = !TextUtils.isEmpty(editable);
                if (!TextUtils.isEmpty(editable) && editable.length() > 0)
                    img_clear_code.setVisibility(View.VISIBLE);
                else
                    img_clear_code.setVisibility(View.GONE);

                changeSubmitButtonStatus();
            }
        });

        //清空验证码内容
        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the code watcher, which clears isCodeVerified and
                // disables the bind button.
                etVerifyCode.setText("");
            }
        });


        //发送绑定邮箱验证码
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the address as currently typed, together with the cookie and
                // UserCenterConfig.MID. If the manager returns null, no request is sent and no
                // message is shown.
                UserCenterRequest r =
                        UserCenter2345Manager.getInstance().emailSendBindCode(cookie, UserCenterConfig.MID, etEmail.getText().toString());
                if (r != null) {
                    r.execute(new Response2345Callback() {

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                        }

                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            // This toast appears for every response delivered here, but the
                            // countdown starts only when response.code is 200.
                            ToastUtils.showLongToast("发送邮箱验证码（绑定）成功");
                            if (response.code == 200){
                                initTimer();
                            }
                        }


                        @Override
                        public void onResultFailed(Response2345 response) {
                            super.onResultFailed(response);
                            // The server message is shown only when it is non-empty.
                            if(!TextUtils.isEmpty(response.msg))
                                ToastUtils.showLongToast(response.msg);
                        }

                    });
                }
            }
        });

        //绑定邮箱
        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the typed address and code. On success the activity, the value 2 and the
                // success text are passed to UserMessage.getUserInfos.
                UserCenterRequest r =
                        UserCenter2345Manager.getInstance().emailBind(cookie, UserCenterConfig.MID
                                , etEmail.getText().toString(), etVerifyCode.getText().toString());
                if (r != null) {
                    r.execute(new Response2345Callback() {

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                        }

                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            UserMessage.getUserInfos(BindEmailActivity.this, 2, "绑定邮箱成功");
                        }

                        @Override
                        public void onResultFailed(Response2345 response) {
                            super.onResultFailed(response);
                            // Unlike the send-code failure handler, this one shows response.msg
                            // without checking whether it is empty.
                            ToastUtils.showLongToast(response.msg);
                        }

                    });
                }
            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initView(){
        etEmail = (EditText) findViewById(R.id.etEmail);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnBinding = (Button) findViewById(R.id.btnBinding);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);

        titleBarView.setTitle("绑定邮箱");
        titleBarView.setBtnRightVisibility(View.GONE);

        // Fixed help text listing what to check when no email arrives.
        txt_tip.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“mail.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
    }

    /**
     * Shows the full count right away, because the first tick, one second later, will display 59.
     */
    private   void startTimer(){

        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL +"秒后重发");
        }
    }

    /**
     * Restores the code button to enabled, with the configured colors and the label "重新发送". The
     * null checks let it run before the handler or views exist.
     */
    private  void stopTimer(){

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setBackgroundDrawable(
                    createStateListDrawable(
                            UserCenterSDK.getInstance().getBtnBgColorNormal(),
                            UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setText("重新发送");
        }
    }

    /**
     * Builds the tick and then starts the countdown. Trace: mSec starts at 60, the first tick
     * after one second shows 59, and the sixtieth tick sets 0 and calls stopTimer instead of
     * reposting.
     */
    protected void initTimer(){

        mRunnable = new Runnable() {
            @Override
            public  void run() {
                mSec--;
                btnGetMsgCode.setText(mSec+ "秒后重发");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);

        // Read before the listeners are attached, so every request sent from this screen carries
        // it.
        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");

        mHandler = new Handler();

        // initView must run first because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable no longer updates the button once the activity
        // is gone.
        stopTimer();
    }
}
