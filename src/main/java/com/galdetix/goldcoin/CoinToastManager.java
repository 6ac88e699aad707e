/*
 * Shows a gold-amount toast over an activity's content frame and then animates it away. A static
 * entry point builds a manager, which reads sizes, inflates the view and records where the anchor
 * sits, then posts a start message to a main-looper handler. Handling that message adds and shows
 * the view and schedules a dismiss message. Dismissal either shrinks the toast into the anchor's
 * center or fades it in place, and its end callback removes the view and clears the shared showing
 * flag.
 */
package com.galdetix.goldcoin;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class CoinToastManager {

    /**
     * Shared by all instances: set when the start message is handled and cleared at the end of the
     * dismiss animation; requests made while it is true are dropped.
     */
    private static boolean isShowing = false;

    private CoinToastView toastView;
    private FrameLayout parentLayout;
    private FrameLayout.LayoutParams layoutParams;
    private ToastHandler handler;
    private int toastWidth;
    private int toastHeight;
    private int bottomMargin;

    // -10001 marks that no anchor view was given
    private float anchorY = -10001;
    private float anchorX = -10001;
    /**
     * Half the anchor's size, added to its top-left window position to aim at its center.
     */
    private int anchorHalfWidth;
    private int anchorHalfHeight;

    private String noticeText;


    /**
     * Sizes, layout and anchor position are all fixed here, before the start message runs, so the
     * anchor is measured at call time.
     */
    private CoinToastManager(Activity activity, View anchorView, String noticeText) {

        handler = new ToastHandler(Looper.getMainLooper());
        toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width);
        toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_bottom);


        this.noticeText = noticeText;

        int layoutId = R.layout.coin_toast_view;

        // A non-null notice switches to the notice layout and its larger width and height.
        if (this.noticeText != null){
            layoutId = R.layout.coin_toast_view_with_notice;
            toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width_with_notice);
            toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height_with_notice);
        }

        // Inflated with no root, so the layout params are only applied when the view is added in
        // displayToast.
        toastView = (CoinToastView) LayoutInflater.from(activity.getApplicationContext()).inflate(layoutId, null);
        parentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Width is fixed, height fills the parent and the view is centered horizontally; the
        // vertical place comes from setY in displayToast.
        layoutParams = new FrameLayout.LayoutParams(toastWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        if (anchorView != null) {
            anchorHalfWidth = anchorView.getWidth()/2;
            anchorHalfHeight = anchorView.getHeight()/2;

            int[] coords = new int[2];
            anchorView.getLocationInWindow(coords);

            anchorX = coords[0];
            anchorY = coords[1];
        }
    }

    /**
     * The offsets reduce to moving the toast by the gap between its center and the anchor's
     * center, since 0.4 + 0.1 = 0.5 of its size, while scaling to 0.2 about its center. Example:
     * anchor top 100, half height 20, toast top 800, height 200 gives 100 - 800 - 100 + 20 = -780,
     * so the toast's center goes from 900 to 120, the anchor's center.
     */
    private void dismissToast() {
        if(anchorY != -10001) {
            int[] positions = new int[2];
            toastView.getLocationInWindow(positions);
            toastView.animate().translationYBy
                    (anchorY - positions[1] - toastHeight * 0.4f + anchorHalfHeight - toastHeight * 0.1f)
                    .translationXBy(anchorX - positions[0] - toastWidth * 0.4f + anchorHalfWidth - toastWidth * 0.1f )
                    .scaleX(0.2f)
                    .scaleY(0.2f).alpha(0)
                    .setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both branches end the same way: detach the view, drop the references and let
                    // a new toast be shown.
                    toastView.setVisibility(View.GONE);
                    parentLayout.removeView(toastView);
                    parentLayout = null;

                    toastView = null;
                    isShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else {
            // With no anchor, the toast fades out in place over 400 ms.
            toastView.animate().alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toastView.setVisibility(View.GONE);
                    parentLayout.removeView(toastView);
                    parentLayout = null;

                    toastView = null;
                    isShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }

    }

    private void displayToast(int gold) {
        toastView.bringToFront();
        toastView.setVisibility(View.VISIBLE);
        toastView.setAlpha(1.0f);
        // Puts the toast's bottom edge bottomMargin above the parent's bottom; for example, parent
        // 1920, margin 100 and height 200 give y = 1620.
        toastView.setY(parentLayout.getHeight() - bottomMargin - toastHeight);
        toastView.setScaleX(1f);
        toastView.setScaleY(1f);
        toastView.setGold(gold);
        toastView.setNotice(noticeText);
        parentLayout.addView(toastView, layoutParams);

        // The toast stays for 2360 ms before the 400 ms dismiss animation starts.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2360);
    }

    /**
     * Bound to the main looper, so displaying and dismissing run on the UI thread whatever thread
     * called showCoinsWithNotice.
     */
    private class ToastHandler extends Handler {

        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    isShowing = true;
                    displayToast(msg.arg1);
                    break;
                case MSG_DISMISS:
                    dismissToast();
                    break;
            }
        }
    }

    /**
     * 飞金币动画，在底部显示
     *
     * @param gold 显示的金额
     */
    public static void showCoins(Activity activity, int gold) {
        showCoinsAt(activity, null, gold);
    }

    /**
     * @param anchorView 飞向这个View中心点
     * @param gold 显示的金额
     */
    public static void showCoinsAt(Activity activity, View anchorView, int gold) {
        showCoinsWithNotice(activity,anchorView,gold,null);
    }

    /**
     * 显示公告的金币动画
     *
     * @param anchorView 可以指定：飞向这个View中心点，不传的话在原处淡出
     * @param gold 显示的金额
     * @param notice 公告，不传的话默认不显示
     */
    public static void showCoinsWithNotice(Activity activity, View anchorView, int gold, String notice){
        // Requests with no activity, or while a toast is shown, do nothing.
        if (isShowing || activity == null) return;
        CoinToastManager manager = new CoinToastManager(activity,anchorView,notice);
        Message msg = Message.obtain();
        msg.what = MSG_START;
        // The amount travels in arg1 and reaches displayToast through the handler.
        msg.arg1 = gold;
        manager.handler.sendMessage(msg);
    }

    private static final int MSG_START = 1;
    private static final int MSG_DISMISS = 0;
}
