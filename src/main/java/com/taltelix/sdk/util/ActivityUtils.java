package com.taltelix.sdk.util;

import android.app.Activity;
import android.os.Build;

/**
 * Whether an activity can still show something.
 */
public class ActivityUtils {

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists from API 17 on; below that, only isFinishing is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
