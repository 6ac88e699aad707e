/*
 * Runs the second step of SMS login or registration. It takes the phone, session id, request code
 * and flow type from the launching intent, asks the server whether an image captcha must come
 * before the SMS, and then sends the code. The server's reply replaces mSessionId and either opens
 * the captcha dialog or calls fetchMsgCode straight away. A successful send starts a 60-second
 * countdown on the resend button. The done button submits the typed code to the login,
 * quick-registration or common-registration request chosen by fromType. The common-registration
 * path goes on to a password screen, and its result is passed back to this screen's caller.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Request;

import com.zendevan.ImmersiveActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

/**
 * desc: 手机验证码登录&注册第二步
 */

public class LoginOrRegByMsgStep2Activity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * 发送验证码按钮重发间隔时间
     */
    private static final int RESENDINTERVAL = 60;
    /**
     * 控制发送验证码重发时间
     */
    private int mSec;
    /**
     * 重发倒计时任务
     */
    private Handler mHandler;
    /**
     * 重发任务
     */
    private Runnable mRunnable;
    /**
     * 验证码
     */
    private String captchaCode;
    /**
     * 验证码对话框
     */
    private CaptchaDialog dialog;
    /**
     * 服务器传来的sessionid
     */
    private String mSessionId;
    /**
     * 是否需要验证强制验证码
     */
    private boolean isNeedCaptchaCode = false;
    /**
     * 文字标题
     */
    private TextView textTip;
    /**
     * 手机短信
     */
    private EditText etMsgCode;
    /**
     * 完成
     */
    private Button btnDone;
    /**
     * 获取短信
     */
    private Button btnGetMsgCode;

    private ImageView imgClearMsg;

    private String phone;

    /**
     * Selects the flow: "login", "reg" or "commonReg". It picks both the SMS-send request and the
     * submit request, so any other value leaves both buttons without a request.
     */
    private String fromType;

    private TitleBarView titleBarView;

    /**
     * Comes from the caller and is forwarded to the password screen. onActivityResult compares it
     * so that only that screen's result closes this one.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_send_msg_belongto_uc2345);
        // Created on the main thread, so countdown ticks posted here run on the UI thread and can
        // update the button text.
        mHandler = new Handler();
        if (getIntent() != null) {
            requestCode = getIntent().getIntExtra("requestCode", 0);
            phone = getIntent().getStringExtra("phone");
            // Only the starting value: isEnableShowCaptcha overwrites it with the server's session
            // value as soon as the server answers.
            mSessionId = getIntent().getStringExtra("mSessionId");
            fromType = getIntent().getStringExtra("fromType");
        }
        // Must come before the colouring below, because btnGetMsgCode is only assigned inside
        // initView.
        initView();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        // Starts the captcha check at once, so the SMS is sent (or the captcha dialog opened)
        // without the user pressing the send button.
        isEnableShowCaptcha(mSessionId, UserCenterConfig.MID, phone);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        textTip = (TextView) findViewById(R.id.txt_tip);
        etMsgCode = (EditText) findViewById(R.id.et_msg_code);
        btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnGetMsgCode = (Button) findViewById(R.id.btn_get_msg_code);
        btnGetMsgCode.setOnClickListener(this);
        imgClearMsg = (ImageView) findViewById(R.id.img_clear_msg);
        imgClearMsg.setOnClickListener(this);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("输入短信验证码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        // "commonReg" leads on to a password step, hence "下一步". "reg" finishes here. "login" keeps
        // the layout's own text.
        if (TextUtils.equals(fromType, "commonReg")) {
            btnDone.setText("下一步");
        } else if (TextUtils.equals(fromType, "reg")) {
            btnDone.setText("完成");
        }
        SpannableString spanStr = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取");
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4005550100");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Shows the number in the link colour without an underline, so it reads as
                // tappable text.
                ds.setColor(getResources().getColor(R.color.use_protocol));// 设置文字颜色
                ds.setUnderlineText(false);

            }
        }, 27, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTip.setText(spanStr);
        textTip.setMovementMethod(LinkMovementMethod.getInstance());
        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text.
                if (!TextUtils.isEmpty(s)) {
                    imgClearMsg.setVisibility(View.VISIBLE);
                } else {
                    imgClearMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The done button is enabled only while at least one character is typed, so an
                // empty code can't be submitted from it.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    btnDone.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                    btnDone.setEnabled(true);
                } else {
                    btnDone.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnDone.setEnabled(false);
                }
            }
        });
    }

    /**
     * 创建图片验证码对话框
     */
    private void createCaptchaCodeDialog() {
        // Skips the dialog when the activity is already closing, for example when the server's
        // captcha answer arrives after the user has left.
        if (!LoginOrRegByMsgStep2Activity.this.isFinishing()) {
            dialog = new CaptchaDialog(LoginOrRegByMsgStep2Activity.this, R.style.reg_theme_dialog);
            dialog.show();
            // Loads the first captcha image straight after the dialog appears.
            getVerifyCode(dialog.getImgVerifyCode());
            dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Uses the same tag that getVerifyCode sets, so an image load still in flight
                    // is cancelled together with the dialog.
                    UserCenter2345Manager.getInstance().cancelRequest("getVerifyCode");
                }
            });
            dialog.getBtnSure().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captcha text is read at tap time. If it is empty, fetchMsgCode shows a
                    // toast and sends nothing while a captcha is required.
                    captchaCode = dialog.getEtVerifyCode().getText().toString();
                    fetchMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, captchaCode, dialog);
                }
            });
            dialog.getImgVerifyCode().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image fetches a fresh captcha.
                    getVerifyCode(dialog.getImgVerifyCode());
                }
            });
        }
    }

    /**
     * 请求图片验证码数据
     *
     * @param iv 加载图片
     */
    private void getVerifyCode(ImageView iv) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().captcha(mSessionId, iv, R.drawable.login_refresh_img_belongto_uc2345);
        // The tag lets the dialog's cancel button drop this request by name.
        request.setRequestTag("getVerifyCode");
        request.execute(new ImageCallback());
    }

    /**
     * 发送验证码接口
     */
    private void fetchMsgCode(String fromType, String sessionId, String mid, String phone, String captchaValue, final CaptchaDialog dialog) {
        // Sends when no captcha is required, or when a captcha was typed. With isNeedCaptchaCode
        // true and an empty value, the else branch shows a toast instead.
        if (!isNeedCaptchaCode || !TextUtils.isEmpty(captchaValue)) {
            UserCenterRequest request = null;
            if (fromType.equals("login")) {
                request = UserCenter2345Manager.getInstance().phoneSendLoginCode(sessionId, mid, phone, captchaValue, isNeedCaptchaCode);
            } else if (fromType.equals("reg")) {
                request = UserCenter2345Manager.getInstance().phoneSendRegCodeQuick(sessionId, mid, phone, captchaValue, isNeedCaptchaCode);
            } else if (fromType.equals("commonReg")) {
                request = UserCenter2345Manager.getInstance().phoneSendRegCode(sessionId, mid, phone, captchaValue, isNeedCaptchaCode);
            }
            // An unrecognised fromType yields no request, so the tap has no visible effect.
            if (request != null)
                request.execute(new Response2345Callback() {
                    @Override
                    public void onAfterRequest() {
                        super.onAfterRequest();
                        // dialog is null when the SMS is sent without a captcha (from the send
                        // button or the 201 path), so every use of it is guarded.
                        if (dialog != null) {
                            dialog.getProgressBar().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onBeforeRequest(Request request) {
                        super.onBeforeRequest(request);
                        if (dialog != null) {
                            dialog.getProgressBar().setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        if (e instanceof IOException) {
                            ToastUtils.showShortToast(getResources().getText(R.string.network_exception).toString());
                        } else {
                            ToastUtils.showShortToast(getResources().getText(R.string.request_exception).toString());
                        }
                    }

                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        // Only code 200 counts as sent. Clearing the flag means later resends from
                        // the button skip the captcha dialog.
                        if (response != null && response.code == 200) {
                            isNeedCaptchaCode = false;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The countdown starts only after a confirmed send.
                            initTimer();
                        }
                    }

                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        // Replaces the captcha image while the dialog is still open, so the next
                        // attempt uses a new one.
                        if (dialog != null && dialog.isShowing()) {
                            getVerifyCode(dialog.getImgVerifyCode());
                        }
                        if (!TextUtils.isEmpty(response.msg)) ToastUtils.showLongToast(response.msg);
                        // Reveals the dialog's error line so the user sees the captcha attempt
                        // failed.
                        if (dialog != null)
                            dialog.getEtErrorInfo().setVisibility(View.VISIBLE);
                    }
                });
        } else {
            ToastUtils.showShortToast(getResources().getText(R.string.user_center_caphcha_code_null_notice).toString());
        }
    }

    /**
     * 非强制短信验证码登陆接口
     */
    private void loginPhoneMsg(String sessionId, String mid, final String phone, String phoneCode) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginPhoneMsg(sessionId, mid, phone, phoneCode);
        if (request != null)
            request.execute(new UserCenterBasicResponseCallback(LoginOrRegByMsgStep2Activity.this, "请求服务器中...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // The session cookie and phone are saved to shared preferences before
                    // UserMessage loads the user info.
                    DataUtil.setStringToSharedPre(LoginOrRegByMsgStep2Activity.this.getApplication(), "Cookie", response.cookie);
                    DataUtil.setStringToSharedPre(LoginOrRegByMsgStep2Activity.this.getApplication(), "usercenter_phone", phone);
                    UserMessage.getUserInfos(LoginOrRegByMsgStep2Activity.this, 1, "登录成功");
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
    }

    /**
     * Checks the SMS code without a session id. On success it opens SetPassWordActivity with the
     * phone, the code and this screen's requestCode, and that screen's outcome returns through
     * onActivityResult.
     */
    private void commonRegPhoneMsg(String mid, final String phone, final String msgCode) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().phoneCheckRegCode(mid, phone, msgCode);
        if (request != null)
            request.execute(new UserCenterBasicResponseCallback(LoginOrRegByMsgStep2Activity.this, "正在请求服务器...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    Intent intent = new Intent(LoginOrRegByMsgStep2Activity.this, SetPassWordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("msgCode", msgCode);
                    intent.putExtra("requestCode", requestCode);
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
    }

    /**
     * 快捷短信验证码注册接口
     *
     * @param sessionId 登陆凭证
     * @param mid       产品标识
     * @param phone     手机号
     * @param phoneCode 验证码
     */
    private void regPhoneMsg(String sessionId, String mid, final String phone, String phoneCode) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().regPhoneQuick(sessionId, mid, phone, phoneCode);
        if (request != null)
            request.execute(new UserCenterBasicResponseCallback(LoginOrRegByMsgStep2Activity.this, "正在请求服务器...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // Saves the same two values as the login path, so quick registration ends
                    // logged in.
                    DataUtil.setStringToSharedPre(LoginOrRegByMsgStep2Activity.this.getApplication(), "Cookie", response.cookie);
                    DataUtil.setStringToSharedPre(LoginOrRegByMsgStep2Activity.this.getApplication(), "usercenter_phone", phone);
                    UserMessage.getUserInfos(LoginOrRegByMsgStep2Activity.this, 1, "登录成功");
                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the previous one are ignored, which keeps double taps from sending
        // duplicate requests.
        if (UIUtil.isFastDoubleClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            etMsgCode.setText("");
            imgClearMsg.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            // When a captcha is required, sending goes through the dialog. Otherwise the SMS is
            // requested directly with no captcha and no dialog.
            if (isNeedCaptchaCode) {
                createCaptchaCodeDialog();
            } else
                fetchMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, null, null);
        } else if (id == R.id.btn_done) {
            // No empty check is needed here, because the text watcher keeps this button disabled
            // while the field is empty.
            String code = etMsgCode.getText().toString();
            if (fromType.equals("login")) {
                loginPhoneMsg(mSessionId, UserCenterConfig.MID, phone, code);
            } else if (fromType.equals("reg")) {
                regPhoneMsg(mSessionId, UserCenterConfig.MID, phone, code);
            } else if (fromType.equals("commonReg")) {
                commonRegPhoneMsg(UserCenterConfig.MID, phone, code);
            }
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    /**
     * Builds a new tick task and starts it. Trace: startTimer shows "60秒后重发", and one second later
     * the first tick shows 59. After the sixtieth tick mSec is 0, so "0秒后重发" is set and then
     * stopTimer replaces it with "重新发送".
     */
    protected void initTimer() {
        /** 重发验证码重发任务 */
        mRunnable = new Runnable() {

            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                if (mSec > 0) {
                    // The tick reposts itself every second until mSec reaches 0.
                    mHandler.postDelayed(this, 1000);
                } else {
                    stopTimer();
                }
            }
        };
        startTimer();
    }

    private void startTimer() {
        // Each start resets the count to the full interval, and the first tick follows one second
        // later.
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            // The button is disabled for the whole countdown, so no resend can start a second
            // timer.
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Also called from onStop and onDestroy, so leaving the screen mid-countdown removes the
     * pending tick and restores the enabled "重新发送" button.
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
     * 判断是否需要图片验证码
     *
     * @param sessionId 服务器会话
     * @param mid       产品标识
     * @param phone     手机号码
     */
    public void isEnableShowCaptcha(String sessionId, String mid, final String phone) {
        // Code 200 in onResponse means a captcha is required, so the dialog opens. Code 201
        // arrives in onResultFailed and means no captcha, so the SMS is sent at once. Any other
        // code only updates the session id.
        UserCenterRequest request = UserCenter2345Manager.getInstance().isEnableShowCaptcha(sessionId, UserCenterConfig.MID, phone);
        if (request != null)
            request.execute(new Response2345Callback() {

                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    if (response != null) {
                        // 本次对话的sessionId，用于发送验证码和登陆
                        mSessionId = response.Set_Cookie;
                        if (response.code == 200) {
                            isNeedCaptchaCode = true;
                            createCaptchaCodeDialog();
                        }
                    }

                }

                @Override
                public void onResultFailed(Response2345 response) {
                    super.onResultFailed(response);
                    if (response != null) {
                        // 本次对话的sessionId，用于发送验证码和登陆
                        mSessionId = response.Set_Cookie;
                        // 201 is delivered through the failure callback, yet it is the normal "no
                        // captcha" answer.
                        if (response.code == 201) {
                            isNeedCaptchaCode = false;
                            fetchMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, null, null);
                        }
                    }
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("dev", "1:" + requestCode + ":::" + resultCode);
        // Acts only when the password screen started with this requestCode returns the result code
        // 2345. It passes the same result to this screen's caller and closes.
        if (this.requestCode == requestCode && 2345 == resultCode) {
            Log.e("dev", requestCode + ":::" + resultCode);
            LoginOrRegByMsgStep2Activity.this.setResult(2345);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ensures no countdown tick remains queued on the handler once the activity is gone.
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }
}
