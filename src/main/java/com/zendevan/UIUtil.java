/*
 * Static UI helpers for the login screens. They cover the loading overlay, pressed-state colors
 * and button backgrounds, and a click throttle. Showing and removing the overlay delegate to
 * LoadingView, and any exception is printed and swallowed. The throttle keeps one static
 * timestamp, shared by every caller in the process.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * desc: UI处理辅助类
 **/
public class UIUtil {

    /**
     * Starts at 0, so for any realistic window the first isFastDoubleClick call returns false.
     */
    private static long lastClickTime;

    private UIUtil() {

    }


    /**
     * 在页面上添加Loading
     *
     * @param info     Loading显示的文字信息
     */
    public static void addLoadingView(Activity activity, String info) {
        if (activity == null) {
            return;
        }
        // A failure to show the overlay is printed and swallowed, so the request that triggered it
        // still runs.
        try {
            LoadingView.addView(activity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建颜色状态选择器
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // Same state ordering as in TitleBarView: pressed-and-enabled, enabled-and-focused,
        // enabled, focused, window-focused, then the empty default.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * 创建获取短信按钮的StateListDrawable
     */
    public static StateListDrawable createKxwStateListDrawable(Context context, int unpressedColor, int pressedColor) {
        if (context == null) {
            return null;
        }
        StateListDrawable bg = new StateListDrawable();
        // The pressed state uses the press shape tinted with pressedColor; every other state uses
        // the enable shape tinted with unpressedColor.
        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_kxw_getmsg_enable_press_bg_belongto_uc2345);
        normal.setColor(pressedColor);
        bg.addState(new int[]{android.R.attr.state_pressed}, normal);

        GradientDrawable enable = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_kxw_getmsg_enable_bg_belongto_uc2345);
        enable.setColor(unpressedColor);
        bg.addState(new int[]{-android.R.attr.state_pressed}, enable);
        return bg;
    }

    /**
     * 创建StateListDrawable
     */
    public static StateListDrawable createStateListDrawable(Context context, int unpressedColor, int pressedColor) {
        if (context == null) {
            return null;
        }
        StateListDrawable bg = new StateListDrawable();
        // Both states load the same resource, so mutate gives each copy its own state and the
        // second setColor does not overwrite the first.
        GradientDrawable normal = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        normal.setColor(pressedColor);
        bg.addState(new int[]{android.R.attr.state_pressed}, normal);

        GradientDrawable enable = (GradientDrawable) context.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345).mutate();
        enable.setColor(unpressedColor);
        bg.addState(new int[]{-android.R.attr.state_pressed}, enable);
        return bg;
    }

    /**
     * 移除Loading布局
     */
    public static void removeLoadingView() {
        try {
            // The presence check makes removal a no-op when nothing is shown, so the several
            // callback paths can each call this in turn.
            if (LoadingView.hasLoadingView()) {
                LoadingView.removeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 连续点击防止法
     */
    public static boolean isFastDoubleClick(long time) {
        // Example with time 500: the last accepted click at 1000 and now 1300 gives 300, so it
        // returns true without updating the timestamp. At 1600 the gap is 600, so it returns false
        // and stores 1600. A zero or negative gap counts as a new click.
        long time2 = System.currentTimeMillis();
        long timeD = time2 - lastClickTime;
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastClickTime = time2;
        return false;

    }
}
