/*
 * Shows a centered dialog with a title, an original text and its interpretation, which closes
 * through a close control, the back key or an outside touch. Setters store the texts, and onCreate
 * copies them into the views on the first show, so they must be set before then. Each dismissal is
 * passed on to dismissListener when one is set.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class HuangliTransDialog implements View.OnClickListener {

    private Dialog dialog;
    private View contentView;
    private TextView titleView;
    private TextView originalView;
    private TextView interpretiveView;
    private TextView closeView;
    private boolean cancelable;              // 是否允许点击外面取消
    private int width;
    private int padding;

    private CharSequence titleText;
    private CharSequence originalText;
    private CharSequence interpretiveText;
    private DialogInterface.OnDismissListener dismissListener;

    public HuangliTransDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);

                // dialog宽度为屏幕宽度减去两侧边距
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Example: at a density where 25dp is 75px, a 1080px-wide screen gives 1080 - 150
                // = 930px.
                params.width = width - padding * 2;
                getWindow().setAttributes(params);

                // Texts that were never set are still null here, which leaves those views empty.
                titleView.setText(titleText);
                originalView.setText(originalText);
                interpretiveView.setText(interpretiveText);

                // cancelable is set true in the constructor, so an outside touch dismisses the
                // dialog.
                setCanceledOnTouchOutside(cancelable);

                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });

                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's own dismiss listener reports to dismissListener.
                        HuangliTransDialog.this.dismiss();
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back is blocked only when cancelable is false.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_huangli_trans, null);
        titleView = (TextView) contentView.findViewById(R.id.huangli_trans_title);
        originalView = (TextView) contentView.findViewById(R.id.huangli_trans_original);
        interpretiveView = (TextView) contentView.findViewById(R.id.huangli_trans_interpretive);
        closeView = (TextView) contentView.findViewById(R.id.huangli_trans_close);

        cancelable = true;
        width = DisplayUtils.getScreenWidth();
        // Side margin in pixels, subtracted once for each side of the window.
        padding = DisplayUtils.dpToPx(context, 25.0F);
    }

    public void show() {
        // Unlike dismiss, this is not wrapped, so any exception from Dialog.show reaches the
        // caller.
        dialog.show();
    }

    /**
     * Null or empty input keeps the earlier value; the two text setters below behave the same way.
     */
    public HuangliTransDialog setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleText = title;
        }
        return this;
    }

    public HuangliTransDialog setOriginalText(CharSequence originalText) {
        if (!TextUtils.isEmpty(originalText)) {
            this.originalText = originalText;
        }
        return this;
    }

    public HuangliTransDialog setInterpretiveText(CharSequence interpretiveText) {
        if (!TextUtils.isEmpty(interpretiveText)) {
            this.interpretiveText = interpretiveText;
        }
        return this;
    }

    /**
     * Exceptions from dismissing are printed, not thrown.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.huangli_trans_close) {
            dismiss();
        }
    }
}
