/*
 * Drives phone-number login and registration against the user-center service. getVerityCode checks
 * the number and asks the server whether the phone is registered. VerityCallBack reports that
 * through PhoneStatusCallback.isPhoneReg and then calls isEnableShowCaptcha, whose CaptureCallBack
 * either asks for the behavior captcha (code 200) or sends the SMS code without it (code 201).
 * Each of these callbacks passes the Set_Cookie of its response on to the next step. Once the user
 * has the code, loginByPhoneNumber routes by scene to login or quick registration, and
 * UserCenterCallBack saves the session before loading user info.
 */
package com.zendevan;

import android.app.Activity;
import android.text.TextUtils;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述: 登录公用类 </p>
 **/
public class LoginHelper {


    /**
     * Receiver for the phone-check flow: VerityCallBack calls isPhoneReg, and CaptureCallBack
     * calls the other two methods.
     */
    public interface PhoneStatusCallback {

        /**
         * 通知手机号是否已注册
         *
         * @param isAuthSuccess 服务器返回的status为1时为true
         */
        void isPhoneReg(boolean isAuthSuccess);

        /**
         * 显示行为验证码
         *
         * @param isSuccess true:服务器请求成功
         * @param cookie    行为验证码需要使用到这个cookie
         */
        void showCaptDialog(boolean isSuccess, String cookie);

        /**
         * 无需行为验证码时发送手机验证码
         */
        void sendMesCodeNoCap(String cookie, String phoneNum, boolean nocaptcha);
    }

