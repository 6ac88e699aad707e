/*
 * Wraps an Android Dialog that shows a sign-in result: a title, a subtitle and a DailySignView of
 * signed days. The builder-style setters only store values in fields. The Dialog's onCreate, which
 * runs when show first displays it, reads those fields, so they must be set before the first show.
 * show displays the dialog only for a live Activity, the back key is swallowed, and every
 * dismissal is reported to the DismissListener.
 */
package com.norbetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.stats.EventTracker;

import java.util.List;

public class DailySignDialog implements View.OnClickListener {

    private Dialog dialog;
    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView subTitleView;
    private DailySignView signView;

    private View closeView;
    private View layoutView;

    private String title;
    private String subTitle;
    private int signDay;
    private List<String> signedDays;

    private DismissListener listener;

    /**
     * Creates the Dialog first and then inflates the content and looks up its children. The
     * anonymous subclass reads these fields only in onCreate, which runs later at show time, so
     * they are ready by then.
     */
    public DailySignDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(contentView);
                // Title and subtitle are parsed as HTML and applied only when set; otherwise the
                // layout's own text stays.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(Html.fromHtml(title));
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    subTitleView.setText(Html.fromHtml(subTitle));
                }
                signView = contentView.findViewById(R.id.view_daily_sign);
                // signedDays stays null unless setSignedDays received a list of at least seven
                // entries.
                signView.setSignData(signDay, signedDays);

                closeView.setOnClickListener(DailySignDialog.this);
                layoutView.setOnClickListener(DailySignDialog.this);
                // Touching outside cancels the dialog, which also dismisses it and so reaches the
                // dismiss listener.
                setCanceledOnTouchOutside(true);
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed(DailySignDialog.this);
                        }
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is consumed, so only a touch outside, the close icon or the body
                // click can close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_daily_sign, null);
        this.titleView = contentView.findViewById(R.id.tx_daily_sign_title);
        this.subTitleView = contentView.findViewById(R.id.tx_daily_sign_sub_title);
        this.signView = contentView.findViewById(R.id.view_daily_sign);
        this.closeView = contentView.findViewById(R.id.iv_daily_sign_close);
        this.layoutView = contentView.findViewById(R.id.rl_daily_sign_layout);
    }

    /**
     * The Activity must be non-null and not finishing. From API 17, where isDestroyed exists, it
     * must also not be destroyed.
     */
    private boolean isActivityValid(Activity activity) {
        if (activity == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return !activity.isFinishing();
        }
    }

    public DailySignDialog setSignDay(int signDay) {
        this.signDay = signDay;
        return DailySignDialog.this;
    }

    public DailySignDialog setListener(DismissListener listener) {
        this.listener = listener;
        return DailySignDialog.this;
    }

    public DailySignDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return DailySignDialog.this;
    }

    public DailySignDialog setSignedDays(List<String> signedDays) {
        // A null list or one with fewer than seven entries is ignored, and the earlier value is
        // kept.
        if (signedDays != null && signedDays.size() >= 7) {
            this.signedDays = signedDays;
        }
        return DailySignDialog.this;
    }

    public void show() {
        // A non-Activity context, or an Activity that is finishing or destroyed, turns show into a
        // no-op.
        if (dialog != null && context != null && context instanceof Activity) {
            if (isActivityValid((Activity) context)) {
                dialog.show();
            }
        }
    }

    public DailySignDialog setSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            this.subTitle = subTitle;
        }
        return DailySignDialog.this;
    }

    public void dismiss() {
        try {
            // Any exception from dismissing is caught and printed, so callers need no guard of
            // their own.
            dialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_daily_sign_close) {
            dismiss();
        }
        switch (view.getId()) {
            // Clicking the body tracks the tap, opens the task center and then closes the dialog.
            case R.id.rl_daily_sign_layout:
                EventTracker.trackEvent(context, "签到成功弹窗_点击");
                TaskCenterActivity.start(context);
                dismiss();
                break;
            case R.id.iv_daily_sign_close:
                EventTracker.trackEvent(context, "签到成功弹窗_关闭_点击");
                dismiss();
                break;
            default:
        }
    }

    /**
     * Called once per dismissal with the wrapper, not the inner Dialog.
     */
    public interface DismissListener {
        void onDismissed(DailySignDialog dialog);
    }
}
