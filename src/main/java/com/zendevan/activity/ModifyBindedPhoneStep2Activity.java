/*
 * Runs the second step of changing the bound phone. The user asks for an SMS code for the
 * currently bound number and types it in. The server then checks the code, and on success the flow
 * moves to BindPhoneActivity with bindType 2 and the typed code. onCreate reads the session cookie
 * from shared preferences and the phone from the intent, then builds the views and listeners; the
 * send and check requests both carry that cookie and UserCenterConfig.MID. A Handler-driven
 * countdown locks the send button for RESENDINTERVAL seconds after a send answered with code 200.
 * stopTimer cancels it and re-enables the button, and it runs at zero, in onStop and in onDestroy.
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
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

/**
 * 修改绑定手机的第二步，输入当前手机收到的验证码
 */
public class ModifyBindedPhoneStep2Activity extends com.zendevan.ImmersiveActivity {

    private EditText etVerifyCode;
    /**
     * True when the code field holds text, despite its name. The text watcher sets it and
     * changeSubmitButtonStatus reads it.
     */
    private boolean isCodeNull = false;
    private Button btnGetMsgCode, btnNext;
    private ImageView img_clear_code;
    private TitleBarView titleBarView;
    private TextView txt_tip;
    /**
     * Resend lockout in seconds. Each countdown tick is 1000 ms, so the send button stays disabled
     * for about 60 seconds.
     */
    private static final int RESENDINTERVAL = 60;
    /**
     * Seconds left in the current countdown. startTimer resets it to RESENDINTERVAL and mRunnable
     * decrements it once per tick.
     */
    private int mSec;// 读秒
    /**
     * Created in onCreate before any listener can start a countdown; every tick is posted through
     * it.
     */
    private Handler mHandler;
    /**
     * Built only in initTimer, so it stays null until a send has been answered with code 200.
     */
    private Runnable mRunnable;
    private TextView tvPhone;
    private String phone;//手机号
    /**
     * Session cookie read once in onCreate; the send request and the check request both pass it.
     */
    String cookie;

    /**
     * When a code is typed, enables the next button with the SDK's normal and pressed colors.
     * Otherwise it shows the disabled drawable and blocks clicks.
     */
    private void changeSubmitButtonStatus() {
        if (isCodeNull) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(com.zendevan.R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Any non-empty text counts, whatever its length, so a single digit already
                // enables the next button.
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
                // Setting empty text fires afterTextChanged, which hides this icon and disables
                // the next button.
                etVerifyCode.setText("");
            }
        });
        //点击获取验证码
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cookie and MID are sent, not the phone number. A null request means
                // nothing is sent and no countdown starts.
                final UserCenterRequest request = UserCenter2345Manager.getInstance().phoneSendVerifyCode(cookie, UserCenterConfig.MID);
                if (request != null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response) {
                            ToastUtils.showLongToast("发送手机验证码（绑定）成功");
                            // The countdown, and with it the lock on the send button, starts only
                            // when the response code is 200.
                            if (response.code == 200) {
                                initTimer();
                            }
                        }

                        /*
                         * 失败
                         */
                        @Override
                        public void onResultFailed(Response2345 response) {
                            // The base handler runs first. The server message is toasted only when
                            // it is non-empty.
                            super.onResultFailed(response);
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.showLongToast(response.msg);
                            }
                        }
                    });
                }
            }
        });
        //点击下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that UIUtil.isFastDoubleClick(500) reports as a repeat is dropped, so
                // the check request isn't sent twice for one tap.
                if (UIUtil.isFastDoubleClick(500)) {
                    return;
                } else {
                    final UserCenterRequest request = UserCenter2345Manager.getInstance().phoneCheckVerifyCode(cookie, UserCenterConfig.MID, etVerifyCode.getText().toString());
                    if (request != null) {
                        // This activity and the loading text go to
                        // UserCenterBasicResponseCallback, and its own onResponse and
                        // onResultFailed run before the code below.
                        request.execute(new UserCenterBasicResponseCallback(ModifyBindedPhoneStep2Activity.this, getString(com.zendevan.R.string.loading_now)) {
                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                ToastUtils.showShortToast("验证成功");
                                // The checked code is passed on as editCode together with bindType
                                // 2. This activity is not finished, so it stays under the bind
                                // screen.
                                Intent intent = new Intent(ModifyBindedPhoneStep2Activity.this, BindPhoneActivity.class);
                                intent.putExtra("bindType", 2);
                                intent.putExtra("editCode", etVerifyCode.getText().toString());
                                startActivity(intent);
                            }
                            /*
                         * 失败
                         */
                            @Override
                            public void onResultFailed(Response2345 response) {
                                super.onResultFailed(response);
                                if (!TextUtils.isEmpty(response.msg)) {
                                    ToastUtils.showShortToast(response.msg);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void initView() {
        etVerifyCode = (EditText) findViewById(com.zendevan.R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(com.zendevan.R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(com.zendevan.R.id.btnPhoneSendBindCode);
        btnNext = (Button) findViewById(com.zendevan.R.id.btnNext);
        img_clear_code = (ImageView) findViewById(com.zendevan.R.id.img_clear_code);
        tvPhone = (TextView) findViewById(com.zendevan.R.id.tvPhone);
        // phone must already be read from the intent here. The label shows it through
        // CommonMethod.getHandledMobileOrEmail rather than raw.
        tvPhone.setText("已绑定手机：" + CommonMethod.getHandledMobileOrEmail(phone));

        titleBarView = (TitleBarView) findViewById(com.zendevan.R.id.title_bar);
        titleBarView.setTitle("手机验证");
        titleBarView.setBtnRightVisibility(View.GONE);

        // The help text is HTML from a string resource. Tapping it opens the dialer with the fixed
        // number filled in, without placing a call.
        txt_tip.setText(Html.fromHtml(getString(com.zendevan.R.string.help_phone_msg)));
        txt_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //激活系统拨号并输入电话号码 启动拨号程序
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets mSec to the full interval, schedules the first tick one second out, and locks the send
     * button with the interval in its label.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            // Because the first tick comes after one second, the label reads 60, then 59, and so
            // on, changing once per second.
            mHandler.postDelayed(mRunnable, 1000);
        }
        //让发送验证码不可点
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(com.zendevan.R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Runs when the countdown reaches zero and from onStop and onDestroy, so leaving the screen
     * ends the lockout early. It cancels any pending tick and restores the resend label and the
     * SDK colors.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            //让发送验证码可点
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("重新发送");
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    /**
     * Called only from the send callback on code 200. It builds the tick runnable first, because
     * startTimer posts mRunnable.
     */
    protected void initTimer() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: starting at 60, the first tick shows 59 and reposts. The sixtieth tick
                // brings mSec to 0, writes 0 into the label, and calls stopTimer, which replaces
                // that label with the resend text.
                --mSec;
                btnGetMsgCode.setText(mSec + "秒后重发");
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
        setContentView(com.zendevan.R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        // The cookie and phone are read before initView, which needs phone for the bound-number
        // label.
        cookie = DataUtil.getSharePreData(getApplication(), "Cookie");
        phone = getIntent().getStringExtra("phone");
        // The Handler must exist before initListener wires the send button that can start the
        // countdown.
        mHandler = new Handler();
        initView();
        initListener();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Gives the send button the SDK's colored background at start; stopTimer restores the same
        // drawable.
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so none touches the button after the activity is destroyed.
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here cancels the countdown whenever the screen leaves view, so the send button
        // is enabled again on return.
        stopTimer();
    }
}