    /**
     * 获取手机验证码
     */
    public static void getVerityCode(final Activity activity, final String phoneNum, final String cookie, final PhoneStatusCallback callback) {
        // A null activity makes the whole call a silent no-op, because the toast and the loading
        // overlay both need it.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            // An empty number returns without a toast, while a malformed number shows one below.
            if (TextUtils.isEmpty(phoneNum)) {
                return;
            }
            /**
             * 检测手机号码
             */
            if (!RegularPhone.isMobile(phoneNum)) {
                ToastUtils.showShortToast(activity.getResources().getString(R.string.login_please_enter_phone));
                return;
            }
            // The cookie is not checked for emptiness here, unlike in loginByPhoneNumber.
            UserCenterRequest phoneStatus = UserCenter2345Manager.getInstance()
                    .getPhoneStatus(cookie,
                            UserCenterConfig.MID, phoneNum);
            // If no request is built, nothing is sent and the callback is never invoked.
            if (phoneStatus != null) {
                String loading = "正在请求服务器验证码";
                // Through its base class, VerityCallBack shows this text in a loading overlay for
                // the length of the request.
                phoneStatus.execute(new VerityCallBack(activity, loading, phoneNum, callback));
            }
        }
    }


    /**
     * Handles the captcha check. It extends Response2345Callback directly, so it shows no loading
     * overlay and no error toasts of its own.
     */
    static class CaptureCallBack extends Response2345Callback {
        private PhoneStatusCallback mPhoneCallback;
        private String mPhoneNum;

        public CaptureCallBack(PhoneStatusCallback callback, String phone) {
            this.mPhoneCallback = callback;
            this.mPhoneNum = phone;
        }

        @Override
        public void onResponse(Response2345 response2345) {
            super.onResponse(response2345);
            if (response2345 != null) {
                String Set_Cookie = response2345.Set_Cookie;
                // Only code 200 on success leads to the captcha dialog, carrying the new cookie;
                // any other code produces no callback.
                if (response2345.code == 200) {
                    mPhoneCallback.showCaptDialog(true, Set_Cookie);
                }
            }
        }

        @Override
        public void onResultFailed(Response2345 response2345) {
            super.onResultFailed(response2345);
            if (response2345 != null) {
                String Set_Cookie = response2345.Set_Cookie;
                // Code 201 arrives as a failure but means the SMS code can be sent without a
                // captcha. Other failure codes give the caller no signal at all.
                if (response2345.code == 201) {
                    mPhoneCallback.sendMesCodeNoCap(Set_Cookie, mPhoneNum, false);
                }
            }
        }
    }

    public static class VerityCallBack extends UserCenterBasicResponseCallback {

        private String mPhoneNum;
        private PhoneStatusCallback mPhoneCallback;

        public VerityCallBack(Activity activity, String info, String phoneNum, PhoneStatusCallback callback) {
            super(activity, info);
            this.mPhoneNum = phoneNum;
            this.mPhoneCallback = callback;
        }

        @Override
        public void onResponse(Response2345 response2345) {
            super.onResponse(response2345);
            // Only code 200 is parsed. Other codes produce no callback, and the captcha check is
            // not started either.
            if (response2345 != null && response2345.code == 200) {
                String tempCookie = response2345.Set_Cookie;
                // status starts empty, and optString also returns empty for a missing key. If
                // parsing fails or the key is absent, neither branch runs, so isPhoneReg is
                // skipped, but the captcha check still runs.
                String status = "";
                try {
                    JSONObject jsonObject = new JSONObject(response2345.data);
                    status = jsonObject.optString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (status.equals("1")) {
                    mPhoneCallback.isPhoneReg(true);
                } else if (status.equals("0")) {
                    mPhoneCallback.isPhoneReg(false);
                }
                // Runs whether the phone is registered or not, using the cookie from this
                // response.
                isEnableShowCaptcha(tempCookie, mPhoneNum, mPhoneCallback);
            }

        }

        @Override
        public void onResultFailed(Response2345 response2345) {
            super.onResultFailed(response2345);
            if (response2345 != null) {
                // On failure the server message is toasted, and PhoneStatusCallback is not called.
                ToastUtils.showShortToast(response2345.msg);
            }
        }

    }

    /**
     * 检测该手机是否触发行为验证码
     */
    public static void isEnableShowCaptcha(String tempCookie, final String phoneNum, final PhoneStatusCallback callback) {
        // An empty phone number sends nothing, so neither captcha callback fires.
        if (!TextUtils.isEmpty(phoneNum)) {
            UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().isEnableShowCaptcha(tempCookie, UserCenterConfig.MID, phoneNum);
            if (userCenterRequest != null) {
                userCenterRequest.execute(new CaptureCallBack(callback, phoneNum));
            }
        }
    }

    /**
     * The scene decides the request: "login" signs in, "reg" registers, and any other value sends
     * nothing.
     */
    public static void loginByPhoneNumber(Activity activity, String cookie, String scene,
                                          String
                                                  phoneNum, String mVcode) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        // The cookie comes from an earlier step of the flow; without it the call returns silently.
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        if (scene.equals("login")) {
            loginPhoneMsg(activity, cookie, UserCenterConfig.MID, phoneNum, mVcode);
        } else if (scene.equals("reg")) {
            regPhoneMsg(activity, cookie, UserCenterConfig.MID, phoneNum, mVcode);
        }
    }

    /**
     * 手机号验证码登录
     */
    private static void loginPhoneMsg(Activity activity, String tempCookie, String mid, final String phoneNum, final String vCode) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        if (TextUtils.isEmpty(tempCookie)) {
            return;
        }
        // The request is built from the cookie, MID, phone number and verification code.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().loginPhoneMsg
                (tempCookie, mid, phoneNum, vCode);
        if (userCenterRequest != null) {
            String loading = "正在登录服务器";
            // Login and registration share UserCenterCallBack, so both end by saving the cookie
            // and loading user info.
            userCenterRequest.execute(new UserCenterCallBack(activity, loading, phoneNum));
        }
    }

    /**
     * 手机快速注册
     */
    private static void regPhoneMsg(Activity activity, String tempCookie, String mid, final String phoneNum, final String vCode) {
        // Does no checks of its own and depends on those already made in loginByPhoneNumber.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance()
                .regPhoneQuick(tempCookie, mid, phoneNum, vCode);
        if (userCenterRequest != null) {
            String loading = "正在登录服务器";
            userCenterRequest.execute(new UserCenterCallBack(activity, loading, phoneNum));
        }
    }

    /**
     * Holds the activity only weakly, so a pending request does not keep it alive; preferences are
     * written only if it still exists and is not finishing.
     */
    public static class UserCenterCallBack extends UserCenterBasicResponseCallback {

        private String mPhoneNum;
        private WeakReference<Activity> weakReference;

        public UserCenterCallBack(Activity activity, String info, String phoneNum) {
            super(activity, info);
            weakReference = new WeakReference<Activity>(activity);
            this.mPhoneNum = phoneNum;
        }

        @Override
        public void onResponse(Response2345 response2345) {
            super.onResponse(response2345);
            if (weakReference == null) {
                return;
            }
            if (weakReference.get() == null) {
                return;
            }
            final Activity activity = weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Stores the response's cookie field (not Set_Cookie) under "Cookie" and the phone
            // under "usercenter_phone", then requests user info with a success message.
            DataUtil.setStringToSharedPre(activity, "Cookie", response2345.cookie);
            DataUtil.setStringToSharedPre(activity, "usercenter_phone", mPhoneNum);
            //登录成功
            UserMessage.getUserInfos(activity, 1, "登录成功");
        }

        @Override
        public void onResultFailed(Response2345 response2345) {
            super.onResultFailed(response2345);
            if (response2345 != null) {
                // Failure only toasts the server message; nothing is saved.
                ToastUtils.showShortToast(response2345.msg);
            }
        }

    }
}
