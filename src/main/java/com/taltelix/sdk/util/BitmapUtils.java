package com.taltelix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Bitmap work for the share posters: composing, drawing text and saving.
 */
public class BitmapUtils {

    /** The folder the shared images are saved in. */
    public static String getShareDirectory(Context context) {
        // Uses the external cache when there is one, else the internal cache. Both are removed
        // with the app.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File folder = new File(base, "planet_share");
        // The result is not checked: the path is returned even when the folder could not be made,
        // and a save into it then gives false.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static boolean saveBitmapJpeg(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    /** Saves the bitmap as PNG under the name in the share folder; the path, or null on failure. */
    public static String saveBitmapPng(Context context, String name, Bitmap bitmap) {
        // An existing file of that name is overwritten.
        File file = new File(getShareDirectory(context), name);
        return save(bitmap, file, Bitmap.CompressFormat.PNG) ? file.getAbsolutePath() : null;
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        // The stream is closed on every path, and any write error gives false.
        try (OutputStream out = new FileOutputStream(file)) {
            // 100 is the best JPEG quality; PNG ignores the value.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            LogUtils.error("BitmapUtils", "save: " + e);
            return false;
        }
    }

    /** A copy of the background with the image drawn at (left, top). */
    public static Bitmap overlay(Bitmap background, Bitmap image, float left, float top) {
        if (background == null) {
            return null;
        }
        // The copy is mutable and ARGB_8888, so drawing works even when the source is immutable,
        // and the source is left untouched.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (image != null) {
            new Canvas(result).drawBitmap(image, left, top, null);
        }
        return result;
    }

    private static Paint textPaint(int color, int size, String font) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        if (!TextUtils.isEmpty(font)) {
            // An unknown family name gives the default typeface.
            paint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        }
        return paint;
    }

    /** A copy with the text centred across the width on the baseline y. */
    public static Bitmap drawText(Bitmap bitmap, String text, int color, int size, int y, String font) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = textPaint(color, size, font);
        // For example, a bitmap 720 px wide and text 200 px wide give x = 260. Text wider than the
        // bitmap gets a negative x and is cut at both sides.
        float x = (result.getWidth() - paint.measureText(text)) / 2;
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    /**
     * A copy with a large text and its small unit side by side, centred across the width, the text
     * on baseline textY and the unit on baseline unitY.
     */
    public static Bitmap drawDualTextWatermark(Context context, Bitmap bitmap, String text, String unit, int color,
                                               int textSize, int unitSize, int textY, int unitY, String font) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint textPaint = textPaint(color, textSize, font);
        Paint unitPaint = textPaint(color, unitSize, font);
        float textWidth = textPaint.measureText(text);
        // Both widths count for centring. A bitmap of 720 px, text of 300 and a unit of 60 put the
        // text at x = 180 and the unit at 480.
        float x = (result.getWidth() - textWidth - unitPaint.measureText(unit)) / 2;
        Canvas canvas = new Canvas(result);
        canvas.drawText(text, x, textY, textPaint);
        // The unit has its own baseline, so the caller decides how it lines up with the larger
        // text.
        canvas.drawText(unit, x + textWidth, unitY, unitPaint);
        return result;
    }

    public static Bitmap decodeFile(String path) {
        // A missing file gives null without decoding. A file that is no image gives null from the
        // decoder.
        return TextUtils.isEmpty(path) || !new File(path).exists() ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
