/*
 * Lets a user bind a phone number or replace one, with the mode taken from the "bindType" intent
 * extra in onCreate. Two text watchers track whether the phone field holds an accepted mobile
 * number and whether the code field is non-empty, and they enable the send-code and submit buttons
 * from those flags. In bind mode the send-code click calls phoneSendBindCode; otherwise it calls
 * phoneSendEditCode, passing the earlier code from the "editCode" extra. A response with code 200
 * starts a 60-second resend countdown. The submit click calls phoneBind or phoneEdit with the
 * typed phone and code, and onDestroy cancels any pending countdown tick.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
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
 * 绑定手机号
 *
 */
public class BindPhoneActivity extends ImmersiveActivity{

    /**
     * Seconds the code button stays disabled after a send. startTimer copies it into mSec.
     */
    private static final int RESENDINTERVAL = 60;
    /**
     * Both listeners compare only against this value, so any bindType other than 1 takes the edit
     * branches.
     */
    public static final int Type_Bind = 1;   //绑定手机号
    public static final int Type_Edit = 2;   //更新手机号

    /**
     * Read from the "bindType" extra and defaults to Type_Bind when the extra is missing.
     */
    private int bindType;                    //绑定类型:绑定手机号/更新手机号
    /**
     * Read from the "editCode" extra and null when that extra is absent. It is sent only with
     * phoneSendEditCode, not with phoneEdit.
     */
    private String lastEditCode;             //原手机收到的验证码(更新手机号时用到)

    private TitleBarView titleBarView;

    private EditText etPhone;        //手机号
    private EditText etVerifyCode;   //手机验证码
    private Button btnGetMsgCode;    //获取验证码按钮
    private TextView txt_tip;        //底部提示帮助
    private Button btnPhoneBingd;    //绑定手机号按钮
    private ImageView img_clear_code;//清除验证码输入


    /**
     * True when the field is non-empty and CommonMethod.isMobileNO accepts the text. It decides,
     * with isCodeNull, which buttons are enabled.
     */
    private boolean isPhoneNull = false;
    /**
     * True whenever the code field holds any text.
     */
    private boolean isCodeNull = false;

    /**
     * Created in onCreate on the main thread, so countdown ticks run there and may update the
     * button.
     */
    private Handler mHandler;
    private int mSec;
    private Runnable mRunnable;

    /**
     * Session cookie read from shared preferences in onCreate and sent with every request.
     */
    String cookie;//存储cookie

    /**
     * 根据是否输入正确的手机号，动态改变验证码按钮的背景颜色和是否能点击
     */
    private void changeCodeButtonStatus(){
        // An accepted number also calls stopTimer, so editing the phone while it stays valid
        // cancels a running countdown and re-enables sending at once.
        if(isPhoneNull) {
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
     * 根据验证码和手机号是否输入，动态改变提交按钮的背景颜色和是否能点击
     */
    private void changeSubmitButtonStatus(){
        // Both flags must be true. For example, a valid number with an empty code keeps the submit
        // button grey and disabled.
        if(isCodeNull && isPhoneNull) {
            btnPhoneBingd.setEnabled(true);
            btnPhoneBingd.setBackgroundDrawable(
                    createStateListDrawable(
                            UserCenterSDK.getInstance().getBtnBgColorNormal(),
                            UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }else{
            btnPhoneBingd.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnPhoneBingd.setEnabled(false);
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
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field or a number that isMobileNO rejects clears the flag before both
                // buttons are refreshed.
                if (!TextUtils.isEmpty(editable) && CommonMethod.isMobileNO(editable.toString()))
                    isPhoneNull = true;
                else
                    isPhoneNull = false;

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
                // The flag and the clear icon both follow emptiness, so emptying the field through
                // the clear icon also disables the submit button.
                isCodeNull = !TextUtils.isEmpty(editable);
                if (!TextUtils.isEmpty(editable) && editable.length() > 0)
                    img_clear_code.setVisibility(View.VISIBLE);
                else
                    img_clear_code.setVisibility(View.GONE);

                changeSubmitButtonStatus();
            }
        });

        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //清空验证码内容
        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the code watcher, which hides the icon and clears
                // isCodeNull.
                etVerifyCode.setText("");
            }
        });

