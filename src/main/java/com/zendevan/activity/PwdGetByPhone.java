/*
 * Runs the phone step of password recovery: it shows the masked bound phone, asks the server to
 * send an SMS code for the session passed in as the Cookie extra, and checks the typed code before
 * moving on. A successful send starts a 60-second countdown on the send button, driven by a
 * main-thread Handler and a Runnable that reposts itself until stopTimer cancels it at zero or on
 * destroy. The next button is enabled only while the code field has text, and a passed check
 * forwards the code and cookie to PwdResetActivity and closes this screen.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
 * 手机找回
 */

public class PwdGetByPhone extends ImmersiveActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    private TextView topTip;
    private TextView msgCodeTip;
    private EditText etMsgCode;
    private ImageView imgClearMsg;
    private Button btnGetMsgCode;
    private Button btnNext;
    private String cookie;
    /**
     * Seconds the send button stays disabled after a successful send.
     */
    private static final int RESENDINTERVAL = 60;// 获取验证码间隔
    /**
     * Seconds left in the countdown; each tick of mRunnable lowers it by one.
     */
    private int mSec;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
        // Created on the main thread, so the countdown ticks run on the UI thread and can update
        // the button.
        mHandler = new Handler();
        initView();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Session id from the previous screen; every request here sends it to tie the SMS code to
        // that captcha session.
        cookie = getIntent().getStringExtra("Cookie");
        String phone = getIntent().getStringExtra("phone");
        try {
            if (!TextUtils.isEmpty(phone)) {
                // Same masking as the account screen, e.g. "13812345678" shows as "138****5678"; a
                // phone shorter than 7 characters throws and the tip keeps its layout text.
                phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                topTip.setText("已绑定手机：" + phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offsets 27 to 39 cover the 12-character phone number in this message; editing the text
        // means updating them.
        SpannableString ss = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-000-0000获取");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL);
                Uri uri = Uri
                        .parse("tel:4000000000");
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.use_protocol));    //设置文字颜色
                ds.setUnderlineText(false);
            }
        }, 27, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgCodeTip.setText(ss);
        msgCodeTip.setMovementMethod(LinkMovementMethod.getInstance());

        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables next only while the code field holds text; the empty check is repeated
                // in checkMSGCodeForNext.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                } else {
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("手机验证");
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
    }

    /**
     * The button shows 60 at once and the first tick comes a second later, so the label counts 59,
     * 58, and so on down to 0.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Removes any pending tick and restores the send button with the SDK colors and the resend
     * label.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);

            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));

            btnGetMsgCode.setText("重新发送");
        }
    }

    /**
     * Builds the tick before starting, because startTimer posts mRunnable and needs it set.
     */
    protected void initTimer() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                // After the 60th tick mSec is 0, so stopTimer replaces the "0" label with the
                // resend text.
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
        if (UIUtil.isFastDoubleClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            etMsgCode.setText("");
            imgClearMsg.setVisibility(View.GONE);

        } else if (id == R.id.btn_get_msg_code) {
            fetchVerifyMSGCode();

        } else if (id == R.id.btn_next) {
            checkMSGCodeForNext();
        }
    }

    private void checkMSGCodeForNext() {
        String code = etMsgCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast("请输入验证码");
            return;
        }
        // Sends the typed code with the session cookie and the "phone" channel; a null request
        // means nothing is sent.
        UserCenterRequest request = UserCenter2345Manager.getInstance().pwdFindCheckCode(cookie, "phone", code);
        if (request != null) {
            request.execute(new UserCenterBasicResponseCallback(this, "请求服务器中...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // Only a passed check opens the reset screen; a failure shows the server
                    // message and the user stays here.
                    goPwsResetActivity();
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    ToastUtils.showLongToast(response.msg);
                }
            });
        }


    }

    private void fetchVerifyMSGCode() {
        UserCenterRequest request = UserCenter2345Manager.getInstance().pwdFindSendCode(cookie, "phone");
        if (request != null) {
            request.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // The countdown starts only on code 200, so the button stays usable for
                    // another try on any other reply.
                    if (response.code == 200) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so the Runnable does not keep running after the screen is gone.
        stopTimer();
    }

    private void goPwsResetActivity() {
        Intent intent = new Intent(this, PwdResetActivity.class);
        intent.putExtra("from", "phone");
        // The reset screen receives the verified code, the channel tag and the cookie so it can
        // finish the same session.
        intent.putExtra("code", etMsgCode.getText().toString().trim());
        intent.putExtra("Cookie", cookie);
        startActivity(intent);
        // Finishing here means Back from the reset screen skips this step.
        finish();
    }
}
