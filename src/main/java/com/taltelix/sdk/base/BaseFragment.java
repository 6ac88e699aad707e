/*
 * Base fragment that mirrors the activity base. It inflates the subclass layout in onCreateView,
 * calls init, and delivers messages through a weakly referenced handler to handleMessage. The host
 * activity is cached for the view's lifetime, and isActivityEnabled gates the toast helpers so
 * they become no-ops once that activity is gone.
 */
package com.taltelix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.dialog.LoadingDialog;
import com.taltelix.sdk.util.ToastUtils2;

import java.lang.ref.WeakReference;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements INoProguard {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    protected Activity mActivity;
    protected View mRootView;
    protected LoadingDialog mLoadingDialog;
    protected FragmentHandler mHandler = new FragmentHandler(this);

    /**
     * 获取布局视图
     */
    protected abstract int getContentView();

    /**
     * 初始化控件
     */
    protected abstract void init();

    /**
     * 消息处理
     *
     * @param msg 消息
     */
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onAttach(Context context) {
        // Only delegates to the superclass; the activity is captured later, in onCreateView.
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes isActivityEnabled return false after the view is destroyed.
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before init runs so that subclass setup can use mActivity.
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getContentView(), container, false);
        // mRootView is already assigned here, so init can look up views through it.
        init();
        return mRootView;
    }

    /**
     * handle handler消息
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<BaseFragment> fragmentRef;

        FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            // A collected fragment causes the message to be dropped silently.
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }

    }

    /**
     * 判断activity是否可以使用
     *
     * @return <code>true</code> 可以使用； <code>false</code>不可以使用
     */
    protected boolean isActivityEnabled() {
        // Activity.isDestroyed exists only from API 17, so older versions check only isFinishing.
        // For example, after onDestroyView mActivity is null and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isAdded() && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
        } else {
            return isAdded() && mActivity != null && !mActivity.isFinishing();
        }
    }

    /**************************** 以下方法为方便调用 *****************************************/

    protected void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Same delivery rules as the activity version: a null extra, and a delay of 0 or less means
     * immediate enqueue.
     */
    protected void sendMessage(int what) {
        sendMessage(what, null);
    }

    protected void sendMessage(int what, long delayMillis) {
        sendMessage(what, null, delayMillis);
    }

    protected void sendMessage(int what, Bundle extra) {
        sendMessage(what, extra, 0);
    }

    protected void sendMessage(int what, Bundle extra, long delayMillis) {
        Message message = new Message();
        message.what = what;
        message.setData(extra);
        if (delayMillis > 0) {
            mHandler.sendMessageDelayed(message, delayMillis);
        } else {
            mHandler.sendMessage(message);
        }
    }

    public void postRunnable(Runnable task) {
        postRunnable(task, 0);
    }

    public void postRunnable(Runnable task, long delayMillis) {
        // A null task is ignored.
        if (task != null) {
            if (delayMillis > 0) {
                mHandler.postDelayed(task, delayMillis);
            } else {
                mHandler.post(task);
            }
        }
    }

    public void removeCallbacks(Runnable task) {
        mHandler.removeCallbacks(task);
    }

    public void showToast(int content) {
        // When the activity is unusable the toast is skipped silently rather than shown.
        if (isActivityEnabled()) {
            ToastUtils2.showShortToast(mActivity, getString(content));
        }
    }

    protected void showToast(String content) {
        if (isActivityEnabled()) {
            ToastUtils2.showShortToast(mActivity, content);
        }
    }

    protected void showLongToast(String content) {
        if (isActivityEnabled()) {
            ToastUtils2.showLongToast(mActivity, content);
        }
    }

    protected void showLongToast(int content) {
        if (isActivityEnabled()) {
            ToastUtils2.showLongToast(mActivity, getString(content));
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    public void showLoadingDialog(int msg) {
        // The int is a string resource id resolved through the fragment.
        showLoadingDialog(getString(msg));
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * Replaces any earlier dialog, as the activity version does. The new dialog is built on
     * mActivity, which is assigned only while the view exists.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = LoadingDialog.create(mActivity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        // There is no isShowing check here because SafeDialog.dismiss performs that check itself.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
