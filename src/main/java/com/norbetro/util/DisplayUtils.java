package com.norbetro.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.norbetro.R;

/**
 * Screen sizes, unit conversion, view measuring, the height of the month view's week rows, and the
 * colour lists that mask a pressed image.
 */
public class DisplayUtils {

    /** The pressed-image mask most views use: none normally, a light shade while pressed. */
    private static final int DEFAULT_PRESSED_MASK = 0x2A000000;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel for positive sizes: 3 dp at density
     * 1.5 is 4.5, which gives 5.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** The pixel size of a text size given in sp. */
    public static int dpToSp(Context context, float sp) {
        // Rounded the same way as dpToPx. SP units follow the user's font scale as well as the
        // screen density.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Read from the system resources, so no Context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The view's left edge on the screen. */
    public static int getLocationX(View view) {
        // getLocationOnScreen fills x at index 0 and y at index 1.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /** The height the view wants when nothing limits it. */
    public static int measureHeight(View view) {
        // The size 0 is ignored under UNSPECIFIED. This is a real measure pass, so the view's
        // measured size is replaced until its next layout.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredHeight();
    }

    public static float measureTextWidth(String text, float textSize) {
        // A fresh Paint with only the size set, so the width is for the default typeface and
        // style.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /** Height of one week row of the month view. */
    public static int getWeekRowHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.week_view_height_default);
    }

    /**
     * Height of a week row in the month that holds time, by how many rows (4, 5 or 6) that month
     * takes with weeks starting on firstDayOfWeek.
     */
    public static int getWeekViewHeightAt(Context context, long time, int firstDayOfWeek) {
        int rows = CalendarUtil.getWeeksInMonth(time, firstDayOfWeek);
        int dimen;
        // Fewer than 4 rows still get the four-line height, and more than 5 get the six-line
        // height.
        if (rows <= 4) {
            dimen = R.dimen.week_view_height_four_line;
        } else if (rows == 5) {
            dimen = R.dimen.week_view_height_five_line;
        } else {
            dimen = R.dimen.week_view_height_six_line;
        }
        return context.getResources().getDimensionPixelSize(dimen);
    }

    /** normalColor normally, pressedColor while pressed. */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // The first matching state set wins. The empty set matches every state, so it must stay
        // last or the pressed colour would never show.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }

    public static ColorStateList getDefaultColorStateList() {
        return createColorStateList(Color.TRANSPARENT, DEFAULT_PRESSED_MASK);
    }
}
