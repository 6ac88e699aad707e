/*
 * Builds a reward dialog that shows a gold amount, a content line and one action button, each
 * given as HTML text, plus an optional close control. The builder-style setters store text and
 * flags in fields. The Dialog's onCreate runs on first show and copies those fields into the
 * views, then wires the click and dismiss handlers, so the setters must be called before the first
 * show. The close control and the button both dismiss the dialog before calling their own click
 * listener. Each dismissal is forwarded to the listener set with setOnDismissListener.
 */
package com.norbetro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class TreasureAwardDialog implements View.OnClickListener {

    private Dialog dialog;
    private View rootView;
    private CharSequence goldText, contentText, buttonText;
    private TextView goldTextView, contentTextView, buttonTextView;
    private View.OnClickListener buttonClickListener, closeClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelableOnTouchOutside;
    private View closeView;
    private boolean closeVisible;
    private int screenWidth;
    private int iconSize;

    public TreasureAwardDialog(Context context) {
        // rootView and the text views are assigned after this anonymous Dialog is created.
        // onCreate reads them only when show is first called, so they are set by then.
        this.dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(rootView);

                // With no gold text set, the gold view shows "0" instead of keeping the layout's
                // text.
                goldTextView.setText(
                        goldText == null ? "0" :
                                Html.fromHtml(goldText.toString()));

                if (contentText != null) {
                    contentTextView.setText(
                            Html.fromHtml(contentText.toString()));
                }

                if (buttonText != null) {
                    buttonTextView.setText(
                            Html.fromHtml(buttonText.toString()));
                }

                setCanceledOnTouchOutside(cancelableOnTouchOutside);

                // The listener receives the platform Dialog, not this wrapper.
                setOnDismissListener(new OnDismissListener() {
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
                        // dismissDialog catches exceptions from the platform dismiss. The close
                        // listener is then given rootView rather than the tapped view.
                        dismissDialog();
                        if (closeClickListener != null) {
                            closeClickListener.onClick(rootView);
                        }
                    }
                });

                // closeVisible defaults to false, so the close control stays hidden unless
                // setCloseVisible(true) is called before the first show.
                closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);

                buttonTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This calls the Dialog's own dismiss, not the exception-catching
                        // dismissDialog wrapper.
                        dismiss();
                        if (buttonClickListener != null) {
                            buttonClickListener.onClick(v);
                        }
                    }
                });


            }


            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // cancelableOnTouchOutside also governs the back key. The constructor sets it to
                // false and nothing in this class changes it, so back is consumed and the dialog
                // stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelableOnTouchOutside) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }
        };

        rootView = LayoutInflater.from(context).inflate(R.layout.task_treasure_awards_dialog_layout, null);
        goldTextView = (TextView) rootView.findViewById(R.id.task_guide_dialog_gold);
        contentTextView = (TextView) rootView.findViewById(R.id.task_guide_dialog_content);
        buttonTextView = (TextView) rootView.findViewById(R.id.task_guide_dialog_button);
        closeView = rootView.findViewById(R.id.task_guide_dialog_close);
        cancelableOnTouchOutside = false;
        screenWidth = DisplayUtils.getScreenWidth();
        iconSize = DisplayUtils.dpToPx(context, 45.0F);
    }

    public TreasureAwardDialog setGoldText(CharSequence goldText) {
        // Null or empty text is ignored, so an earlier value stays in place.
        if (!TextUtils.isEmpty(goldText)) {
            this.goldText = goldText;
        }
        return this;
    }

    public TreasureAwardDialog setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
        return this;
    }

    public void show() {
        try {
            // Exceptions from the platform show are caught and printed instead of propagating to
            // the caller.
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public TreasureAwardDialog setContentText(CharSequence contentText) {
        if (!TextUtils.isEmpty(contentText)) {
            this.contentText = contentText;
        }
        return this;
    }

    public void dismissDialog() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TreasureAwardDialog setButtonText(CharSequence buttonText) {
        if (!TextUtils.isEmpty(buttonText)) {
            this.buttonText = buttonText;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_guide_dialog_close:
                dismissDialog();
                break;

            default:
                break;
        }
    }
}
