/*
 * Confirm-or-cancel popup configured through chained setters that only store values. The Dialog's
 * onCreate, run on the first show, pushes the title, message and button texts into the inflated
 * views, sizes the window and wires both buttons back to this object's onClick. The constructor
 * loads defaults for the title and both button labels from string resources, and the setters
 * ignore empty input, so those defaults survive. show only proceeds when the context is an
 * Activity that is still alive, and every dismissal reaches the dismiss listener registered in
 * onCreate.
 */
package com.norbetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class CommonDialog implements View.OnClickListener {
    private Dialog dialog;
    private View contentView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView messageView;
    private TextView titleView;

    public CommonDialog(Context context) {
        this(context, true);
    }

    /**
     * hasTitle picks between the two layouts. Both must provide the title, message and button ids,
     * because onCreate sets their text without null checks.
     */
    public CommonDialog(Context context, boolean hasTitle) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.PopupDialogNormal) {
            @Override protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                if (getWindow() != null) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // The popup is the screen width minus the padding on both sides; a 1080 px
                    // screen with 90 px padding gives 900 px.
                    params.width = screenWidth - dialogPadding * 2;
                    getWindow().setAttributes(params);
                }

                titleView.setText(title);
                messageView.setText(message);
                confirmView.setText(confirmText);
                cancelView.setText(cancelText);
                confirmView.setOnClickListener(CommonDialog.this);
                cancelView.setOnClickListener(CommonDialog.this);
                // onKeyDown also checks cancelable, so this one flag governs both outside touches
                // and the back key.
                setCanceledOnTouchOutside(cancelable);
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener!=null){
                            dismissListener.onButtonClick(CommonDialog.this);
                        }
                    }
                });
            }

            @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
                // When the dialog is not cancelable, the back key is consumed; otherwise default
                // handling cancels the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        contentView = LayoutInflater.from(this.context).inflate(hasTitle ? R.layout.dialog_common : R.layout.dialog_small, null);
        titleView = contentView.findViewById(R.id.popup_title_text);
        confirmView = contentView.findViewById(R.id.popup_button_confirm);
        cancelView = contentView.findViewById(R.id.popup_button_cancel);
        messageView = contentView.findViewById(R.id.popup_content_message_content);

        title = context.getString(R.string.dialog_kindly_reminder);
        confirmText = context.getString(R.string.calendar_confirm);
        cancelText = context.getString(R.string.calendar_cancel);
        cancelable = true;
        screenWidth = DisplayUtils.getScreenWidth();
        dialogPadding = DisplayUtils.dpToPx(context, 30.0F);
    }

    private Context context;

    private OnButtonClickListener confirmListener;
    private OnButtonClickListener cancelListener;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnButtonClickListener dismissListener;
    private int screenWidth;
    private int dialogPadding;

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? (!activity.isFinishing() && !activity.isDestroyed())
                : !activity.isFinishing();
    }

    public CommonDialog setOnConfirmListener(OnButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonDialog setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    public void show() {
        try {
            // A dialog cannot attach a window to a finishing or destroyed Activity or to a
            // non-Activity context, so those cases return without showing.
            if (context == null || !(context instanceof Activity) || !isActivityAlive((Activity) context)) {
                return;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other setters, this acts on the view at once, because messageView exists from the
     * constructor on.
     */
    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public CommonDialog setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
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

    public CommonDialog setConfirmText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            this.confirmText = text;
        }
        return this;
    }

    public CommonDialog setCancelText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            this.cancelText = text;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_button_confirm) {
            // The dialog is dismissed before the confirm listener runs, so the listener sees it
            // already closing.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onButtonClick(this);
            }
        } else if (v.getId() == R.id.popup_button_cancel) {
            // cancel() also dismisses the dialog, so the dismiss listener is reached on this path
            // as well.
            dialog.cancel();
            if (cancelListener != null) {
                cancelListener.onButtonClick(this);
            }
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(CommonDialog dialog);
    }


}
