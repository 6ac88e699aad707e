/*
 * Base activity for the SDK's screens. During onCreate it styles the status bar, sets the subclass
 * layout and then calls init. It reports pause and resume to StatisticsHelper and keeps the
 * activity registered with CacheCleaner until onDestroy. A handler that holds the activity only
 * weakly routes messages back to the overridable handleMessage. Helper methods wrap toasts and
 * manage a single loading dialog.
 */
package com.taltelix.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.taltelix.sdk.annotation.INoProguard;
import com.taltelix.sdk.common.StatisticsHelper;
import com.taltelix.sdk.dialog.LoadingDialog;
import com.taltelix.sdk.util.CacheCleaner;
import com.taltelix.sdk.util.ToastUtils2;
import com.taltelix.sdk.statusbar.StatusBarUtil2;

import java.lang.ref.WeakReference;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity implements INoProguard {

    /**
     * Refers to at most one dialog, because showLoadingDialog dismisses the previous dialog before
     * replacing it; the hide methods dismiss the dialog but keep the reference.
     */
    protected LoadingDialog mLoadingDialog;
    protected Context mContext;
    /**
     * Created during construction, so it uses the constructing thread's looper; because it holds
     * the activity only weakly, queued or delayed messages do not keep a finished activity
     * reachable.
     */
    protected ActivityHandler mHandler = new ActivityHandler(this);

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

    /**
     * 状态栏字体的颜色
     */
    protected boolean isLightStatusBar() {
        // Read once, in onCreate, and passed to StatusBarUtil2; subclasses override it to choose
        // the other style.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheCleaner.getInstance().register(this);
        // The style is applied before the layout is set, and isLightStatusBar is not consulted
        // again afterwards.
        StatusBarUtil2.setLightStatusBar(this, isLightStatusBar());
        setContentView(getContentView());
        // Assigned before init so that subclass init code can already use mContext.
        mContext = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreate.
        CacheCleaner.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is reported, paired with the resume report below.
        StatisticsHelper.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.reportResume(this);
    }

    /**
     * handle handler消息
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<BaseActivity> activityRef;

        ActivityHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // callback.
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }

    protected void removeMessages(int what) {
        // Removes pending messages with this what code, whether delayed or not; posted runnables
        // are unaffected.
        mHandler.removeMessages(what);
    }

    protected void sendMessage(int what) {
        sendMessage(what, null);
    }

    protected void sendMessage(int what, long delayMillis) {
        sendMessage(what, null, delayMillis);
    }

    protected void sendMessage(int what, Bundle extra) {
        sendMessage(what, extra, 0);
    }

    /**
     * The shorter overloads pass a null extra and a delay of 0. Any delay of 0 or less enqueues
     * the message at once behind pending ones, so it is never handled synchronously.
     */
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
        // A null task is ignored. As with messages, a delay of 0 or less posts the task without a
        // delay.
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
        // The int is a string resource id, which is resolved to text before the toast is shown.
        ToastUtils2.showShortToast(this, getString(content));
    }

    public void showToast(String content) {
        ToastUtils2.showShortToast(this, content);
    }

    public void showLongToast(String content) {
        ToastUtils2.showLongToast(this, content);
    }

    public void showLongToast(int content) {
        ToastUtils2.showLongToast(this, getString(content));
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    public void showLoadingDialog(int msg) {
        showLoadingDialog(getString(msg));
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    /**
     * Any earlier dialog is dismissed first, so repeated calls never leave two dialogs showing. A
     * null message keeps the layout's default text, and cancelable drives both back-key and
     * outside-touch dismissal.
     */
    public void showLoadingDialog(String msg, boolean cancelable) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = LoadingDialog.create(this);
        mLoadingDialog.setMessage(msg);
        //设置弹窗是否可取消，以及点击框外区域是否能够关闭弹窗
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void hideLoadingDialogDelay() {
        // Uses a fixed 500 ms delay.
        hideLoadingDialogDelay(500);
    }

    public void hideLoadingDialogDelay(long delayMillis) {
        // The runnable reads mLoadingDialog when it runs, so it dismisses whichever dialog is
        // current at that moment, including one shown after this call.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }, delayMillis);

    }

}
