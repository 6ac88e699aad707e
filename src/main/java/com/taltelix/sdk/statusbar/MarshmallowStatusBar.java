/*
 * Colors the status bar natively on API 23 and up: clears the translucent flag, lets the window
 * draw system bar backgrounds and sets the color directly. It also clears any foreground on the
 * content view.
 */
package com.taltelix.sdk.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.M)
class MarshmallowStatusBar implements StatusBarColorApplier {
    @Override
    public void applyColor(Window window, int color) {
        if (window == null) {
            return;
        }
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.clearFlags(flags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);

        View windowContent = window.findViewById(Window.ID_ANDROID_CONTENT);
        if (windowContent != null) {
            windowContent.setForeground(null);
        }
    }
}
