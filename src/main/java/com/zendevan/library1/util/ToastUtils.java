/*
 * Shows text in one shared Toast from any thread by posting work to a Handler on the main looper.
 * Showing or cancelling first removes any pending show and cancel, so only the latest request
 * runs, and sLock guards the single ShowRunnable's fields and mToast. The Toast is made once with
 * the UserCenter2345Manager application context and then reused through setText, so its duration
 * stays the one chosen at the first show.
 */
package com.zendevan.library1.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendevan.library1.UserCenter2345Manager;

public class ToastUtils {


    private final static Handler sHandler = new Handler(Looper.getMainLooper());
    private static ShowRunnable showRunnable = new ShowRunnable();
    private static Object sLock = new Object();
    private static Toast mToast;
    private static Runnable sCancleRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (sLock) {
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        }
    };

    /**
     * 取消Toast上一次任何未完成操作
     */
    public static void cancleToast() {
        synchronized (sLock) {
            // Pending work is dropped before the cancel is posted, so a show queued earlier cannot
            // reappear after the cancel.
            sHandler.removeCallbacks(showRunnable);
            sHandler.removeCallbacks(sCancleRunnable);
            sHandler.post(sCancleRunnable);
        }
    }

    private static void showToast(CharSequence text, boolean isLongToast) {
        synchronized (sLock) {
            sHandler.removeCallbacks(showRunnable);// 删除未执行的操作
            sHandler.removeCallbacks(sCancleRunnable);
            // The one ShowRunnable is reused; overwriting its fields under sLock after removing it
            // means two quick calls show only the second text.
            showRunnable.message = text;
            showRunnable.showLong = isLongToast;
            sHandler.post(showRunnable);
        }
    }

    public static void showLongToast(CharSequence text) {
        showToast(text, true);
    }

    public static void showShortToast(CharSequence text) {
        showToast(text, false);
    }

    /**
     * 供子线程使用
     */
    private static class ShowRunnable implements Runnable {

        private CharSequence message;
        private boolean showLong;

        @Override
        public void run() {
            synchronized (sLock) {
                show();
            }
        }

        private void show() {
            // If the manager has no application context yet, nothing is shown and mToast stays
            // null.
            if (UserCenter2345Manager.getInstance().getApplicationContext() != null) {
                if (mToast == null) {
                    if (showLong)
                        mToast = Toast.makeText(UserCenter2345Manager.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG);
                    else
                        mToast = Toast.makeText(UserCenter2345Manager.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(message);
                }
                if (mToast != null) {
                    mToast.show();
                }
            }
        }
    }
}
