/*
 * Draws the seven weekday names of a week header in equal columns, starting at the first day of
 * the week given by CalendarUtil. The constructors read that day, load the colors and text size,
 * then build the names; onDraw maps each column to a name and a color and centers the text
 * vertically.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.norbetro.R;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.LocaleUtil;

import java.util.Calendar;

/**
 * 周视图头部，显示一周七天的星期名称．
 */
public class WeekHeaderView extends View {
    
    /**
     * Static, so every instance shares these values and each constructor overwrites them from the
     * current resources.
     */
    private static int workdayColor;
    private static int saturdayColor;
    private static int sundayColor;
    private static float textSize = 20;

    private Paint paint = new Paint();
    
    private int firstDayOfWeek;

    private String[] dayNames = new String[7];

    public WeekHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
        // Must run before initDayNames, which gives the paint the text size loaded here.
        loadColors(context);
        initDayNames();
        
    }

    public WeekHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
        loadColors(context);
        initDayNames();
        
    }

    public WeekHeaderView(Context context) {
        super(context);
        firstDayOfWeek = CalendarUtil.getFirstDayOfWeek();
        loadColors(context);
        initDayNames();
    }
    
    /**
     * Splits the padded width into seven equal columns; e.g. 700 px with no padding puts column 2
     * at 200 and the end of the last column at 700.
     */
    private int getColumnX(final int pair) {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * pair / 7 + getPaddingLeft();
    }

    private void initDayNames() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        
        // Chinese locales get the shortest form, others the medium form; both are upper-cased.
        int style = DateUtils.LENGTH_MEDIUM;
        if (LocaleUtil.isChinese()) {
            style = DateUtils.LENGTH_SHORTEST;
        }
        // 下标0为星期六，1..6 依次为星期日到星期五
        dayNames[0] = DateUtils.getDayOfWeekString(Calendar.SATURDAY, style).toUpperCase();
        for (int i = 1; i < dayNames.length; i++) {
            // Calendar.SUNDAY is 1, so i runs from Sunday through Friday.
            dayNames[i] = DateUtils.getDayOfWeekString(i, style).toUpperCase();
        }
        
    }
    
    private void loadColors(Context context) {
        saturdayColor = context.getResources().getColor(R.color.week_day_saturday_name_color);
        sundayColor = context.getResources().getColor(R.color.week_day_sunday_name_color);
        workdayColor = context.getResources().getColor(R.color.week_day_workday_name_color);
        textSize = context.getResources().getDimension(R.dimen.week_day_name_text_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final float top = metrics.top;
        final float bottom = metrics.bottom;
        final float h = getHeight();
        // Centers the text box vertically: e.g. h 40, top -18, bottom 5 gives a 23 px box with 17
        // px to spare, so the baseline is 40 - 5 - 8.5 = 26.5.
        final float baseLine = h - bottom - (h - (bottom - top)) * 0.5f;
        // Start offset into dayNames: 2 (Monday) for a Monday start, 0 for Saturday, 1 (Sunday)
        // for any other first day.
        int index = 2;
        if (firstDayOfWeek == Calendar.SATURDAY) {
            index = 0;
        } else if (firstDayOfWeek != Calendar.MONDAY) {
            index = 1;
        }
        for (int i = 0; i < 7; i++) {
            int xx = index + i;
            // Wraps past the end; with a Monday start, column 5 maps to index 7, which becomes 0,
            // Saturday.
            if (xx >= 7) {
                xx = xx - 7;
            }
            if (CalendarUtil.isWeekEndPair(i, firstDayOfWeek)) {
                paint.setColor(saturdayColor);
            } else if (CalendarUtil.isWeekStartPair(i, firstDayOfWeek)) {
                paint.setColor(sundayColor);
            } else {
                paint.setColor(workdayColor);
            }
            int sx = getColumnX(i);
            // Half the column width, so each name is drawn at its column's center.
            int dd = (getColumnX(i + 1) - sx) / 2;
            canvas.drawText(dayNames[xx], sx + dd, baseLine, paint);
        }
    }
}
