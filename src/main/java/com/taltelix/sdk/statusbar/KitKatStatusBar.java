/*
 * Colors the status bar under a translucent status flag by overlaying a tagged plain View at the
 * top of the decor view. applyColor sets the translucent flag, reuses or creates that view at the
 * system status bar height, colors it, and makes the content's first child fit system windows so
 * it is not drawn under the bar. removeStatusBarView takes the tagged view out again, which
 * StatusBarUtil does for fullscreen or disabled windows.
 */
package com.taltelix.sdk.statusbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

class KitKatStatusBar implements StatusBarColorApplier {

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Stays 0 for a null context or when the platform dimen resource is not found, which gives
        // the overlay zero height.
        int result = 0;
        if (context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static void removeStatusBarView(Window window) {
        if (window == null) {
            return;
        }
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        // The tag must match the one set in applyColor; the tag is the only way either method
        // finds the overlay.
        View fakeStatusBarView = decorViewGroup.findViewWithTag("ghStatusBarView");
        if (fakeStatusBarView != null) {
            decorViewGroup.removeView(fakeStatusBarView);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void applyColor(Window window, int color) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        View statusBarView = decorViewGroup.findViewWithTag("ghStatusBarView");
        // Created once per window; later calls only recolor the existing view, so its height is
        // not recomputed.
        if (statusBarView == null) {
            statusBarView = new View(window.getContext());
            statusBarView.setTag("ghStatusBarView");
            int statusBarHeight = getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);

            decorViewGroup.addView(statusBarView);
        }

        statusBarView.setBackgroundColor(color);

        // 内容布局适配系统窗口，避免被状态栏遮挡
        StatusBarUtil.setFitsSystemWindows(window, true);
    }
}
