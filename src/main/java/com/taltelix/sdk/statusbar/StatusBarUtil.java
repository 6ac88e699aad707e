/*
 * Entry point for coloring an activity's or a window's status bar. A static initializer picks one
 * StatusBarColorApplier by API level. setColor either applies the color and icon tint, or removes
 * the KitKat overlay instead when the window is fullscreen or StatusBarConfig.disabled is set.
 * luminance lets the two-argument form choose icon darkness from the color itself.
 */
package com.taltelix.sdk.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    static StatusBarColorApplier impl;

    static {
        if (Build.VERSION.SDK_INT <= 25 && Build.VERSION.SDK_INT >= 23) { // 6.0 - 7.1
            impl = new MarshmallowStatusBar();
        } else if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT >= 25) { // 4.4 - 5.1, 8.0+
            impl = new KitKatStatusBar();
        } else {
            impl = new StatusBarColorApplier() {
                @Override
                public void applyColor(Window window, int color) {
                }
            };
        }
    }

    /**
     * 计算亮度
     */
    public static int luminance(int color) {
        // The weights 38, 75 and 15 sum to 128, so the shift by 7 divides by 128 and keeps the
        // result in 0..255: white gives 255 and black gives 0.
        return (Color.red(color) * 38 + Color.green(color) * 75 + Color.blue(color) * 15) >> 7;
    }

    /**
     * 设置活动颜色，自动检测深底色
     */
    public static void setColor(Activity activity, int color) {
        // Colors brighter than 225 get dark icons, e.g. white (255) does, while pure red
        // (255*38>>7 = 75) does not.
        setColor(activity, color, luminance(color) > 225);
    }

    /**
     * 设置活动颜色。
     */
    public static void setColor(Activity activity, int color, boolean isDarkMessage) {
        if (activity == null) {
            return;
        }
        setColor(activity.getWindow(), color, isDarkMessage);
    }

    public static void setColor(Window window, int color, boolean isDarkMessage) {
        if (window == null) {
            return;
        }
        // FLAG_FULLSCREEN is read from the window's current attributes at call time, so each call
        // rechecks it.
        final boolean isFullscreen = (window.getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
        if (isFullscreen || StatusBarConfig.disabled) {
            if (impl instanceof KitKatStatusBar) {
                KitKatStatusBar.removeStatusBarView(window);
            }
        } else {
            impl.applyColor(window, color);
            StatusBarIconTint.setLightStatusBar(window, isDarkMessage);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setFitsSystemWindows(Window window, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || window == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) window.findViewById(android.R.id.content);
        // Only the first child of the content view is changed; with no child, nothing happens.
        View rootView = decorView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(enabled);
        }
    }
}
