package com.zendevan.ui.smslogin;

import android.graphics.Bitmap;

import com.zendevan.base.IBaseView;

/**
 * The screen of the SMS-code login that LoginWithSMSPresenter drives.
 */
public interface ILoginWithSMSView extends IBaseView {

    /**
     * For each step the view hears a start, then either a success or a failure with a code and a
     * message.
     */
    void onPhoneStatusStart();

    void onPhoneStatusSuccess(String phone, boolean registered);

    void onPhoneStatusFailed(int code, String msg);

    void onGetCaptchaStart();

    void onGetCaptchaSuccess(Bitmap captcha);

    void onGetCaptchaFailed(int code, String msg);

    void onShowCaptcha();

    void onSendSMSStart(boolean hasCaptcha);

    void onSendSMSSuccess(boolean hasCaptcha);

    void onSendSMSFailed(boolean hasCaptcha, int code, String msg);
}
