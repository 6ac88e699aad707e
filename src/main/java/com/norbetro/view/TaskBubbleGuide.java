/*
 * Shows a small popup bubble with an animated icon and an HTML-formatted message below an anchor
 * view, and closes it by itself after a timeout. The constructor builds the PopupWindow once. show
 * places the window with showAsDropDown, logs a display event named with the tag, and posts a
 * delayed message to a main-looper Handler that calls dismiss. Tapping the bubble logs a click
 * event, opens the task center screen and then dismisses the bubble.
 */
package com.norbetro.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.TaskCenterActivity;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.DisplayUtils;

public class TaskBubbleGuide {
    private Activity activity;
    private PopupWindow popupWindow;
    private String tag;

    private GifView gifView;

    private TextView textView;

    /**
     * Exceptions from the platform dismiss are caught and printed, so a failing dismiss from
     * either the tap handler or the timer does not propagate.
     */
    public void dismiss() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskBubbleGuide(Activity activity, String text, final String tag) {
        // A null activity skips all setup and leaves popupWindow null, which makes show return
        // without displaying anything.
        if (activity != null) {
            this.activity = activity;
            this.tag = tag;
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.task_guide_popup_layout, null);
            if (view != null) {
                gifView = (GifView) view.findViewById(R.id.task_bubble_gif_view);
                textView = (TextView) view.findViewById(R.id.task_bubble_text_view);
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(Html.fromHtml(text));
                }

                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The width is fixed at 134 dp converted to pixels for the screen density, and the
                // height follows the content.
                this.popupWindow = new PopupWindow(view,
                        DisplayUtils.dpToPx(activity, 134.0F),
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                this.popupWindow.setAnimationStyle(R.style.PopupMenuAnimation);

                this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x00, 0, 0, 0)));
                // 点击窗口外边窗口不消失
                this.popupWindow.setOutsideTouchable(false);
                gifView.setGifResource(R.raw.task_bubble_icon);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag != null) {
                            EventTracker.trackEvent(TaskBubbleGuide.this.activity, "气泡引导_" + tag + "_点击");
                        }
                        TaskCenterActivity.start(TaskBubbleGuide.this.activity);
                        dismiss();
                    }
                });
            }
        }

    }

    public void show(View anchor, int offsetX, int offsetY, final int timeout) {
        int outTime = timeout;
        // A zero or negative timeout falls back to 5, so a call with 0 still closes the bubble
        // after 5 seconds.
        if (outTime <= 0) {
            outTime = 5;
        }
        try {
            if (this.tag != null) {
                // The display event is logged before the anchor and window checks, so it is
                // recorded even when the method returns without showing anything.
                EventTracker.trackEvent(activity, "气泡引导_" + tag + "_展示");
            }
            if (anchor == null
                    || popupWindow == null) {
                return;
            }

            popupWindow.showAsDropDown(anchor, offsetX, offsetY);
            // The timeout is in seconds; the long literal makes the product a long, so 3 gives a
            // delay of 3000 ms.
            handler.sendEmptyMessageDelayed(0, outTime * 1000L);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };
}
