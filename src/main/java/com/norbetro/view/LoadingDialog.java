/*
 * Shows a dialog with an optional message for a loading state. The message and the cancelable flag
 * are stored by setters and applied in onCreate, which runs on the first show, so they must be set
 * before then. cancelable starts false, so unless setCancelable(true) is called, neither the back
 * key nor an outside touch closes the dialog, and the caller must call dismiss.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;

public class LoadingDialog {

    private Dialog dialog;
    private View contentView;
    private TextView messageView;
    private String message;
    private boolean cancelable;              // 是否允许点击外面取消


    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);

                // An unset message leaves the layout's own text in place.
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }

                setCanceledOnTouchOutside(cancelable);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is consumed while cancelable is false.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageView = (TextView) contentView.findViewById(R.id.loading_text_view);
    }

    public LoadingDialog setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
        return this;
    }

    /**
     * Applied only in onCreate, so a change after the first show affects the back key but not
     * outside touches.
     */
    public LoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        // Unlike dismiss, exceptions from show are not caught.
        dialog.show();
    }

    public void dismiss() {
        // Exceptions from dismissing are printed, not thrown.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
