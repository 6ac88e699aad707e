/*
 * Shows a promotional pop-up with a title, a message, a colored action button and a close control,
 * configured through chained setters before show. The setters only store values, and the dialog's
 * onCreate copies them into the inflated views on the first show, so setter calls after that do
 * not change the dialog. The close control reports to the click listener and dismisses, while the
 * action button opens a link through openLink and dismisses. Every dismissal, from either control
 * or an outside touch, reaches the dismiss listener; the back key is swallowed.
 */
package com.norbetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.WebViewActivity;
import com.norbetro.push.PushRouter;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.CalendarUtil;

public class FortuneBonusDialog implements View.OnClickListener {

    private final TextView titleView;
    private final TextView messageView;
    private Context context;
    private Dialog dialog;
    private View contentView;
    private View closeView;
    private Button button;

    private String title;
    private String message;
    private String buttonText;
    private int normalColor;
    private int pressedColor;
    private String url;
    private String appUrl;

    private FortuneBonusListener dismissListener;
    private FortuneBonusListener clickListener;
    private String webTitle;

    public FortuneBonusDialog(Context context) {
        dialog = new Dialog(context, R.style.PopupDialogNormal) {
            // Runs once, on the first show(), and reads the fields as they stand at that moment.
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(contentView);

                if (getWindow() != null) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // Width comes from a dimension resource rather than from the screen size.
                    params.width = context.getResources().getDimensionPixelSize(R.dimen.fortune_bonus_dialog_width);
                    getWindow().setAttributes(params);
                }

                // Title and message are parsed as HTML, so markup in them is rendered; unset
                // values keep the layout's own text.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(Html.fromHtml(title));
                }

                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(Html.fromHtml(message));
                }

                if (!TextUtils.isEmpty(buttonText)) {
                    button.setText(buttonText);
                }
                // The background is built from the current colors here, so setButtonColor must be
                // called before the first show to take effect.
                button.setBackgroundDrawable(createButtonBackground(FortuneBonusDialog.this.context, normalColor, pressedColor));

                closeView.setOnClickListener(FortuneBonusDialog.this);
                button.setOnClickListener(FortuneBonusDialog.this);

                // An outside touch dismisses the dialog, which also reaches the dismiss listener
                // below.
                setCanceledOnTouchOutside(true);
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on every dismissal, whichever control or touch caused it.
                        if (dismissListener != null) {
                            dismissListener.onFinished(FortuneBonusDialog.this);
                        }
                    }
                });
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // 拦截返回键，不关闭dialog
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the back key means the dialog closes only through its two controls
                    // or an outside touch.
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fortune_bonus, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_fortune_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_fortune_msg);
        closeView = contentView.findViewById(R.id.dialog_fortune_close);
        button = (Button) contentView.findViewById(R.id.dialog_fortune_button);

        // Defaults used when setButtonColor is not called or when its color string fails to parse.
        normalColor = context.getResources().getColor(R.color.bonus_main_color);
        pressedColor = context.getResources().getColor(R.color.bonus_main_pressed_color);
    }

    /**
     * The pressed entry is added first because a StateListDrawable uses the first entry whose
     * states match; the second entry, with the negated attribute, matches whenever the button is
     * not pressed.
     */
    private StateListDrawable createButtonBackground(Context context, int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable pressed = (GradientDrawable) context.getResources().getDrawable(R.drawable.fortune_bonus_dialog_button_pressed);
        pressed.setColor(pressedColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);

        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.fortune_bonus_dialog_button_normal);
        normal.setColor(normalColor);
        drawable.addState(new int[]{-android.R.attr.state_pressed}, normal);

        return drawable;
    }

    public interface FortuneBonusListener {
        void onFinished(FortuneBonusDialog dialog);
    }

    /**
     * Called only when the close control is clicked, before the dialog dismisses; the action
     * button does not call it.
     */
    public FortuneBonusDialog setClickListener(FortuneBonusListener listener) {
        clickListener = listener;
        return this;
    }

    public FortuneBonusDialog setDismissListener(FortuneBonusListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Null or empty input is ignored and the earlier value is kept; the other string setters
     * behave the same way.
     */
    public FortuneBonusDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    public FortuneBonusDialog setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
        return this;
    }

    public FortuneBonusDialog setButtonText(String buttonText) {
        if (!TextUtils.isEmpty(buttonText)) {
            this.buttonText = buttonText;
        }
        return this;
    }

    public FortuneBonusDialog setButtonColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // E.g. "#FF5722" parses to 0xFFFF5722 and the pressed color becomes 0x80FF5722,
                // the same hue at alpha 128. A string that fails to parse throws
                // IllegalArgumentException, which is printed, and both colors keep their earlier
                // values.
                normalColor = Color.parseColor(color);
                pressedColor = android.support.v4.graphics.ColorUtils.setAlphaComponent(normalColor, 128);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public FortuneBonusDialog setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        return this;
    }

    public FortuneBonusDialog setAppUrl(String appUrl) {
        if (!TextUtils.isEmpty(appUrl)) {
            this.appUrl = appUrl;
        }
        return this;
    }

    public void show() {
        try {
            // Shows only when the context is an Activity that is neither finishing nor destroyed;
            // otherwise the call does nothing. Any exception from show is printed, not thrown.
            if (context != null && context instanceof Activity && isActivityAlive((Activity) context)) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityAlive(Activity context) {
        if (context == null) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !context.isFinishing() && !context.isDestroyed();
        } else {
            return !context.isFinishing();
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_fortune_close:
                EventTracker.trackEvent(context, "每周运势引导弹窗_关闭_点击");
                if (clickListener != null) {
                    clickListener.onFinished(this);
                }
                // dismiss also triggers the dismiss listener, so a close click calls clickListener
                // first and then dismissListener.
                dismiss();
                break;
            case R.id.dialog_fortune_button:
                EventTracker.trackEvent(context, "每周运势引导弹窗_立即测算_点击");
                // The link opens before the dialog dismisses, and the dismiss listener runs after
                // both.
                openLink();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Tries appUrl first: a route URI goes to in-app navigation, and any other URI opens only if
     * some activity can handle a VIEW intent for it. The web url is the fallback, used when appUrl
     * is empty or could not be opened, and only if it passes isHttpUrl. If none of these applies,
     * the click just dismisses.
     */
    private void openLink() {
        if (!TextUtils.isEmpty(appUrl)) {
            if (PushRouter.isRouteUri(appUrl)) {
                // 内部跳转
                Uri uri = Uri.parse(appUrl);
                CalendarUtil.openUri(context, uri);
                // Returning here keeps the web fallback from opening as well.
                return;
            } else {
                // 外部跳转
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                // This intent is built only to ask whether it resolves; the actual opening goes
                // through CalendarUtil.openUri with the same URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (CalendarUtil.canHandleIntent(context, intent)) {
                    CalendarUtil.openUri(context, Uri.parse(appUrl));
                    return;
                }
            }
        }

        // 打开网页
        if (!TextUtils.isEmpty(url) && CalendarUtil.isHttpUrl(url)) {
            WebViewActivity.start(context, webTitle, url);
        }
    }
}
