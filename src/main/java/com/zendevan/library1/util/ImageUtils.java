/*
 * Reports how many bytes a bitmap's pixels take, using getByteCount where the API has it and row
 * bytes times height on older releases.
 */
package com.zendevan.library1.util;

import android.graphics.Bitmap;
import android.os.Build;

public class ImageUtils {
    public static long getBitmapsize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();

    }
}
