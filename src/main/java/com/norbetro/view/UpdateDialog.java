/*
 * Shows an app-update prompt with a title, a version line, a change log, a checkbox, and confirm
 * and cancel buttons. The constructor inflates the layout and sets a default title and button
 * labels. setUpdateInfo replaces them with texts built from an UpdateInfo, using either the
 * found-version wording or the already-downloaded wording. The Dialog's onCreate runs on first
 * show: it copies these texts into the views, sizes the window and wires the listeners, so the
 * setters must be called before the first show. The checkbox state is tracked in checked and
 * passed to the confirm, cancel and dismiss listeners alike.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.update.UpdateInfo;
import com.norbetro.util.DisplayUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class UpdateDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Dialog dialog;

    private Context context;

    private View rootView;

    private TextView titleView, confirmView, cancelView;

    private TextView contentMessageView, contentTitleView;

    private CheckBox checkBox;

    private CharSequence title, confirmLabel, cancelLabel;

    private CharSequence contentTitle, contentMessage;

    private boolean cancelable, checked;

    private UpdateInfo updateInfo;

    private OnUpdateActionListener dismissListener;

    private OnUpdateActionListener confirmListener;

    private OnUpdateActionListener cancelListener;

    private int screenWidth, horizontalPadding;

    public UpdateDialog(Context context) {
        this.context = context;

        // The anonymous Dialog uses views that are assigned later in the constructor. This is
        // valid because onCreate runs only when the dialog is first shown.
        this.dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(rootView);

                Window dialogWindow = getWindow();
                if (dialogWindow != null) {
                    WindowManager.LayoutParams params = dialogWindow.getAttributes();
                    // The window is the screen width less 30 dp on each side. For example, a 1080
                    // px screen at 3x density loses 2 × 90 px and gives 900 px.
                    params.width = screenWidth - horizontalPadding * 2;
                    getWindow().setAttributes(params);
                }

                // Null texts display as empty, such as contentTitle when setUpdateInfo was never
                // given data.
                titleView.setText(title);
                contentTitleView.setText(contentTitle);
                contentMessageView.setText(contentMessage);

                confirmView.setText(confirmLabel);
                cancelView.setText(cancelLabel);

                confirmView.setOnClickListener(UpdateDialog.this);
                cancelView.setOnClickListener(UpdateDialog.this);

                setCanceledOnTouchOutside(cancelable);

                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            // This runs on any dismissal, including confirm and cancel, so the
                            // dismiss listener gets the checkbox state on every path.
                            dismissListener.onAction(UpdateDialog.this, checked);
                        }
                    }
                });

                checkBox.setOnCheckedChangeListener(UpdateDialog.this);
            }


            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // cancelable is set to true in the constructor and nothing in this class changes
                // it, so back normally closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }
        };

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        this.titleView = (TextView) rootView.findViewById(R.id.popup_title_text);
        this.confirmView = (TextView) rootView.findViewById(R.id.popup_button_confirm);
        this.cancelView = (TextView) rootView.findViewById(R.id.popup_button_cancel);
        this.contentMessageView = (TextView) rootView.findViewById(R.id.popup_content_message_content);
        this.contentTitleView = (TextView) rootView.findViewById(R.id.popup_content_title_content);

        this.checkBox = (CheckBox) rootView.findViewById(R.id.popup_content_check_box);
        this.title = context.getString(R.string.dialog_kindly_reminder);
        this.confirmLabel = context.getString(R.string.calendar_confirm);
        this.cancelLabel = context.getString(R.string.calendar_cancel);
        this.cancelable = true;
        this.screenWidth = DisplayUtils.getScreenWidth();
        this.horizontalPadding = DisplayUtils.dpToPx(context, 30.0F);
    }

    /**
     * Does nothing when updateInfo is null, which leaves the constructor's default title and
     * labels in place.
     */
    private void fillTexts(boolean downloaded) {
        if (updateInfo != null) {

            if (downloaded) {
                this.title = context.getString(R.string.update_new_version_has_download);
                this.contentTitle = context.getString(R.string.update_format_new_version_has_download,
                        updateInfo.getUserVersion());
            } else {
                this.title = context.getString(R.string.update_find_new_version);
                CharSequence str = context.getString(R.string.update_format_find_new_version,
                        updateInfo.getUserVersion());

                // The size string is read as a byte count and shown in megabytes with at most one
                // decimal. For example, "1572864" gives 1.5 and "1.5M", and "5242880" gives "5M"
                // because "#.#" drops a zero fraction. A value that is not an integer throws; the
                // exception is caught and only the version text is kept.
                String size = updateInfo.getFileSize();
                if (!TextUtils.isEmpty(size)) {
                    try {
                        int fileSize = Integer.parseInt(size);
                        double realSize = fileSize / 1024.0 / 1024.0;
                        NumberFormat nf = new DecimalFormat("#.#");
                        String szStr = nf.format(realSize) + "M";
                        // Four spaces separate the version text from the size text on the same
                        // line.
                        str = str + "    " +
                                context.getString(R.string.update_format_new_version_size, szStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.contentTitle = str;
            }

            this.contentMessage = updateInfo.getUpdateLog();

            this.cancelLabel = context.getString(R.string.update_latter);

            if (downloaded) {
                this.confirmLabel = context.getString(R.string.update_install_right_now);
            } else {
                this.confirmLabel = context.getString(R.string.update_upgrade_right_now);
            }
        }
    }

    public UpdateDialog setUpdateInfo(UpdateInfo info, boolean downloaded) {
        this.updateInfo = info;

        fillTexts(downloaded);
        return this;
    }

    public UpdateDialog setOnConfirmListener(OnUpdateActionListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public UpdateDialog setOnCancelListener(OnUpdateActionListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public UpdateDialog setOnDismissListener(OnUpdateActionListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_button_confirm) {
            // The dialog is dismissed first, then the confirm listener is called with the current
            // checkbox state.
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onAction(UpdateDialog.this, checked);
            }
        } else if (v.getId() == R.id.popup_button_cancel) {
            // cancel both cancels and dismisses the dialog, so the dismiss listener fires here as
            // well as the cancel listener.
            dialog.cancel();
            if (cancelListener != null) {
                cancelListener.onAction(UpdateDialog.this, checked);
            }
        }
    }

    public interface OnUpdateActionListener {
        void onAction(UpdateDialog dialog, boolean checked);
    }
}
