/*
 * Requests the current user's info for a cookie through UserCenter2345Manager and reports the
 * outcome to an IBaseView. fetchUserInfo builds the request and gives it a static UserInfoCallback
 * that holds the view and the presenter only through weak references. If either has been collected
 * by the time the response arrives, the matching step is skipped without any notice. A response
 * with data also updates the presenter's mSessionId when its Set_Cookie contains PHPSESSID.
 */
package com.zendevan.base;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;

import java.lang.ref.WeakReference;

public class BasePresenter {
    /**
     * Code and message sent to the view when the request throws or parsing fails. Server-side
     * failures pass the server's own code and message instead.
     */
    protected static final String ERROR_MSG = "网络错误";
    protected static final int ERROR_CODE = 500;
    /**
     * Written only by updateSessionId, so it holds the last Set_Cookie value that contained
     * PHPSESSID, and stays null until then.
     */
    public String mSessionId;

    public IBaseView mBaseView;

    public BasePresenter(IBaseView view) {
        this.mBaseView = view;
    }

    //获取用户信息
    public void fetchUserInfo(String cookie) {
        // A null request means nothing is sent and the view gets no callback, not even a failure.
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request != null) {
            request.execute(new UserInfoCallback(this,mBaseView,cookie));
        }
    }

    /**
     * Static, so it keeps no implicit reference to the presenter. The weak references let the view
     * and presenter be collected while the request is still pending.
     */
    public static class UserInfoCallback extends Response2345Callback {
        private String mCookie;
        private WeakReference<IBaseView> mWeakView;
        private WeakReference<BasePresenter> mWeakPresenter;

        public UserInfoCallback(BasePresenter presenter,IBaseView view,String cookie) {
            this.mWeakView = new WeakReference<>(view);
            this.mWeakPresenter = new WeakReference<>(presenter);
            this.mCookie = cookie;
        }

        @Override
        public void onBeforeRequest(Request request) {
            super.onBeforeRequest(request);
        }

        @Override
        public void onError(Exception e) {
            super.onError(e);
            IBaseView baseView = mWeakView.get();
            // The exception itself is not passed on; the view always receives the fixed ERROR_CODE
            // and ERROR_MSG.
            if (baseView != null) baseView.onGetUserInfoFailed(ERROR_CODE,ERROR_MSG);
        }

        @Override
        public void onResponse(Response2345 response2345) {
            super.onResponse(response2345);
            IBaseView baseView = mWeakView.get();
            // A null response or empty data gives the view neither success nor failure; only the
            // log line below runs.
            if (baseView != null && response2345 != null && !TextUtils.isEmpty(response2345.data)) {
                BasePresenter mBasePresenter = mWeakPresenter.get();
                // The session is updated before parsing, so it is kept even if parsing then fails.
                if (mBasePresenter != null) mBasePresenter.updateSessionId(response2345.Set_Cookie);
                try {
                    User user = User.getUserInfo(response2345.data);
                    // A null parse result still counts as success and delivers an empty User that
                    // carries the response code and message.
                    if (user == null) user = new User();
                    user.code = response2345.code;
                    user.msg = response2345.msg;
                    baseView.onGetUserInfoSuccess(user,mCookie);
                } catch (Exception e) {
                    // A parsing exception is routed into the same generic failure that onError
                    // reports.
                    onError(e);
                }
            }
            Log.e("Duke","UserInfo:" + ((response2345 == null) ? "response == null" :response2345.code));
        }

        @Override
        public void onResultFailed(Response2345 response2345) {
            super.onResultFailed(response2345);
            // A null failure response is dropped without notifying the view.
            if (response2345 == null) return;
            IBaseView baseView = mWeakView.get();
            if (baseView != null) {
                baseView.onGetUserInfoFailed(response2345.code,response2345.msg);
            }
        }
    }

    protected void updateSessionId(String session_id) {
        // Null values, and values without the PHPSESSID substring, leave the stored session
        // unchanged. For example, "PHPSESSID=abc; path=/" replaces it, while "lang=en" does not.
        if (session_id == null) return;
        if (session_id.contains("PHPSESSID")) mSessionId = session_id;
    }
}
