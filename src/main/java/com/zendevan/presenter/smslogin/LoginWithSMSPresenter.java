/*
 * Drives an SMS-code login screen. sendSMS first asks the server whether the phone number is
 * registered; the callback stores the answer and the returned session id, then requests an SMS
 * from the registered or unregistered endpoint to match. Later calls to sendSMSWithCaptcha and
 * login read that stored flag and the inherited mSessionId to pick the same branch. When sending
 * fails with code 305, the view is told to show a captcha and a captcha image is downloaded, and
 * its Set-Cookie header replaces the session id. Each nested callback reaches the presenter only
 * through a WeakReference and reports start, success and failure to ILoginWithSMSView.
 */
package com.zendevan.presenter.smslogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;

import com.zendevan.base.BasePresenter;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.ui.smslogin.ILoginWithSMSView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginWithSMSPresenter extends BasePresenter {
    private ILoginWithSMSView mView;
    /**
     * Stays false until a phone-status check answers "1", so calling login or sendSMSWithCaptcha
     * before that check returns takes the unregistered branch.
     */
    private boolean isPhoneNumRegistered;

    public LoginWithSMSPresenter(ILoginWithSMSView view) {
        super(view);
        this.mView = view;
    }

    /**
     * No SMS request is issued here directly: CheckPhoneNumStatusCallback sends it once the
     * registration status is known.
     */
    public void sendSMS(String phoneNum){
        checkPhoneNumStatus(UserCenterConfig.MID,phoneNum);
    }

    private void checkPhoneNumStatus(String mid,String phoneNum){
        // The session id is null because this request starts the flow. If the manager returns no
        // request, nothing runs and the view gets no callback at all.
        UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(null,mid,phoneNum);
        if(request != null){
            request.execute(new CheckPhoneNumStatusCallback(this,phoneNum));
        }
    }

    private void loginWithUnRegister(String sessionId,String mid, String phone, String vcode) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginWithUnRegisterPhone(sessionId,mid,phone,vcode);
        if(request != null){
            // Both login paths share LoginCallback, so the view sees the same start and failure
            // events whichever endpoint was used.
            request.execute(new LoginCallback(this));
        }
    }

    private void loginWithRegistered(String sessionId,String mid, String phone, String vcode) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginWithRegisteredPhone(sessionId,mid,phone,vcode);
        if(request != null){
            request.execute(new LoginCallback(this));
        }
    }

    private void updatePhoneStatus(boolean isRegistered) {
        this.isPhoneNumRegistered = isRegistered;
    }

    private void sendMsgWithUnRegister(String phone,String sessionId,String captcha) {
        // With an empty UserCenterConfig.MID the SMS request is skipped silently and no view
        // method is called.
        if(!TextUtils.isEmpty(UserCenterConfig.MID)){
            UserCenterRequest request = UserCenter2345Manager.getInstance().sendMsgForUnRegister(UserCenterConfig.MID,phone,sessionId,captcha);
            if(request != null){
                // The flag only records whether a non-empty captcha was supplied. The first send
                // from the status check passes null and reports false; a retry from
                // sendSMSWithCaptcha with "ab12" reports true.
                request.execute(new SendMsgCallback(this,!TextUtils.isEmpty(captcha)));
            }
        }
    }

    private void sendMsgWithRegistered(String phone,String sessionId,String captcha) {
        if(!TextUtils.isEmpty(UserCenterConfig.MID)){
            UserCenterRequest request = UserCenter2345Manager.getInstance().sendMsgForRegistered(UserCenterConfig.MID,phone,sessionId,captcha);
            if(request != null){
                request.execute(new SendMsgCallback(this,!TextUtils.isEmpty(captcha)));
            }
        }
    }

    /**
     * The branch depends on the flag set by the earlier status check. mSessionId should by now
     * hold the value saved by the captcha download, which the server pairs with the entered
     * captcha.
     */
    public void sendSMSWithCaptcha(String phone,String captcha){
        if(isPhoneNumRegistered){
            sendMsgWithRegistered(phone, mSessionId, captcha);
        }
        else {
            sendMsgWithUnRegister(phone, mSessionId, captcha);
        }
    }

    /**
     * vcode is the SMS code the user typed. The same stored flag and session id as the send step
     * decide which login endpoint receives it.
     */
    public void login(String phone,String vcode){
        if(isPhoneNumRegistered){
            loginWithRegistered(mSessionId, UserCenterConfig.MID,phone,vcode);
        }
        else {
            loginWithUnRegister(mSessionId, UserCenterConfig.MID,phone, vcode);
        }
    }

    /**
     * Used by the static nested callbacks, which may read this private member because they are
     * nested in this class.
     */
    private ILoginWithSMSView getView() {
        return this.mView;
    }

    public void fetchCaptchaBitmap(){
        // The current session id is sent so that the captcha image is tied to the same session as
        // the later SMS retry.
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchCaptcha(UserCenterConfig.MID,mSessionId);
        if(request != null){
            request.execute(new CaptchaCallback(this));
        }
    }

    public static class CaptchaCallback extends ResultCallback{
        /**
         * A weak reference keeps a pending request from holding the presenter, and through it the
         * view, in memory. Each handler checks it for null and stops if it has been cleared.
         */
        private WeakReference<LoginWithSMSPresenter> mWeakPresenter;
        private OKHttpClientManager okHttpClientManager;
        public CaptchaCallback(LoginWithSMSPresenter presenter) {
            mWeakPresenter = new WeakReference<>(presenter);
            // The delivery from this manager is used to post every view update in this callback,
            // unlike the other callbacks, which call the view directly.
            okHttpClientManager = OKHttpClientManager.getInstance();
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null){
                final ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    this.okHttpClientManager.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            view.onGetCaptchaStart();
                        }
                    });
                }
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null){
                final ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    this.okHttpClientManager.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures are reported with code 500 and a fixed network-error
                            // message, regardless of the exception.
                            view.onGetCaptchaFailed(500,"网络错误");
                        }
                    });
                }
            }
        }

        @Override
        public Object parseNetworkResponse(Response response) {
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null){
                if(response != null){
                    InputStream is = null;
                    try{
                        is = response.body().byteStream();
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is passed on to onGetCaptchaSuccess as is.
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // response.header returns null when the header is missing. Unlike the JSON
                        // callbacks, no empty string is substituted before the session id is
                        // updated.
                        String sessionId = response.header("Set-Cookie");
                        presenter.updateSessionId(sessionId);
                        // Reads the field directly; this is the same value getView returns.
                        final ILoginWithSMSView view = presenter.mView;
                        if(view!=null){
                            okHttpClientManager.getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.onGetCaptchaSuccess(bitmap);
                                }
                            });
                        }
                    }
                    catch (Exception e){
                        // A failure while reading the stream or updating the session is routed to
                        // onError, so the view sees onGetCaptchaFailed with 500.
                        onError(e);
                    }
                    finally {
                        // Closing in finally releases the body stream whether decoding succeeded
                        // or threw.
                        if(is != null){
                            try {
                                is.close();
                            } catch (IOException e) {
                                //ignore
                            }
                        }
                    }
                }
            }
            return "";
        }

        @Override
        public void onResultFailed(Object result) {
            super.onResultFailed(result);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null){
                final ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    this.okHttpClientManager.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            view.onGetCaptchaFailed(500,"网络错误");
                        }
                    });
                }
            }
        }
    }

    public static class CheckPhoneNumStatusCallback extends Response2345Callback{

        private String mPhoneNum;
        WeakReference<LoginWithSMSPresenter> mPresenterWeak;
        public CheckPhoneNumStatusCallback(LoginWithSMSPresenter presenter,String phoneNum) {
            this.mPresenterWeak = new WeakReference<>(presenter);
            this.mPhoneNum = phoneNum;
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
            LoginWithSMSPresenter presenter = mPresenterWeak.get();
            if(presenter != null){
                // Tells the view the status check has begun, before the request goes out.
                presenter.getView().onPhoneStatusStart();
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            LoginWithSMSPresenter presenter = mPresenterWeak.get();
            if(presenter != null){
                ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    view.onPhoneStatusFailed(500,"网络错误");
                }
            }
        }

        @Override
        public void onResponse(Response2345 response) {
            super.onResponse(response);
            LoginWithSMSPresenter presenter = mPresenterWeak.get();
            if(presenter != null){
                ILoginWithSMSView view = presenter.getView();
                if(response != null){
                    // Only code 200 counts as success; any other code is passed to the view with
                    // the server's code and msg.
                    if(response.code==200){
                        String sessionId = response.Set_Cookie;
                        // A missing cookie becomes an empty string, so updateSessionId never gets
                        // null on this path.
                        if(sessionId==null){
                            sessionId = "";
                        }
                        presenter.updateSessionId(sessionId);
                        try {
                            String data = response.data;
                            JSONObject jsonObject = new JSONObject(data);
                            // optString yields "" for a missing key. A status other than "1" or
                            // "0", for example "2", matches neither branch, so no SMS is sent and
                            // the view gets no callback.
                            String status = jsonObject.optString("status");
                            if(status.equals("1")){
                                //已注册
                                presenter.updatePhoneStatus(true);
                                // The session id is passed explicitly, and the captcha is null
                                // because none has been shown yet.
                                presenter.sendMsgWithRegistered(this.mPhoneNum,sessionId,null);
                                if(view!=null){
                                    view.onPhoneStatusSuccess(this.mPhoneNum,true);
                                }
                            }
                            else if(status.equals("0")){
                                //未注册
                                presenter.updatePhoneStatus(false);
                                presenter.sendMsgWithUnRegister(this.mPhoneNum,sessionId,null);
                                if(view!=null){
                                    view.onPhoneStatusSuccess(this.mPhoneNum,false);
                                }
                            }

                        } catch (Exception e) {
                            // A null or malformed data string makes the JSONObject constructor
                            // throw. That lands here and is reported as onPhoneStatusFailed with
                            // 500.
                            onError(e);
                        }
                    }
                    else {
                        if(view!=null){
                            view.onPhoneStatusFailed(response.code,response.msg);
                        }
                    }
                }
            }
        }

        @Override
        public void onResultFailed(Response2345 response) {
            super.onResultFailed(response);
            LoginWithSMSPresenter presenter = mPresenterWeak.get();
            if(presenter != null) {
                ILoginWithSMSView view = presenter.getView();
                if (view != null) {
                    // A null response produces no view callback.
                    if (response != null) {
                        view.onPhoneStatusFailed(response.code, response.msg);
                    }
                }
            }
        }
    }

    public static class LoginCallback extends Response2345Callback{
        WeakReference<LoginWithSMSPresenter> mWeakPresenter;

        public LoginCallback(LoginWithSMSPresenter presenter) {
            this.mWeakPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null){
                ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    view.onGetUserInfoStart();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null) {
                ILoginWithSMSView view = presenter.getView();
                if (view != null) {
                    view.onGetUserInfoFailed(500,"网络错误");
                }
            }
        }

        @Override
        public void onResponse(Response2345 response) {
            super.onResponse(response);
            LoginWithSMSPresenter presenter = mWeakPresenter.get();
            if(presenter != null) {
                if (response != null) {
                    if (response.code == 200) {
                        // A 200 login hands response.cookie, not Set_Cookie, to fetchUserInfo. A
                        // non-200 code reaching onResponse gives the view no callback from this
                        // handler.
                        presenter.fetchUserInfo(response.cookie);
                    }
                }
            }
        }

        @Override
        public void onResultFailed(Response2345 response) {
            super.onResultFailed(response);
            if(response != null){
                LoginWithSMSPresenter presenter = mWeakPresenter.get();
                if(presenter != null){
                    ILoginWithSMSView view = presenter.getView();
                    if(view != null){
                        // The server's own code and message are forwarded so the view can show the
                        // login rejection reason.
                        view.onGetUserInfoFailed(response.code,response.msg);
                    }
                }
            }
        }
    }

    public static class SendMsgCallback extends Response2345Callback{
        private WeakReference<LoginWithSMSPresenter> mWeak;
        /**
         * Kept so that every view event from this request tells the view whether it came from a
         * captcha retry.
         */
        private boolean hasCaptcha;

        public SendMsgCallback(LoginWithSMSPresenter presenter,boolean hasCaptcha) {

            mWeak = new WeakReference<>(presenter);
            this.hasCaptcha = hasCaptcha;
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
            LoginWithSMSPresenter presenter = mWeak.get();
            if(presenter != null){
                ILoginWithSMSView view = presenter.getView();
                if(view != null){
                    view.onSendSMSStart(hasCaptcha);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            LoginWithSMSPresenter presenter = mWeak.get();
            if(presenter != null) {
                ILoginWithSMSView view = presenter.getView();
                if (view != null) {
                    view.onSendSMSFailed(hasCaptcha,500,"网络错误");
                }
            }

        }

        @Override
        public void onResponse(Response2345 response) {
            super.onResponse(response);
            LoginWithSMSPresenter presenter = mWeak.get();
            if(presenter != null) {
                if (response != null) {
                    if (response.code == 200) {
                        // On success the session id is refreshed from this response's Set_Cookie,
                        // with null turned into an empty string as in the status check.
                        String sessionId = response.Set_Cookie;
                        if(sessionId==null){
                            sessionId = "";
                        }
                        presenter.updateSessionId(sessionId);
                        ILoginWithSMSView view = presenter.getView();
                        if (view != null) {
                            view.onSendSMSSuccess(hasCaptcha);
                        }
                    }
                }
            }
        }

        @Override
        public void onResultFailed(Response2345 response) {
            super.onResultFailed(response);
            LoginWithSMSPresenter presenter = mWeak.get();
            if(presenter!=null){
                if(response != null){
                    ILoginWithSMSView view = presenter.getView();
                    // Code 305 is treated as "captcha required". The view is told to show the
                    // captcha, then an image is fetched with the current session id, and the user
                    // retries through sendSMSWithCaptcha.
                    if(response.code == 305){
                        if(view != null){
                            view.onShowCaptcha();
                        }
                        presenter.fetchCaptchaBitmap();
                    }
                    else {
                        view.onSendSMSFailed(hasCaptcha,response.code,response.msg);
                    }
                }
            }
        }
    }
}
