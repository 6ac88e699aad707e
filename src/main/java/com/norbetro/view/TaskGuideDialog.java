/*
 * Reward popup with an amount, HTML content, an icon, an action button and an optional close
 * button. The setters store values and the Dialog's onCreate applies them on the first show, so
 * later changes do not reach the views. The popup starts non-cancelable, so neither the back key
 * nor an outside touch closes it. The action and close buttons both dismiss before calling their
 * listeners, and any dismissal reaches the dismiss listener registered in onCreate.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class TaskGuideDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private TextView goldView;
    private TextView contentText;
    /**
     * -1 means no custom icon, and onCreate then shows the default reward drawable.
     */
    private int iconResId = -1;



    private View.OnClickListener buttonClickListener;
    private CharSequence title;
    private ImageView iconView;
    private CharSequence content;
    private CharSequence buttonText;
    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    private View closeView;
    private View.OnClickListener closeClickListener;
    private boolean showCloseButton;
    private TextView buttonView;

    public TaskGuideDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                // With no title set, the amount view shows "0"; a title that is set is parsed as
                // HTML.
                goldView.setText(title == null ? "0" : Html.fromHtml(title.toString()));
                if (content != null){
                    contentText.setText(Html.fromHtml(content.toString()));
                }
                if (buttonText != null){
                    buttonView.setText(Html.fromHtml(buttonText.toString()));
                }
                // Zero is accepted as a resource id here, while any negative value falls back to
                // the default drawable.
                if (iconResId >= 0){
                    iconView.setImageResource(iconResId);
                } else {
                    iconView.setImageResource(R.drawable.clean_up_dialog_reward);
                }
                setCanceledOnTouchOutside(cancelable);
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener!=null){
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outer dismiss is used so that any exception is printed instead of
                        // thrown. The close listener then receives the whole content view, not the
                        // close button.
                        TaskGuideDialog.this.dismiss();
                        if (closeClickListener!=null){
                            closeClickListener.onClick(contentView);
                        }
                    }
                });
                closeView.setVisibility(showCloseButton?View.VISIBLE:View.GONE);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inside the Dialog subclass this resolves to Dialog.dismiss, not the
                        // wrapper. The button listener then gets the clicked button.
                        dismiss();
                        if (buttonClickListener!=null){
                            buttonClickListener.onClick(v);
                        }
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        contentView = LayoutInflater.from(context).inflate(R.layout.task_guide_awards_dialog_layout, null);
        goldView = contentView.findViewById(R.id.task_guide_dialog_gold);
        contentText = contentView.findViewById(R.id.task_guide_dialog_content);
        buttonView = contentView.findViewById(R.id.task_guide_dialog_button);
        iconView = contentView.findViewById(R.id.task_guide_dialog_icon);
        closeView = contentView.findViewById(R.id.task_guide_dialog_close);
        // Defaults to false, which keeps the popup open until the user presses the action or close
        // button.
        cancelable = false;
        screenWidth = DisplayUtils.getScreenWidth();
        dialogPadding = DisplayUtils.dpToPx(context, 45.0F);
    }

    private int screenWidth;
    private int dialogPadding;

    public TaskGuideDialog setTitle(CharSequence title) {
        // Empty titles are ignored, so the "0" fallback applies until a non-empty title is given.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    /**
     * The close button stays hidden unless this is called with true before the first show.
     */
    public TaskGuideDialog setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public TaskGuideDialog setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        return this;
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_guide_dialog_close:
                dismiss();
                break;
        }
    }
}