        //获取绑定手机验证码/新手机号验证码
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送绑定手机号验证码
                if (bindType == Type_Bind) {
                    // Bind mode sends only the typed number, the cookie and UserCenterConfig.MID.
                    // A null request sends nothing and shows nothing.
                    UserCenterRequest r =
                            UserCenter2345Manager.getInstance().phoneSendBindCode(cookie, UserCenterConfig.MID, etPhone.getText().toString());
                    if (r != null) {
                        r.execute(new Response2345Callback() {

                            @Override
                            public void onResponse(Response2345 response) {
                                // This toast appears for every response delivered here, but the
                                // countdown starts only when response.code is 200.
                                ToastUtils.showLongToast("发送手机验证码成功");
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

                //发送新手机号并请求验证码
                else {
                    // Edit mode sends the new number along with lastEditCode, the code from the
                    // earlier step passed in through the intent.
                    UserCenterRequest r =
                            UserCenter2345Manager.getInstance().phoneSendEditCode(cookie, UserCenterConfig.MID, etPhone.getText().toString(), lastEditCode);
                    if (r != null) {
                        r.execute(new Response2345Callback() {

                            @Override
                            public void onResponse(Response2345 response) {
                                ToastUtils.showLongToast("发送手机验证码成功");
                                if (response.code == 200){
                                    initTimer();
                                }
                            }


                            @Override
                            public void onResultFailed(Response2345 response) {
                                super.onResultFailed(response);
                                if(!TextUtils.isEmpty(response.msg))
                                    ToastUtils.showLongToast(response.msg);
                            }

                        });
                    }
                }
            }
        });

        //绑定/修改手机号
        btnPhoneBingd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //绑定手机号
                if (bindType ==Type_Bind){
                    // Submits the typed number and code. On success the activity, the value 2 and
                    // the success text are passed to UserMessage.getUserInfos.
                    UserCenterRequest r =
                            UserCenter2345Manager.getInstance().phoneBind(cookie, UserCenterConfig.MID
                                    , etPhone.getText().toString(), etVerifyCode.getText().toString());
                    if (r != null) {
                        r.execute(new Response2345Callback() {

                            @Override
                            public void onError(Exception e) {
                                super.onError(e);
                            }

                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                UserMessage.getUserInfos(BindPhoneActivity.this, 2, "绑定手机号成功");
                            }

                            @Override
                            public void onResultFailed(Response2345 response) {
                                super.onResultFailed(response);
                                // Unlike the send-code failure handlers, response.msg is shown
                                // here without an emptiness check.
                                ToastUtils.showShortToast(response.msg);
                            }

                        });
                    }
                }

                //修改手机号
                else {
                    // The edit branch sends only the new number and its code. lastEditCode is not
                    // part of this request.
                    UserCenterRequest r =
                            UserCenter2345Manager.getInstance().phoneEdit(cookie, UserCenterConfig.MID
                                    , etPhone.getText().toString(), etVerifyCode.getText().toString());
                    if (r != null) {
                        r.execute(new Response2345Callback() {

                            @Override
                            public void onError(Exception e) {
                                super.onError(e);
                            }

                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                // Both branches report success with the same text and the same
                                // value 2.
                                UserMessage.getUserInfos(BindPhoneActivity.this, 2, "绑定手机号成功");
                            }

                            @Override
                            public void onResultFailed(Response2345 response) {
                                super.onResultFailed(response);
                                ToastUtils.showShortToast(response.msg);
                            }

                        });
                    }
                }

            }
        });
    }

    /**
     * 初始化界面控件
     */
    private void initView(){
        etPhone = (EditText) findViewById(R.id.etPhone);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnPhoneBingd = (Button) findViewById(R.id.btnBinding);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);

        titleBarView.setTitle("绑定手机");
        titleBarView.setBtnRightVisibility(View.GONE);

        // The help text is parsed as HTML from a string resource. Tapping it opens the dialer with
        // a number filled in; ACTION_DIAL does not place the call itself.
        txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        txt_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:5550100");
                intent.setData(data);
                startActivity(intent);
            }
        });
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
     * Builds the tick and then starts the countdown. Trace: mSec starts at 60, each tick lowers it
     * and reposts while it is above 0, and at 0 the tick calls stopTimer instead of reposting.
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
        setContentView(R.layout.activity_bind_phone_belongto_uc2345);

        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
        // Read before the listeners are attached, because both click handlers branch on it.
        bindType = getIntent().getIntExtra("bindType", Type_Bind);
        lastEditCode = getIntent().getStringExtra("editCode");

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
