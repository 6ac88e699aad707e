/*
 * Base request callback that ties the loading overlay to the request lifecycle. It shows the
 * overlay before the request and removes it after the request, on cancel, on error, on result
 * failure, and on response unless the app manages it. Errors are toasted as a network problem for
 * IOException and as a general request problem otherwise.
 */
package com.zendevan;

import android.app.Activity;

import okhttp3.Request;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

/**
 * desc: ResponseCallback 的基类，实现添加Loading等共用的操作
 **/

public class UserCenterBasicResponseCallback extends Response2345Callback {

    /**
     * Cleared in onAfterRequest; onError reads it for the toast text.
     */
    private Activity mActivity;
    private String mLoadinginfo;
    /**
     * Loading是否由该开发者自己管理，如果为false，则在onResponse的时候移除
     * Loading显示
     */
    private boolean mDismissProgressByApp = false;

    public UserCenterBasicResponseCallback(Activity activity, String loadingInfo) {
        this.mActivity = activity;
        this.mLoadinginfo = loadingInfo;
    }

    public UserCenterBasicResponseCallback(Activity activity, String loadingInfo, boolean dismissProgressByApp) {
        this.mActivity = activity;
        this.mLoadinginfo = loadingInfo;
        this.mDismissProgressByApp = dismissProgressByApp;
    }

    @Override
    public void onAfterRequest() {
        super.onAfterRequest();
        /**
         * 移除Loading布局
         */
        UIUtil.removeLoadingView();
        // Drops the activity reference once the request is over, so the callback does not keep it
        // alive.
        this.mActivity = null;

    }

    @Override
    public void onBeforeRequest(Request request) {
        super.onBeforeRequest(request);

        /**
         * 添加Loading布局
         */
        UIUtil.addLoadingView(mActivity, mLoadinginfo);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        UIUtil.removeLoadingView();
    }

    @Override
    public void onError(Exception error) {
        super.onError(error);
        // IOException gets the network message; every other exception gets the general request
        // message.
        if(error instanceof IOException){
            ToastUtils.showShortToast(mActivity.getResources().getText(R.string.network_exception).toString());
        }else{
            ToastUtils.showShortToast(mActivity.getResources().getText(R.string.request_exception).toString());
        }
        UIUtil.removeLoadingView();
    }

    @Override
    public void onResponse(Response2345 response) {
        super.onResponse(response);

        // The flag only affects this removal; onAfterRequest still removes the overlay
        // unconditionally whenever it is called.
        if(mDismissProgressByApp == false){
            UIUtil.removeLoadingView();
        }
    }

    @Override
    public void onResultFailed(Response2345 response) {
        super.onResultFailed(response);

        // A failed result always removes the overlay, whatever mDismissProgressByApp says.
        UIUtil.removeLoadingView();
    }
}
