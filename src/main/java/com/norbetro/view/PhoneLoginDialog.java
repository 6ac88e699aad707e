/*
 * Runs a modal phone-number sign-in dialog with an SMS code field, an image-captcha panel that
 * swaps in when needed, and a resend countdown on the get-code button. Builder-style setters store
 * the title, subtitle, button text, background URL and colours, and the Dialog's onCreate applies
 * them on first show, so they must be called before show(). Clicks go to sendSms,
 * sendSmsWithCaptcha, fetchCaptcha and login, which check the inputs and then call the presenter.
 * The presenter answers through the ILoginWithSMSView callbacks, which toggle the panels, start
 * the countdown, show toasts, log events and finally report to the SigninCallback.
 */
package com.norbetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.CalendarUtil;
import com.zendevan.SigninCallback;
import com.zendevan.library1.model.User;
import com.zendevan.presenter.smslogin.LoginWithSMSPresenter;
import com.zendevan.ui.smslogin.ILoginWithSMSView;

public class PhoneLoginDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener,
        View.OnFocusChangeListener,
        ILoginWithSMSView {

    /**
     * Used for inflation, resources and toasts; show() only displays the dialog when this is an
     * Activity that is still alive.
     */
    private Context context;
    private Dialog dialog;
    private View contentView;
    private NetworkImageView ivBackground;
    private TextView tvTitle;
    private TextView tvSubTitle;

    private View llNormalLogin;
    private EditText etPhone;
    private ImageView ivPhoneClear;
    private EditText etMsgCode;
    private ImageView ivMsgCodeClear;
    private TextView tvGetMsgCaptcha;

    private View llImgCodeCaptcha;
    private EditText etImgCode;
    private View llRefreshImgCode;
    private ImageView ivImgCode;
    private Button btnImgCodeCancel;
    private Button btnImgCodeOk;

    private View ivClose;

    private TextView tvLogin;

    private CountDownTimer countDownTimer;

    private int textColor;
    private int bgNormalColor;
    private int bgPressedColor;
    /**
     * Becomes true on the first onGetCaptchaStart and nothing here sets it back; the captcha OK
     * button only sends when it is true.
     */
    private boolean captchaShown;

    // data
    private String titleParam;
    private String subtitleParam;
    private String buttonTextParam;
    /**
     * Set from the presenter's phone-status result and used only to pick which event name login()
     * and the user-info callbacks log.
     */
    private boolean isRegisterMode = false;
    private String backgroundUrl;

    private LoginWithSMSPresenter presenter;


    /**
     * Views and colour defaults are set up here, but the text, colours and listeners are applied
     * in the Dialog's onCreate, which runs on the first show, so setter values given later are not
     * seen.
     */
    public PhoneLoginDialog(Context c) {
        context = c;
        // contentView is still null at this point; the reference inside onCreate works because
        // onCreate only runs later, when the dialog is shown.
        dialog = new Dialog(context, R.style.PopupDialogNormal) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(contentView);
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    ivBackground.setImageUrl(backgroundUrl);
                }

                if (!TextUtils.isEmpty(titleParam)) {
                    tvTitle.setText(titleParam);
                }

                if (!TextUtils.isEmpty(subtitleParam)) {
                    tvSubTitle.setText(subtitleParam);
                }

                int btnRadius = getContext().getResources().getDimensionPixelSize(R.dimen.login_dialog_button_radius);
                // Eight values are four x/y pairs (top-left, top-right, bottom-right,
                // bottom-left), all the same here, so the login button has four rounded corners.
                float[] radii = new float[]{btnRadius, btnRadius, btnRadius, btnRadius,
                        btnRadius, btnRadius, btnRadius, btnRadius};

                if (!TextUtils.isEmpty(buttonTextParam)) {
                    tvLogin.setText(buttonTextParam);
                }
                tvLogin.setTextColor(textColor);
                tvLogin.setBackgroundDrawable(buildStateDrawable(bgNormalColor, bgPressedColor, radii));

                int tvMsgRadius = getContext().getResources().getDimensionPixelSize(R.dimen.login_dialog_tv_msg_radius);
                // Only the top-right and bottom-right pairs get a radius, so the get-code button
                // is square on the left and rounded on the right, where it meets the code field.
                radii = new float[]{0, 0, tvMsgRadius, tvMsgRadius,
                        tvMsgRadius, tvMsgRadius, 0, 0};
                // The get-code button alone gets a disabled background, because startCountDown
                // disables it while the countdown runs.
                int disabledBgColor = getContext().getResources().getColor(R.color.dialog_login_btn_bg_disabled_color);
                tvGetMsgCaptcha.setTextColor(textColor);
                tvGetMsgCaptcha.setBackgroundDrawable(buildButtonBackground(bgNormalColor, bgPressedColor, disabledBgColor, radii));

                ivClose.setOnClickListener(PhoneLoginDialog.this);
                ivPhoneClear.setOnClickListener(PhoneLoginDialog.this);
                tvGetMsgCaptcha.setOnClickListener(PhoneLoginDialog.this);
                ivMsgCodeClear.setOnClickListener(PhoneLoginDialog.this);

                llRefreshImgCode.setOnClickListener(PhoneLoginDialog.this);
                ivImgCode.setOnClickListener(PhoneLoginDialog.this);

                tvLogin.setOnClickListener(PhoneLoginDialog.this);
                btnImgCodeCancel.setOnClickListener(PhoneLoginDialog.this);
                btnImgCodeOk.setOnClickListener(PhoneLoginDialog.this);

                // Touches outside do nothing, so the dialog only closes through the close icon, a
                // successful login or dismiss().
                setCanceledOnTouchOutside(false);
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        ivBackground = (NetworkImageView) contentView.findViewById(R.id.iv_login_dialog_bg);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_login_dialog_title);
        tvSubTitle = (TextView) contentView.findViewById(R.id.tv_login_dialog_sub_title);

        llNormalLogin = contentView.findViewById(R.id.rl_login_dialog_login);
        etPhone = (EditText) contentView.findViewById(R.id.et_login_dialog_phone);
        ivPhoneClear = (ImageView) contentView.findViewById(R.id.iv_login_dialog_phone_clear);
        etMsgCode = (EditText) contentView.findViewById(R.id.et_login_dialog_msg_code);
        ivMsgCodeClear = (ImageView) contentView.findViewById(R.id.iv_login_dialog_msg_code_clear);
        tvGetMsgCaptcha = (TextView) contentView.findViewById(R.id.tv_login_dialog_get_msg_code);

        llImgCodeCaptcha = contentView.findViewById(R.id.ll_login_dialog_img_code);
        etImgCode = (EditText) contentView.findViewById(R.id.et_login_dialog_img_code);
        llRefreshImgCode = contentView.findViewById(R.id.ll_login_dialog_refresh_img_code);
        ivImgCode = (ImageView) contentView.findViewById(R.id.iv_login_dialog_img_code);
        btnImgCodeCancel = (Button) contentView.findViewById(R.id.btn_login_dialog_img_code_cancel);
        btnImgCodeOk = (Button) contentView.findViewById(R.id.btn_login_dialog_img_code_ok);

        ivClose = contentView.findViewById(R.id.iv_login_dialog_close);
        tvLogin = (TextView) contentView.findViewById(R.id.tv_login_button);

        // Defaults from resources; setTextColor and setButtonColors overwrite them when given a
        // colour string that parses.
        textColor = context.getResources().getColor(R.color.dialog_login_btn_color);
        bgNormalColor = context.getResources().getColor(R.color.dialog_login_btn_bg_normal_color);
        bgPressedColor = context.getResources().getColor(R.color.dialog_login_btn_bg_pressed_color);

        dialog.setOnDismissListener(this);
        etPhone.setOnFocusChangeListener(this);
        etMsgCode.setOnFocusChangeListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Runs on every edit. The clear icon shows whenever there is text, and a number that
            // CalendarUtil.isMobileNumber accepts moves focus on to the SMS code field.
            @Override
            public void afterTextChanged(Editable s) {
                if (ivPhoneClear != null) {
                    ivPhoneClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
                boolean isNumber = !TextUtils.isEmpty(s) && CalendarUtil.isMobileNumber(s.toString());
                if (tvGetMsgCaptcha != null && isNumber) {
                    if (etMsgCode != null) {
                        etMsgCode.requestFocus();
                    }
                    // 切换号码情况，重置发送验证码按钮状态
                    if (countDownTimer != null) {
                        // The timer is cancelled but left in the field, so a later startCountDown
                        // restarts this same instance rather than making a new one.
                        countDownTimer.cancel();
                        tvGetMsgCaptcha.setText(R.string.login_dialog_msg_code_get);
                        tvGetMsgCaptcha.setEnabled(true);
                        tvGetMsgCaptcha.setTextColor(textColor);
                    }
                }
            }
        });

        etMsgCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (ivMsgCodeClear != null) {
                    ivMsgCodeClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            }
        });

        presenter = new LoginWithSMSPresenter(this);
    }

    /**
     * Adds a third, disabled state to the two from buildStateDrawable. The first two both require
     * state_enabled, so a disabled view matches only this one, pressed or not.
     */
    private StateListDrawable buildButtonBackground(int normalColor, int pressedColor, int disabledColor, float[] radii) {
        StateListDrawable stateDrawable = buildStateDrawable(normalColor, pressedColor, radii);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(disabledColor);
        stateDrawable.addState(new int[] {-android.R.attr.state_enabled}, gradientDrawable);
        return stateDrawable;
    }

    /**
     * A StateListDrawable uses the first state set that matches, so pressed+enabled is listed
     * before not-pressed+enabled. Both shapes share the same radii array.
     */
    private StateListDrawable buildStateDrawable(int normalColor, int pressedColor, float[] radii) {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable gradientDrawablePressed = new GradientDrawable();
        gradientDrawablePressed.setCornerRadii(radii);
        gradientDrawablePressed.setColor(pressedColor);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawablePressed);
        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setCornerRadii(radii);
        gradientDrawableNormal.setColor(normalColor);
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawableNormal);
        return stateDrawable;
    }

    /**
     * Null or empty titles are ignored, so the layout's own text stays; the same rule holds for
     * the subtitle, button text and background URL setters.
     */
    public PhoneLoginDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleParam = title;
        }
        return this;
    }

    public PhoneLoginDialog setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitleParam = subtitle;
        }
        return this;
    }

    public PhoneLoginDialog setButtonText(String buttonText) {
        if (!TextUtils.isEmpty(buttonText)) {
            this.buttonTextParam = buttonText;
        }
        return this;
    }

    public PhoneLoginDialog setSigninCallback(SigninCallback callback) {
        this.callback = callback;
        return this;
    }

    public PhoneLoginDialog setBackgroundUrl(String backgroundUrl) {
        if (!TextUtils.isEmpty(backgroundUrl)) {
            this.backgroundUrl = backgroundUrl;
        }
        return this;
    }

    /**
     * Takes a string Color.parseColor accepts, such as "#FF8800". A string it rejects, such as
     * "orangeish", throws IllegalArgumentException, which is caught and printed, so the resource
     * default stays.
     */
    public PhoneLoginDialog setTextColor(String colorStr) {
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                textColor = Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Each colour is parsed on its own, so a bad pressed colour still lets a good normal colour
     * through, and the other way round.
     */
    public PhoneLoginDialog setButtonColors(String normalStr, String pressedStr) {
        if (!TextUtils.isEmpty(normalStr)) {
            try {
                bgNormalColor = Color.parseColor(normalStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(pressedStr)) {
            try {
                bgPressedColor = Color.parseColor(pressedStr);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Any context that is not an Activity means the dialog never shows, and nothing is reported to
     * the caller.
     */
    public void show() {
        if (null != dialog && null != context && context instanceof Activity) {
            if (isActivityAlive((Activity) context)) {
                dialog.show();
            }
        }
    }

    /**
     * Exceptions from Dialog.dismiss are caught and printed, so callers may call this at any time.
     * onDismiss then stops the countdown.
     */
    public void dismiss() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the timer and resets the get-code button, so no countdown runs on after the dialog is
     * closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_dialog_close:
                dismiss();
                EventTracker.trackEvent(context, "插屏广告_xqlm_红包登录弹窗_关闭");
                break;
            case R.id.iv_login_dialog_phone_clear:
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.iv_login_dialog_msg_code_clear:
                if (etMsgCode != null) {
                    etMsgCode.setText("");
                }
                break;
            case R.id.ll_login_dialog_refresh_img_code:
            case R.id.iv_login_dialog_img_code:
                // The old answer is cleared before a new image is asked for, so it cannot be sent
                // with the new captcha.
                etImgCode.setText("");
                fetchCaptcha();
                break;
            case R.id.tv_login_dialog_get_msg_code:
                sendSms();
                break;
            case R.id.btn_login_dialog_img_code_cancel:
                toggleCaptchaLayout(false);
                break;
            case R.id.btn_login_dialog_img_code_ok:
                // Passing captchaShown means the OK button does nothing until the presenter has
                // reported a captcha start at least once.
                sendSmsWithCaptcha(captchaShown);
                break;
            case R.id.tv_login_button:
                login();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_login_dialog_phone:
                setClearButtonVisible(hasFocus, etPhone, ivPhoneClear);
                break;
            case R.id.et_login_dialog_msg_code:
                setClearButtonVisible(hasFocus, etMsgCode, ivMsgCodeClear);
                break;
        }
    }

    /**
     * The icon shows only when the field has focus and holds text. Leaving a filled field hides
     * it, and afterTextChanged shows it again on the next edit.
     */
    private void setClearButtonVisible(boolean hasFocus, EditText editText, View clear) {
        if (clear != null && editText != null) {
            if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the custom toast layout and centres it on screen; a null context shows nothing.
     */
    private void showToast(Context context, String message) {
        if (context != null) {
            Toast toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(R.layout.view_custom_toast, null);
            TextView message2 = (TextView) toastView.findViewById(R.id.custom_toast_message);
            message2.setText(message);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Looks up the string and passes it to showToast; the validators and callbacks use this for
     * their fixed messages.
     */
    private void showToastRes(Context context, int resId) {
        if (context != null) {
            String message = context.getResources().getString(resId);
            showToast(context, message);
        }
    }

    @Override
    public void onGetCaptchaStart() {
        // From here on the image-captcha panel replaces the phone/code panel, and the captcha OK
        // button is allowed to send.
        captchaShown = true;
        toggleCaptchaLayout(true);
    }

    @Override
    public void onGetCaptchaSuccess(Bitmap bitmap) {
        updateCaptchaImage(bitmap);
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求图形验证码成功");
    }

    @Override
    public void onGetCaptchaFailed(int errorCode, String msg) {
        // A null bitmap shows the refresh area instead of the image, so the user can tap it to
        // call fetchCaptcha again.
        updateCaptchaImage(null);
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);
        } else {
            showToastRes(context, R.string.login_network_error);
        }
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求图形验证码失败");
    }

    /**
     * Shows either the refresh area or the captcha image, never both; it does nothing if either
     * view is missing.
     */
    private void updateCaptchaImage(Bitmap bitmap) {
        if (llRefreshImgCode == null || ivImgCode == null) {
            return;
        }
        if (bitmap != null) {
            llRefreshImgCode.setVisibility(View.GONE);
            ivImgCode.setVisibility(View.VISIBLE);
            ivImgCode.setImageBitmap(bitmap);
        } else {
            llRefreshImgCode.setVisibility(View.VISIBLE);
            ivImgCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhoneStatusStart() {

    }

    @Override
    public void onPhoneStatusSuccess(String phone, boolean registerMode) {
        isRegisterMode = registerMode;
    }

    /**
     * A server message is shown when present; otherwise the generic network error string is used.
     * The SMS and user-info failure callbacks follow the same rule.
     */
    @Override
    public void onPhoneStatusFailed(int errorCode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);
        } else {
            showToastRes(context, R.string.login_network_error);
        }
    }

    @Override
    public void onShowCaptcha() {

    }

    /**
     * The two panels are kept exclusive. etImgCode is cleared both on entering and on leaving
     * captcha mode, and focus moves to the field of the panel now shown.
     */
    private void toggleCaptchaLayout(boolean showCaptcha) {
        if (llNormalLogin != null) {
            llNormalLogin.setVisibility(showCaptcha ? View.GONE : View.VISIBLE);
            if (!showCaptcha && etMsgCode != null) {
                if (!etMsgCode.isFocused()){
                    etMsgCode.requestFocus();
                }
            }
        }
        if (llImgCodeCaptcha != null) {
            llImgCodeCaptcha.setVisibility(showCaptcha ? View.VISIBLE : View.GONE);
            if (etImgCode != null) {
                etImgCode.setText("");
                if (showCaptcha && !etImgCode.isFocused()) {
                    etImgCode.requestFocus();
                }
            }
        }
    }

    @Override
    public void onSendSMSStart(boolean captchaMode) {
    }

    /**
     * On success the captcha panel closes, the 60-second countdown starts on the get-code button
     * and a "sent" toast appears.
     */
    @Override
    public void onSendSMSSuccess(boolean captchaMode) {
        toggleCaptchaLayout(false);
        startCountDown();
        showToastRes(context, R.string.login_msg_code_sent);
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求短信验证码成功");
    }

    @Override
    public void onSendSMSFailed(boolean captchaMode, int errorCode, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);
        } else {
            showToastRes(context, R.string.login_network_error);
        }
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求短信验证码失败");
    }

    /**
     * Activity.isDestroyed only exists from API 17 (JELLY_BEAN_MR1), so older devices check
     * isFinishing alone.
     */
    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity.isFinishing() || activity.isDestroyed());
        }

        return !activity.isFinishing();
    }

    /**
     * isPhoneValid shows its own toast on failure, so this simply returns and the presenter is not
     * called for a bad number.
     */
    private void sendSms() {
        if (etPhone == null || etPhone.getText() == null || presenter == null) {
            return;
        }
        String phone = etPhone.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }

        presenter.sendSMS(phone);
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求短信验证码次数");
    }

    private void fetchCaptcha() {
        if (presenter != null) {
            presenter.fetchCaptchaBitmap();
            EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求图形验证码次数");
        }
    }

    /**
     * Checks run in order: phone number, then the captcha flag, then a non-empty captcha. A bad
     * phone number gives its toast first; a false flag returns without any toast.
     */
    private void sendSmsWithCaptcha(boolean needCaptcha) {
        if (etPhone == null || etPhone.getText() == null || etImgCode == null || etImgCode.getText() == null || presenter == null) {
            return;
        }
        String phone = etPhone.getText().toString();
        String imgCode = etImgCode.getText().toString();

        if (!isPhoneValid(phone)) {
            return;
        }
        if (!needCaptcha || !isImgCodeValid(imgCode)) {
            return;
        }
        presenter.sendSMSWithCaptcha(phone, imgCode);
        EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_请求短信验证码次数");
    }

    /**
     * Counts down 60000 ms, ticking each 1000 ms. A tick with 42700 ms left shows 42700 / 1000 =
     * 42 in the login_wait text, and onFinish turns the button into the get-again text and enables
     * it. The timer is made only when the field is null, so one instance is reused until
     * cancelCountDown clears it.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String format = context.getString(R.string.login_wait, String.valueOf(millisUntilFinished / 1000));
                    if (tvGetMsgCaptcha != null) {
                        tvGetMsgCaptcha.setText(format);
                    }
                }

                @Override
                public void onFinish() {
                    if (tvGetMsgCaptcha != null) {
                        tvGetMsgCaptcha.setEnabled(true);
                        tvGetMsgCaptcha.setTextColor(textColor);
                        tvGetMsgCaptcha.setText(R.string.login_dialog_msg_code_get_again);
                    }
                }
            };
        }

        countDownTimer.start();
        // The button is disabled so the disabled background from buildButtonBackground shows and
        // clicks are blocked until onFinish or a reset; white text replaces textColor meanwhile.
        tvGetMsgCaptcha.setEnabled(false);
        tvGetMsgCaptcha.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    /**
     * Clearing the field makes the next startCountDown build a fresh timer. The button is reset
     * only if a timer existed.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            if (tvGetMsgCaptcha != null) {
                tvGetMsgCaptcha.setText(R.string.login_dialog_msg_code_get);
                tvGetMsgCaptcha.setEnabled(true);
                tvGetMsgCaptcha.setTextColor(textColor);
            }
        }
    }

    /**
     * The phone number is checked before the code, so at most one validation toast shows per tap.
     * The presenter's result comes back later through the user-info callbacks.
     */
    private void login() {
        if (etPhone == null || etPhone.getText() == null || etMsgCode == null || etMsgCode.getText() == null) {
            return;
        }

        String phone = etPhone.getText().toString();
        String code = etMsgCode.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }
        if (!isMsgCodeValid(code)) {
            return;
        }

        if (presenter != null) {
            presenter.login(phone, code);
            if (!isRegisterMode) {
                EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_发起注册请求次数");
            } else {
                EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_发起登陆请求次数");
            }
        }
    }

    /**
     * Returns false and shows the wrong-number toast when CalendarUtil.isMobileNumber rejects the
     * text; an empty string goes through the same check.
     */
    private boolean isPhoneValid(String phone) {
        if (!CalendarUtil.isMobileNumber(phone)) {
            showToastRes(context, R.string.login_phone_number_wrong);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked here; the length and content of the code are left to the
     * presenter's login request.
     */
    private boolean isMsgCodeValid(String msgCode) {
        if (TextUtils.isEmpty(msgCode)) {
            showToastRes(context, R.string.login_msg_code_enter);
            return false;
        }
        return true;
    }

    private boolean isImgCodeValid(String msgCode) {
        if (TextUtils.isEmpty(msgCode)) {
            showToastRes(context, R.string.login_img_code_enter);
            return false;
        }
        return true;
    }

    @Override
    public void onGetUserInfoStart() {

    }

    /**
     * A null user does nothing: no callback, no toast and the dialog stays open. Otherwise the
     * callback hears first, then the login info is saved, the success toast shows and the dialog
     * closes.
     */
    @Override
    public void onGetUserInfoSuccess(User user, String phone) {
        if (user != null) {
            if (callback != null) {
                callback.signInResult(true, user, phone);
            }

            // The user's id is turned into a string, and both the user's own phone and the number
            // that was typed are stored.
            UserCenterHelper.saveLoginInfo(context, String.valueOf(user.getId()),
                    user.getPhone(), phone);
            showToastRes(context, R.string.login_success);
            dismiss();
            if (!isRegisterMode) {
                EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_注册请求成功");
            } else {
                EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_登陆请求成功_");
            }
        }
    }

    @Override
    public void onGetUserInfoFailed(int errorCode, String msg) {
        // The callback receives false with null user and phone, while the dialog stays open so the
        // user can try again.
        if (callback != null) {
            callback.signInResult(false, null, null);
        }
        if (!TextUtils.isEmpty(msg)) {
            showToast(context, msg);
        } else {
            showToastRes(context, R.string.login_network_error);
        }

        if (!isRegisterMode) {
            EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_注册请求失败_（错误码）");
        } else {
            EventTracker.trackEvent(context, "插屏广告_XQLM_红包登录弹窗_点击登陆按钮_登陆请求失败_（错误码）");
        }
    }

    /**
     * Set through setSigninCallback and may stay null; every use checks for null before calling
     * it.
     */
    public SigninCallback callback;
}
