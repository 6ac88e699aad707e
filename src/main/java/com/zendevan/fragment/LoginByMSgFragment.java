/*
 * Drives a sign-in or sign-up screen that uses a phone number and an SMS code. Typing a valid
 * number enables the get-code button, which starts a request chain: checkPhoneStatus sets
 * phoneHasReg and mSessionId, isEnableShowCaptcha decides whether a captcha dialog is needed, and
 * sendMsgCode sends the code and, on success, starts a 60-second resend countdown on mHandler. The
 * submit button needs both a valid number and a non-empty code; phoneHasReg then chooses between
 * the login and the register request. On success either request stores the cookie and the phone
 * number in shared preferences, and onResume reads that number back into the phone field.
 */
package com.zendevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.zendevan.CommonMethod;
import com.zendevan.R;
import com.zendevan.UIUtil;
import com.zendevan.UserCenterBasicResponseCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserMessage;
import com.zendevan.activity.CaptchaDialog;
import com.zendevan.activity.PrivacyStatementActivity;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves the clear icons, the get-code button, the submit button and the
 * no-login-to-see text, and tells them apart by view id. The privacy tip has its own listener.
 */
public class LoginByMSgFragment extends Fragment implements View.OnClickListener{

    private EditText etPhone;
    private ImageView mIVLoginClearAccount; //清空账号
    private ImageView imgClearMsg;
    private EditText etMsgCode;
    private TextView tv_no_login_to_see;
    private Button btnDone;
    /**
     * Session value taken from Set_Cookie in the phone-status and captcha-check responses. It is
     * passed to every later request, including the captcha image, and is still null on the first
     * status check.
     */
    private String mSessionId;
    private String captchaCode;
    /**
     * Holds "login" or "reg", and every assignment in this class recomputes it from phoneHasReg
     * right before it is used.
     */
    private String fromType;
    private CaptchaDialog dialog;
    /**
     * Created in onActivityCreated, so startTimer and stopTimer null-check it in case they run
     * earlier.
     */
    private Handler mHandler;
    /**
     * Countdown tick built by initTimer; startTimer posts it and stopTimer removes it.
     */
    private Runnable mRunnable;
    /**
     * Countdown length in seconds; each tick is one second.
     */
    private static final int RESENDINTERVAL = 60;//重发间隔时间
    /**
     * Seconds left in the current countdown; the tick decrements it.
     */
    private int mSec;
    private Button btnGetMsgCode;

