/*
 * Shows toasts through one shared static Toast, created with the context of the first call. A new
 * message therefore replaces the text and duration of the toast on screen instead of queueing
 * behind it. Calls must be made on the main thread. The short and long variants place the toast at
 * bottom centre, raised by the platform's toast_y_offset dimension, while the gravity variants use
 * the caller's gravity with no offset and always show the toast long.
 */
package com.taltelix.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * main线程安全的Toast（多次弹出只会显示最后一次）
 */

public class ToastUtils2 extends Toast {
    /**
     * Because the same object is reused, the gravity and offset from one call stay set until the
     * next call overrides them.
     */
    private static Toast toast;

    protected ToastUtils2() {
        super(null);
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null) {
            showLongToast(context, context.getString(resId));
        }
    }

    public static void showToastWithGravity(Context context, int resId, int gravity) {
        if (context != null) {
            showToastWithGravity(context, context.getString(resId), gravity);
        }
    }

    public static void showShortToast(Context context, String msg) {
        if (context != null&&!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }

            // The offset is looked up by name in the system resources and converted to pixels with
            // the caller's resources.
            int identifier = Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android");
            int offset = context.getResources().getDimensionPixelSize(identifier);

            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, offset);
            toast.show();
        }
    }

    public static void showToastWithGravity(Context context, String msg, int gravity) {
        if (context != null&&!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) {
            showShortToast(context, context.getString(resId));
        }
    }

    public static void showLongToast(Context context, String msg) {
        if (context != null&&!TextUtils.isEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            int identifier = Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android");
            int offset = context.getResources().getDimensionPixelSize(identifier);

            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, offset);
            toast.show();
        }
    }
}
