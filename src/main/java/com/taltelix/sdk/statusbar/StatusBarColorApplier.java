package com.taltelix.sdk.statusbar;

import android.view.Window;

/**
 * Single-method strategy that StatusBarUtil uses to paint a window's status bar color.
 */
interface StatusBarColorApplier {
    void applyColor(Window window, int color);
}