    /**
     * Set true when isEnableShowCaptcha gets code 200, and cleared on code 201 or after a
     * successful send. While it is true, sendMsgCode refuses an empty captcha.
     */
    private boolean isNeedCaptchaCode = false; // 是否弹出验证码
    /**
     * Defaults to true, so submitting before any status check sends a login request rather than a
     * registration.
     */
    private boolean phoneHasReg = true; // 手机号是否已注册账号
    /**
     * True while the phone text passes CommonMethod.isMobileNO; it gates both the get-code and
     * submit buttons.
     */
    private boolean accountCheck = false;//判断账号是否通过验证
    /**
     * True while the SMS code field is non-empty; it gates only the submit button.
     */
    private boolean pwdCheck = false;//判断密码是否有输入
    private LinearLayout textTip;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onCreateView has built the views, on the thread running this
        // callback, so countdown ticks run on that thread and can update the button.
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 自动填入上次登录的手机号
         */
        String phone = "";
        if (getActivity() != null) {
            // Reads the number saved under "usercenter_phone" after a successful login or
            // registration; a detached fragment keeps the empty default.
            phone = DataUtil.getSharePreData(getActivity().getApplication(), "usercenter_phone");
        }
        if(!TextUtils.isEmpty(phone)){
            // Setting the text fires the phone TextWatcher, so accountCheck and both button states
            // are recomputed for the restored number.
            etPhone.setText(phone);
            etPhone.setSelection(etPhone.getText().length());
        }
        Log.e("jrw", "onresume+loginByMsg");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent view group; the view is returned for the fragment to attach.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login_by_msg_belongto_uc2345, null);
        initView(view);
        // Whether the "see without logging in" text shows comes from the UserCenterSDK
        // configuration, not from the layout.
        if (UserCenterSDK.getInstance().isLmNoLoginToSeeVisible()) {
            tv_no_login_to_see.setVisibility(View.VISIBLE);
        } else {
            tv_no_login_to_see.setVisibility(View.GONE);
        }
        return view;
    }

    private void initView(View view) {
        mIVLoginClearAccount = (ImageView) view.findViewById(R.id.iv_login_clear_account);
        tv_no_login_to_see = (TextView) view.findViewById(R.id.tv_no_login_to_see);
        textTip = (LinearLayout) view.findViewById(R.id.txt_tip);
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        etMsgCode = (EditText) view.findViewById(R.id.et_msg_code);
        btnDone = (Button) view.findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnGetMsgCode = (Button) view.findViewById(R.id.btn_get_msg_code);
        btnGetMsgCode.setOnClickListener(this);
        imgClearMsg = (ImageView) view.findViewById(R.id.img_clear_code);
        imgClearMsg.setOnClickListener(this);
        tv_no_login_to_see.setOnClickListener(this);
        mIVLoginClearAccount.setOnClickListener(this);
        // Tapping the tip opens PrivacyStatementActivity, but only while the fragment still has an
        // activity.
        textTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    startActivity(new Intent(getActivity(), PrivacyStatementActivity.class));
                }
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon follows the text: shown while any text is present, hidden when
                // the field is empty.
                if(!TextUtils.isEmpty(s)){
                    mIVLoginClearAccount.setVisibility(View.VISIBLE);

                }else {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes accountCheck on every edit, then refreshes both buttons, because the
                // phone number gates each of them.
                if(!TextUtils.isEmpty(s) && s.length() > 0 && CommonMethod.isMobileNO(s.toString())){
                    accountCheck = true;
                }else {
                    accountCheck = false;
                }
                changeCodeButtonStatus();
                changeSubmitButtonStatus();
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur the clear icon is always hidden; on focus it shows only if the field has
                // text.
                if(!hasFocus){
                    mIVLoginClearAccount.setVisibility(View.GONE);
                }else {
                    if(TextUtils.isEmpty(etPhone.getText())){
                        mIVLoginClearAccount.setVisibility(View.GONE);
                    }else {
                        mIVLoginClearAccount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etMsgCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the phone field, applied to the code's clear icon.
                if(!hasFocus){
                    imgClearMsg.setVisibility(View.GONE);
                }else {
                    if(TextUtils.isEmpty(etMsgCode.getText())){
                        imgClearMsg.setVisibility(View.GONE);
                    }else {
                        imgClearMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(!TextUtils.isEmpty(s)){
                    imgClearMsg.setVisibility(View.VISIBLE);
                }else {
                    imgClearMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables submission; the length and format of the code are not
                // checked here.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    pwdCheck = true;
                } else {
                    pwdCheck = false;

                }
                changeSubmitButtonStatus();
            }
        });
    }


    /**
     * 控制获取验证码按钮置灰
     */
    private void changeCodeButtonStatus() {
        // For a valid number this calls stopTimer, so any edit that keeps the number valid cancels
        // a running countdown. The text set below then replaces stopTimer's "重新发送" with "获取验证码".
        if(accountCheck){
            btnGetMsgCode.setBackgroundDrawable(
                    createStateListDrawable(getActivity(), UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            stopTimer();
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("获取验证码");
        }else {
            // An invalid number leaves the button grey and disabled, even in the middle of a
            // countdown.
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setEnabled(false);
        }
    }
    /**
     * 控制提交按钮的是否置灰
     */
    private void changeSubmitButtonStatus() {
        // Both the phone check and a non-empty code are needed; either failing greys the button
        // out and disables it.
        if (accountCheck && pwdCheck) {
            btnDone.setEnabled(true);
            // Uses UIUtil.createStateListDrawable, while the get-code button uses this class's own
            // static createStateListDrawable.
            btnDone.setBackgroundDrawable(
                    UIUtil.createStateListDrawable(getActivity(), UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnDone.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnDone.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns at once when UIUtil.isFastDoubleClick(300L) reports a repeat, so a double tap
        // does not send two requests.
        if (UIUtil.isFastDoubleClick(300L)) {
            return;
        }
        String msgCode;
        int id = v.getId();
        if (id == R.id.iv_login_clear_account) {
            // Clearing the text fires the TextWatcher, which sets accountCheck to false and
            // disables both buttons.
            etPhone.setText("");
            mIVLoginClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.img_clear_code) {
            etMsgCode.setText("");
            imgClearMsg.setVisibility(View.GONE);
        } else if (id == R.id.btn_get_msg_code) {
            // Starts the status, captcha and send chain; the countdown starts only once a send
            // succeeds.
            checkPhoneStatus();
        } else if (id == R.id.btn_done) {
            msgCode = etMsgCode.getText().toString();
            // Uses whatever phoneHasReg the last status check set, and mSessionId from the last
            // status or captcha response.
            fromType = phoneHasReg ? "login" : "reg";
            if (fromType.equals("login")) {
                loginPhoneMsg(mSessionId, UserCenterConfig.MID, etPhone.getText().toString(),msgCode);
            } else if (fromType.equals("reg")) {
                regPhoneMsg(mSessionId, UserCenterConfig.MID, etPhone.getText().toString(),msgCode);
            } else if (fromType.equals("commonReg")) {
            }
        } else if (id == R.id.tv_no_login_to_see) {
            // Finishes the host activity first, then runs the SDK's no-login-to-see callback.
            if (getActivity() != null)
                getActivity().finish();
            UserCenterSDK.getInstance().getLmNoLoginToSeeCallback().toSee();
        }
    }

    /**
     * 普通登录
     */
    private void loginPhoneMsg(final String mSessionId, String mid, final String phone, String passWord) {
        // A null request from the manager means nothing is sent and no callback runs.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().loginPhoneMsg(
                mSessionId, mid, phone, passWord);
        if (null != userCenterRequest) {
            // UserCenterBasicResponseCallback receives the activity and the progress text
            // "请求服务器中...".
            userCenterRequest.execute(new UserCenterBasicResponseCallback(
                    getActivity(), "请求服务器中...") {

                @Override
                public void onResponse(Response2345 entry) {
                    super.onResponse(entry);
                    // The response can arrive after the fragment is detached; without an activity
                    // there is no Application to store preferences in, so nothing more is done.
                    if (getActivity() == null) {
                        Log.e("hjj", "11111111111111111");
                        return;
                    }
                    // The cookie is stored under "Cookie", and the phone under "usercenter_phone",
                    // which onResume uses to refill the field. UserMessage.getUserInfos then
                    // finishes the login.
                    DataUtil.setStringToSharedPre(getActivity().getApplication(), "Cookie", entry.cookie);
                    // 本地保存手机号
                    DataUtil.setStringToSharedPre(getActivity().getApplication(), "usercenter_phone", phone);
                    UserMessage.getUserInfos(getActivity(), 1, "登录成功");
                }

                @Override
                public void onResultFailed(Response2345 entry) {
                    super.onResultFailed(entry);
                    // Shows the server's message for a failed login; a null entry shows nothing.
                    if (entry != null) {
                        ToastUtils.showShortToast(entry.msg);
                    }
                }
            });

        }

    }

    private void startUserCenterView(final User userCenterEnity, String msg) {
    }

    /**
     * 普通注册
     *
     * @param mSessionId
     * @param mid
     * @param phone
     * @param msgCode
     */
    private void regPhoneMsg(String mSessionId, String mid, final String phone, String msgCode) {
        // Registration goes through regPhoneQuick, and its success handling matches login: the
        // cookie and phone are stored, then UserMessage.getUserInfos runs with the same "登录成功"
        // text.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().regPhoneQuick(mSessionId, mid, phone, msgCode);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new UserCenterBasicResponseCallback(getActivity(), "正在请求服务器...") {
                @Override
                public void onResponse(Response2345 entry) {
                    super.onResponse(entry);
                    if (getActivity() == null) {
                        return;
                    }
                    DataUtil.setStringToSharedPre(getActivity().getApplication(), "Cookie", entry.cookie);
                    // 本地保存手机号
                    DataUtil.setStringToSharedPre(getActivity().getApplication(), "usercenter_phone", phone);
                    UserMessage.getUserInfos(getActivity(), 1, "登录成功");
                }

                @Override
                public void onResultFailed(Response2345 entry) {
                    super.onResultFailed(entry);
                    if (entry != null) {
                        ToastUtils.showShortToast(entry.msg);
                    }
                }
            });
        }
    }

    /**
     * 登录注册中获取验证码
     *
     * @param fromType        login / reg / commonReg
     * @param sessionId
     * @param mid
     * @param phone
     * @param captcha
     * @param captchaCodeDialog
     */
    private void sendMsgCode(final String fromType, String sessionId, String mid, final String phone,
                             String captcha, final CaptchaDialog captchaCodeDialog) {
        // 是否弹出验证码
        if (isNeedCaptchaCode && TextUtils.isEmpty(captcha)) {
            // With the captcha required but left empty, only a toast is shown and no request is
            // made, so the dialog stays open for another try.
            ToastUtils.showShortToast(getResources().getText(R.string.user_center_caphcha_code_null_notice).toString());
            return;
        }

        // The request is chosen by fromType; a value other than the three handled leaves it null,
        // and nothing is sent.
        UserCenterRequest userCenterRequest = null;

        if (fromType.equals("login")) {
            userCenterRequest = UserCenter2345Manager.getInstance().phoneSendLoginCode(sessionId, mid,
                    phone, captcha, isNeedCaptchaCode);
        } else if (fromType.equals("reg")) {
            userCenterRequest = UserCenter2345Manager.getInstance().phoneSendRegCodeQuick(sessionId, mid,
                    phone, captcha, isNeedCaptchaCode);
        } else if (fromType.equals("commonReg")) {
            userCenterRequest = UserCenter2345Manager.getInstance().phoneSendRegCode(sessionId, mid,
                    phone, captcha, isNeedCaptchaCode);
        }

        if (userCenterRequest != null) {
            userCenterRequest.execute(new Response2345Callback() {
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    // The error can arrive after the fragment has left its activity, when it has
                    // no resources to read the message from.
                    if (getActivity() == null) {
                        return;
                    }
                    // IOException, as OkHttp reports connection failures, gets the network
                    // message; any other exception gets the generic request message.
                    if (e instanceof IOException) {
                        ToastUtils.showShortToast(getResources().getText(R.string.network_exception).toString());
                    } else {
                        ToastUtils.showShortToast(getResources().getText(R.string.request_exception).toString());
                    }

                }

                @Override
                public void onResponse(Response2345 entry) {
                    super.onResponse(entry);
                    if (entry != null) {
                        Log.d("loginSendMsg", entry.toString());

                        // Only code 200 counts as sent. It clears the captcha requirement, closes
                        // the dialog if there is one, and starts the 60-second countdown. Other
                        // codes in onResponse change nothing.
                        if (entry.code == 200) {
                            isNeedCaptchaCode = false;
                            if (captchaCodeDialog != null) {
                                captchaCodeDialog.dismiss();
                            }
                            initTimer();
                        }
                    }
                }

                @Override
                public void onResultFailed(Response2345 entry) {
                    super.onResultFailed(entry);
                    // A failed send with the dialog still open loads a new captcha image, so the
                    // next try is made against a new image.
                    if (captchaCodeDialog != null && captchaCodeDialog.isShowing()) {
                        getVerifyCode(captchaCodeDialog.getImgVerifyCode());
                    }
                    if (!TextUtils.isEmpty(entry.msg)) {
                        ToastUtils.showLongToast(entry.msg);
                    }
                    // Code 304 also shows the dialog's error text. With no dialog, as in a direct
                    // send, only the toast appears.
                    if (entry.code == 304 && captchaCodeDialog != null) {
                        captchaCodeDialog.getEtErrorInfo().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBeforeRequest(Request request) {
                    super.onBeforeRequest(request);
                    // The progress bar lives in the captcha dialog, so a send made without a
                    // dialog shows no progress.
                    if (captchaCodeDialog != null) {
                        captchaCodeDialog.getProgressBar().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAfterRequest() {
                    super.onAfterRequest();

                    if (captchaCodeDialog != null) {
                        captchaCodeDialog.getProgressBar().setVisibility(View.GONE);
                    }
                }

            });
        }

    }

    public void isEnableShowCaptcha(String sessionId, String mid, final String phone) {
        // The request is built with UserCenterConfig.MID, not with the mid argument.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().isEnableShowCaptcha(sessionId, UserCenterConfig.MID, phone);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 entry) {
                    super.onResponse(entry);
                    if (entry != null) {
                        // Both success and failure update mSessionId from Set_Cookie, so later
                        // sends carry the newest session.
                        mSessionId = entry.Set_Cookie;
                        // Code 200 means a captcha is required: the dialog opens, and the code is
                        // sent only when the user confirms it.
                        if (entry.code == 200) {
                            isNeedCaptchaCode = true;

                            createCaptchaCodeDialog();
                        }
                    }
                }

                @Override
                public void onResultFailed(Response2345 entry) {
                    super.onResultFailed(entry);
                    if (entry != null) {
                        mSessionId = entry.Set_Cookie;
                        // Code 201 comes through onResultFailed and means no captcha is needed, so
                        // the code is sent at once with a null captcha and no dialog. Any other
                        // code does nothing.
                        if (entry.code == 201) {
                            // 不弹出验证码时直接请求发送接口
                            isNeedCaptchaCode = false;
                            fromType = phoneHasReg ? "login" : "reg";
                            sendMsgCode(fromType, mSessionId, UserCenterConfig.MID,
                                    phone, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 创建注册验证码对话框
     */
    private void createCaptchaCodeDialog() {
        // The check can run from a network callback after the fragment has been detached; without
        // an activity no dialog can be built.
        if (getActivity() == null) {
            return;
        }
        // Kept in a field so the dialog's listeners can reach its views and pass it to
        // sendMsgCode.
        dialog = new CaptchaDialog(getActivity(), R.style.reg_theme_dialog);
        WindowManager manager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        // 75% of the display width, for example 0.75 × 1080 = 810 pixels, with the height wrapping
        // the content.
        params.width = (int) (display.getWidth() * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The first captcha image is loaded once the dialog is showing.
        getVerifyCode(dialog.getImgVerifyCode());
        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancels any captcha image request by the "getVerifyCode" tag that getVerifyCode
                // sets.
                UserCenter2345Manager.getInstance().cancelRequest("getVerifyCode");
            }
        });
        dialog.getBtnSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed captcha and the dialog go to sendMsgCode, so its callbacks can close
                // the dialog on success or load a new image on failure.
                captchaCode = dialog.getEtVerifyCode().getText().toString();
                fromType = phoneHasReg ? "login" : "reg";
                sendMsgCode(fromType, mSessionId, UserCenterConfig.MID,
                        etPhone.getText().toString(), captchaCode, dialog);
            }
        });
        dialog.getImgVerifyCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image asks for a new captcha.
                getVerifyCode(dialog.getImgVerifyCode());
            }
        });
    }

    /**
     * 检测手机号状态
     * login/reg/commonReg(注册页面专属)
     * 有注册的，走登录流程
     * 没有注册的，走注册流程
     */
    private void checkPhoneStatus() {
        // Checked with RegularPhone.isMobile on the trimmed text, which is a different check from
        // the CommonMethod.isMobileNO rule that enables the button.
        String phone = etPhone.getText().toString().trim();
        if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.login_please_enter_phone));
            return;

        }
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().getPhoneStatus(mSessionId, UserCenterConfig.MID, phone);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new UserCenterBasicResponseCallback(getActivity(), "检查手机状态中...") {
                @Override
                public void onResponse(Response2345 entry) {
                    super.onResponse(entry);
                    // Only a non-null entry with code 200 moves the chain on; other codes fall to
                    // onResultFailed and end it there.
                    if (entry != null && entry.code == 200) {
                        mSessionId = entry.Set_Cookie;
                        String reslut = "";
                        try {
                            // The status comes from the JSON in entry.data: "1" means registered
                            // and leads to login, "0" leads to registration. Any other value, or a
                            // parse failure, leaves phoneHasReg as it was (true at first).
                            JSONObject jo = new JSONObject(entry.data);
                            reslut = jo.optString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (reslut.equals("1")) {
                            //登录
                            phoneHasReg = true;
                        } else if (reslut.equals("0")) {
                            // 注册
                            phoneHasReg = false;
                        }

                        // Continues with the field's current text rather than the trimmed value
                        // checked above.
                        isEnableShowCaptcha(mSessionId, UserCenterConfig.MID, etPhone.getText().toString());
                    }
                }

                @Override
                public void onResultFailed(Response2345 entry) {
                    super.onResultFailed(entry);
                    if (entry != null) {
                        ToastUtils.showShortToast(entry.msg);
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }
            });
        }

    }


    /**
     * 获取图形验证码
     *
     * @param view
     */
    private void getVerifyCode(final ImageView view) {
        // Asks for a captcha image tied to mSessionId, to be shown in the given ImageView, with
        // R.drawable.login_refresh_img_belongto_uc2345 passed along.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().captcha(
                mSessionId, view, R.drawable.login_refresh_img_belongto_uc2345);
        // The tag lets the dialog's cancel button stop this request.
        userCenterRequest.setRequestTag("getVerifyCode");
        userCenterRequest.execute(new ImageCallback());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending tick so the countdown does not keep running once the view is gone.
        stopTimer();
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Resets the count to 60 and posts the first tick one second later. Until then the button
        // is disabled and shows "60秒后重发".
        mSec = RESENDINTERVAL;
        if (mHandler != null) mHandler.postDelayed(mRunnable, 1000);
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(mSec + "秒后重发");
        }
    }

    /**
     * 重置倒计时
     */
    private void stopTimer() {
        // Removes the pending tick, then re-enables the button with the pressed and normal colors
        // and the text "重新发送".
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setBackgroundDrawable(
                    createStateListDrawable(getActivity(), UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setText("重新发送");
        }
    }
    protected void initTimer() {
        // Each tick decrements and reposts while time remains. Starting at 60, the first tick
        // shows 59 after one second; at the sixtieth it reaches 0, and stopTimer replaces the text
        // with "重新发送".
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
        startTimer();
    }
    /**
     * Builds a background from the pressed and normal colors; with no context it returns null.
     */
    public static StateListDrawable createStateListDrawable(Context context, int normal, int pressed) {
        if (null == context) {
            return null;
        }
        StateListDrawable background = new StateListDrawable();
        // Two separate GradientDrawables are loaded and mutated, one per state, so that each
        // setColor call only changes its own state's drawable.
        GradientDrawable drawablePressed = (GradientDrawable) context.getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        drawablePressed.setColor(pressed);
        // StateListDrawable uses the first state that matches, so the pressed entry, added first,
        // wins while pressed.
        background.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);

        GradientDrawable defaultDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.change_photo_item_bg_belongto_uc2345).mutate();
        defaultDrawable.setColor(normal);
        // The negative attribute matches the not-pressed state, so the normal color shows at all
        // other times.
        background.addState(new int[]{-android.R.attr.state_pressed}, defaultDrawable);

        return background;
    }

}
