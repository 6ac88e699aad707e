/*
 * Screen helpers that read display metrics.
 */
package com.taltelix.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 用来获取一个类型是dp的值应该对应具体像素的值. 正确姿势： px = dpToPx(Context, dp)
     *
     * @param dp 需要计算的dp值
     * @return 对应的px的值
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (int) (dp * scale + 0.5f);
    }
}
