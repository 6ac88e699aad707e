/*
 * Captcha entry dialog. onCreate inflates the layout, sizes the window to three quarters of the
 * screen width, and binds the input, image, progress, error and button views into fields. The
 * getters then hand those views to callers, who fill them and wire them up; the dialog attaches no
 * button listeners itself. Because the fields are set only in onCreate, every getter returns null,
 * and autoShowKeyboard and setBackgroud do nothing, until the dialog has been created.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevan.R;

/**
 * 验证码对话框
 */
public class CaptchaDialog extends Dialog {
    private LinearLayout contentView;
    private EditText etVerifyCode;
    private TextView etErrorInfo;
    private ImageView imgVerifyCode;
    private ProgressBar progressBar;
    private Button btnSure;
    private Button btnCancel;

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        // The field is made focusable, including in touch mode, before requestFocus so that the
        // focus request can take effect; the soft input is then asked for this field.
        if (etVerifyCode != null) {
            etVerifyCode.setFocusable(true);
            etVerifyCode.setFocusableInTouchMode(true);
            etVerifyCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) etVerifyCode.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerifyCode, 0);
        }
    }

    /**
     * 自动弹出键盘
     */
    public void autoShowKeyboard() {
        if (etVerifyCode != null) {
            // The call is posted to the view's message queue and runs 200 ms after this method
            // returns, not immediately.
            etVerifyCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);
        }
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnSure() {
        return btnSure;
    }

    public TextView getEtErrorInfo() {
        return etErrorInfo;
    }

    public EditText getEtVerifyCode() {
        return etVerifyCode;
    }

    public ImageView getImgVerifyCode() {
        return imgVerifyCode;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_captcha_belongto_uc2345);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 75% of the display width, truncated to an int, so a 1080-pixel-wide display
        // gives 810; the height wraps the content.
        layoutParams.width = (int) (display.getWidth() * 0.75);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        imgVerifyCode = (ImageView) findViewById(R.id.verifyCode);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        etErrorInfo = (TextView) findViewById(R.id.etErrorInfo);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSure = (Button) findViewById(R.id.btnSure);
        // Non-cancelable, so neither the back key nor a tap outside dismisses it; the caller must
        // dismiss it through the buttons from getBtnSure and getBtnCancel.
        setCancelable(false);
    }

    /**
     * 设置弹出框的背景
     */
    public void setBackgroud(Drawable background) {
        if (contentView != null) {
            // setBackground exists from API 16; older levels fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                contentView.setBackground(background);
            } else {
                contentView.setBackgroundDrawable(background);
            }
        }
    }

}
