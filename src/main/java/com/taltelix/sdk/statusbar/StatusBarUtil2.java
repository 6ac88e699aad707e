package com.taltelix.sdk.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers of the SDK's screens: the icon tint, and room for the status bar above a
 * toolbar when the window draws behind it.
 */
public class StatusBarUtil2 {

    public static void setLightStatusBar(Activity activity, boolean darkIcon) {
        if (activity != null) {
            StatusBarIconTint.setLightStatusBar(activity.getWindow(), darkIcon);
        }
    }

    public static void setStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        // The view's context may be a wrapper, such as a themed context; findActivity unwraps it.
        Activity activity = findActivity(view.getContext());
        // The view needs room for the status bar only when the window draws under it.
        if (activity == null || !drawsBehindStatusBar(activity.getWindow())) {
            return;
        }
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the platform's own dimen. It is 0 when that resource is missing,
        // which leaves the padding unchanged.
        int height = resId > 0 ? view.getResources().getDimensionPixelSize(resId) : 0;
        // Adds to the existing top padding, so calling this twice on one view adds the height
        // twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    private static boolean drawsBehindStatusBar(Window window) {
        boolean translucent = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean layoutFullscreen = (window.getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        return translucent || layoutFullscreen;
    }

    private static Activity findActivity(Context context) {
        // Stops at the first Activity in the wrapper chain. A context that is no ContextWrapper
        // ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
