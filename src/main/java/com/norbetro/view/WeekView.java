/*
 * Draws one week row of a calendar as seven equal columns across the width minus padding on both
 * sides. Each column holds a day number, an optional sub-label, a work or rest icon, and a
 * birthday or event icon, and there is a filled circle behind today or behind a selected day.
 * setData works out the week from a date (or now), fills the per-column arrays, computes the
 * selected column's pixel range and requests a redraw. onSizeChanged stores the width and
 * recomputes that range, because it depends on the width. onDraw paints the background, the
 * circle, the day contents and an optional divider in that order, so later layers sit on top.
 */
package com.norbetro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.norbetro.R;
import com.norbetro.data.CalendarInfoCache;
import com.norbetro.data.ThemeColor;
import com.norbetro.data.UserInfoManager;
import com.norbetro.event.EventCache;
import com.norbetro.holiday.HolidayStore;
import com.norbetro.model.FortuneProfile;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;

import java.util.Calendar;

public class WeekView extends View {

    /**
     * These sizes start in dp and are static, so the first constructor multiplies them by density
     * in place and every later instance sees pixel values.
     */
    protected static int defaultHeight = 32;
    protected static int minHeight = 10;
    protected static int dayTextSize = 22;
    protected static int labelTextSize = 10;
    protected static int markerOffset = 1;
    protected static int gap = 2;
    protected static int largeGap = 20;
    protected static int spacing = 3;
    protected static int strokeWidth = 2;
    protected static float markerScale = 2.5f;
    protected static float lineWidth = 0.5f;
    /**
     * A value of 0 means the density scaling has not run yet.
     */
    protected static float density = 0;

    /**
     * Horizontal inset applied on both sides; each column is (width - 2 * padding) / 7 wide.
     */
    protected int padding = 0;

    /**
     * Per-column status from HolidayStore.getDayStatus; drawDays draws an icon only for 0 or 1,
     * and setData stores -1 when extended labels are off.
     */
    protected int[] dayTypes;
    protected String[] subLabels;
    protected int[] labelColors;

    boolean pressed = false;
    protected Rect todayBounds = new Rect();

    protected Rect rowBounds = new Rect();

    protected Paint bgPaint = new Paint();

    protected Paint dayPaint;
    protected Paint labelPaint;
    protected Paint iconPaint;
    protected Paint linePaint;

    /**
     * Per-column data refilled by setData; each array has seven entries, and index 0 is the first
     * day of the shown week.
     */
    protected String[] dayNumbers;
    protected boolean[] inMonth;
    protected boolean[] weekend;
    protected boolean[] hasEvent;
    protected float[] dayOffsets;
    protected int[] dayPositions;

    protected int width;
    /**
     * Height reported by onMeasure; setData recomputes it and raises it to at least minHeight.
     */
    protected int rowHeight = defaultHeight;

    protected Calendar selectedDate;

    protected Calendar weekStart;

    protected boolean hasToday = false;
    protected boolean hasSelected = false;

    protected int selectedIndex = -1;
    /**
     * Reset to -1 on every setData call; -1 means the week has no such column.
     */
    protected int todayIndex = -1;

    /**
     * Pixel x-range of the selected column, written by computeSelectionBounds; both stay -1 until
     * a selected day has been placed.
     */
    protected int selectedLeft = -1;
    protected int selectedRight = -1;

    /**
     * Column that gets the birthday icon, or -1 when no day in the week matches.
     */
    protected int specialIndex = -1;

    protected int bgColor ;
    protected int focusedTextColor ;
    protected int otherTextColor;
    protected int selectedBgColor ;
    protected int todayColor;
    protected int todayUnfocusedColor;
    protected int weekendTextColor ;
    protected int otherWeekendTextColor ;
    protected int defaultTextColor;
    protected int workTextColor;
    protected int restTextColor;
    protected boolean drawLine;

    protected Typeface typeface;

    protected String workLabel;
    protected String restLabel;

    /**
     * Half the measured width of the two-digit sample "88" in dayPaint; setData uses it to push
     * icons clear of the day number.
     */
    private float halfDayTextWidth;

    public WeekView(Context context) {
        super(context);
        Resources res = context.getResources();
        bgColor = res.getColor(R.color.month_week_view_bg_color);
        focusedTextColor = res.getColor(R.color.month_focused_day_number);
        otherTextColor = res.getColor(R.color.month_other_day_number);
        selectedBgColor = res.getColor(R.color.month_selected_day_bg_color);
        todayColor = res.getColor(R.color.month_focused_current_day_bg_color);
        todayUnfocusedColor = res.getColor(R.color.month_unfocused_current_day_bg_color);
        weekendTextColor = res.getColor(R.color.month_weekend_number_color);
        otherWeekendTextColor = res.getColor(R.color.other_month_weekend_number_color);
        defaultTextColor = res.getColor(R.color.month_date_info_default_text_color);
        workTextColor = res.getColor(R.color.week_view_day_on_text_color);
        restTextColor = res.getColor(R.color.week_view_day_off_text_color);
        padding = res.getDimensionPixelOffset(R.dimen.month_week_view_padding);
        workLabel = res.getString(R.string.main_work);
        restLabel = res.getString(R.string.main_rest);
        // The check makes scaling happen once per process, so repeated construction cannot
        // compound it; at density 2, defaultHeight goes from 32 to 64 and stays there.
        if(density == 0){
            density = context.getResources().getDisplayMetrics().density;
            if (density != 1) {
                defaultHeight *= density;
                minHeight *= density;
                dayTextSize *= density;
                markerOffset *= density;
                gap *= density;
                labelTextSize *= density;
                largeGap *= density;
                strokeWidth *= density;
                spacing *= density;
                markerScale *= density;
                // lineWidth is rounded to a whole pixel, so at density 3 it becomes (int)(0.5 * 3
                // + 0.5) = 2.
                lineWidth = (int) (lineWidth * density + .5f);
            }
        }
        // The bitmap fields belong to each instance and are still null here, so every new view
        // decodes all eight bitmaps.
        loadBitmaps(context);
        initPaints();
    }


    private Bitmap birthdayTodayIcon;
    private Bitmap birthdayIcon;
    private Bitmap eventTodayIcon;
    private Bitmap eventIcon;
    private Bitmap workTodayIcon;
    private Bitmap workIcon;
    private Bitmap restTodayIcon;
    private Bitmap restIcon;


    private void loadBitmaps(Context context){
        if(birthdayIcon == null){
            birthdayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_birthday);
        }
        if(birthdayTodayIcon == null){
            birthdayTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_birthday_today);
        }

        if(workIcon == null){
            workIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_work);
        }
        if(workTodayIcon == null){
            workTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_work);
        }
        if(restIcon == null){
            restIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_rest);
        }
        if(restTodayIcon == null){
            restTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_rest);
        }
        if(eventIcon == null){
            eventIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_event);
        }
        if(eventTodayIcon == null){
            eventTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_event_today);
        }
    }

    /**
     * Computes a square hit box around today's number: its height is the circle radius plus 4 dp
     * of padding on each side of dayTextBottom, and it uses that same size as its width, centered
     * on column todayIndex. For example, with rowHeight 100, the text sizes at density 1, spacing
     * 3 and gap 2, date_size is 30, subLabel_size is 35 and dayTextBottom is 52. With width 720,
     * no padding and todayIndex 2, the center x is (int)(2.5 * 720 / 7) = 257.
     */
    private void computeTodayBounds(){
        int today_circle_radius = (int) (getResources().getDimension(R.dimen.week_view_circle_radius) / 2);
        int date_size = (rowHeight - dayTextSize - labelTextSize - spacing) / 2 - gap;
        int subLabel_size = rowHeight - dayTextSize - labelTextSize - spacing - date_size;
        int textVerticalPadding = DisplayUtils.dpToPx(getContext(), 4);
        int dayTextBottom = (rowHeight - date_size - subLabel_size) / 2 + subLabel_size;
        todayBounds.top = dayTextBottom + 1 - today_circle_radius - textVerticalPadding;
        todayBounds.bottom = dayTextBottom + today_circle_radius + textVerticalPadding - 1;
        int s = (int) ((todayIndex + 0.5) * (width - padding * 2) / 7.0) + padding;
        int w1 = todayBounds.bottom - todayBounds.top;
        todayBounds.left = s - (w1) / 2;
        todayBounds.right = s + (w1) / 2;
    }



    /**
     * The line is drawn across the full width on the bottom pixel row, and only after
     * setDrawLine(true).
     */
    private void drawDivider(Canvas canvas) {
        if (drawLine) {
            canvas.drawLine(0, rowHeight - 1, width, rowHeight - 1, linePaint);
        }
    }

    /**
     * If the asset font cannot be loaded, the exception is printed and dayPaint keeps its default
     * typeface; "88" is measured after this step, so halfDayTextWidth reflects whichever font is
     * actually set.
     */
    protected void initPaints() {
        bgPaint.setFakeBoldText(false);
        bgPaint.setAntiAlias(true);
        bgPaint.setTextSize(dayTextSize);
        bgPaint.setStyle(Paint.Style.FILL);

        dayPaint = new Paint();
        dayPaint.setFakeBoldText(true);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setColor(focusedTextColor);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir.otf");
            dayPaint.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Rect textBounds = new Rect();
        dayPaint.getTextBounds("88", 0, "88".length(), textBounds);
        halfDayTextWidth = textBounds.width() / 2f;

        labelPaint = new Paint();
        labelPaint.setFakeBoldText(false);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(defaultTextColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        iconPaint = new Paint();
        iconPaint.setFakeBoldText(false);
        iconPaint.setAntiAlias(true);
        iconPaint.setTextSize(labelTextSize);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.parseColor("#e8ecef"));

    }

    /**
     * Fills the whole row with bgColor; rowBounds is shared with drawToday, which overwrites it
     * for the selection circle.
     */
    protected void drawBackground(Canvas canvas) {
        rowBounds.top = 0;
        rowBounds.bottom = rowHeight;
        rowBounds.left = 0;
        rowBounds.right = width;
        bgPaint.setColor(bgColor);
        canvas.drawRect(rowBounds, bgPaint);
    }

    /**
     * A null date means the week containing the current time, with no selected day. The month used
     * for inMonth comes from date when it is given and from the current month otherwise. The row
     * height is taken from DisplayUtils for the current time, not for date.
     */
    public void setData(EventCache eventCache, Calendar date, boolean showExtendLabels) {
        Calendar weekStart = CalendarUtil.getWeekStartDay(date == null ? System.currentTimeMillis() : date.getTimeInMillis(), CalendarUtil.getFirstDayOfWeek());

        int month = Calendar.getInstance().get(Calendar.MONTH);

        rowHeight = DisplayUtils.getWeekViewHeightAt(getContext(), System.currentTimeMillis(), CalendarUtil.getFirstDayOfWeek());
        if(rowHeight < minHeight){
            rowHeight = minHeight;
        }
        if (date != null) {
            selectedDate = (Calendar) date.clone();
        } else {
            selectedDate = null;
        }
        if (date != null) {
            month = date.get(Calendar.MONTH);
        }
        // A clone is stored so the loop below can advance its own copy without moving weekStart.
        this.weekStart = (Calendar) weekStart.clone();

        // Fresh arrays on every call, so nothing from a previous week survives; hasEvent stays all
        // false when eventCache is null.
        dayNumbers = new String[7];
        inMonth = new boolean[7];
        weekend = new boolean[7];
        hasEvent = new boolean[7];
        labelColors = new int[7];
        subLabels = new String[7];
        dayTypes = new int[7];
        dayOffsets = new float[7];

        dayPositions = new int[7];

        hasToday = false;
        int count = 0;
        todayIndex = -1;
        specialIndex = -1;
        hasSelected = false;
        // Today is captured once, so every column is compared against the same instant.
        Calendar today = Calendar.getInstance();
        Calendar dayIterator = (Calendar) this.weekStart.clone();
        // When there is no profile, specialIndex stays -1 and no birthday icon is drawn.
        FortuneProfile fortuneProfile = UserInfoManager.getUserInfo(getContext());
        while (count < 7) {
            int dayInMonth = dayIterator.get(Calendar.MONTH);
            if (dayInMonth == month) {
                inMonth[count] = true;
            } else {
                inMonth[count] = false;
            }
            int day = dayIterator.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                weekend[count] = true;
            } else {
                weekend[count] = false;
            }
            if (eventCache != null) {
                if (eventCache.hasEventOn(dayIterator)) {
                    hasEvent[count] = true;
                } else {
                    hasEvent[count] = false;
                }
            }

            if (selectedDate != null) {
                if (CalendarUtil.isSameDay(dayIterator, selectedDate)) {
                    hasSelected = true;
                    selectedIndex = count;
                }
            }

            if (CalendarUtil.isSameDay(dayIterator, today)) {
                hasToday = true;
                todayIndex = count;
            }
            if (fortuneProfile != null && fortuneProfile.isBirthday(dayIterator)) {
                // Only one birthday marker per week row is kept
                specialIndex = count;
            }

            int dayOfMonth = dayIterator.get(Calendar.DAY_OF_MONTH);
            dayNumbers[count] = dayOfMonth + "";
            labelColors[count] = defaultTextColor;
            // With extended labels, each column gets a sub-label and color from CalendarInfoCache
            // and a status from HolidayStore; without them subLabels stays null, so no label is
            // drawn.
            if (showExtendLabels) {
                ThemeColor dayInfo = CalendarInfoCache.getDayInfo(getContext(), dayIterator);
                subLabels[count] = dayInfo.getName();
                labelColors[count] = dayInfo.getColor();
                dayTypes[count] = HolidayStore.getDayStatus(getContext(), dayIterator);
                // Two-digit days push the icon right by halfDayTextWidth plus markerOffset,
                // one-digit days by half that: with halfDayTextWidth 12 and markerOffset 1, day 15
                // gets 13 and day 5 gets 7.
                if(dayOfMonth >= 10){
                    dayOffsets[count] = halfDayTextWidth / 2 * 2 + markerOffset;
                }else{
                    dayOffsets[count] = halfDayTextWidth / 2 + markerOffset;
                }

            } else {
                dayTypes[count] = -1;
            }

            // Calendar.add carries across month and year ends, so a week spanning two months is
            // walked correctly.
            dayIterator.add(Calendar.DATE, 1);
            count++;

        }


        // If the view has not been sized yet, the bounds are computed from width 0; onSizeChanged
        // recomputes them once the real width is known.
        computeSelectionBounds();
        // postInvalidate queues the redraw on the UI thread, so setData can also be called from
        // other threads.
        postInvalidate();
    }

    /**
     * The column index is the difference between DAY_OF_WEEK values, wrapped into 0..6. For a week
     * starting Monday (2) with Sunday (1) selected, 1 - 2 = -1 becomes 6. At width 720 with no
     * padding, that gives left 617 and right 720. When nothing is selected, the previous values
     * are kept.
     */
    protected void computeSelectionBounds() {
        if (hasSelected) {
            int i = selectedDate.get(Calendar.DAY_OF_WEEK) - weekStart.get(Calendar.DAY_OF_WEEK);
            if (i < 0) {
                i = 7 + i;
            }
            selectedLeft = (width - padding * 2) * i / 7 + padding;
            selectedRight = (width - padding * 2) * (1 + i) / 7 + padding;
        }
    }

    /**
     * Baselines come from rowHeight and the scaled sizes: the day number sits on dayTextBottom,
     * the sub-label on subLabel_size, work and rest icons hang from iconTop, and birthday and
     * event icons end at extraDotTop, above the number.
     */
    protected void drawDays(Canvas canvas) {
        int date_size = (rowHeight - dayTextSize - labelTextSize - spacing) / 2 - gap;
        int subLabel_size = rowHeight  - date_size - gap - DisplayUtils.dpToPx(getContext(),1);
        int dayTextBottom = subLabel_size - labelTextSize - spacing + DisplayUtils.dpToPx(getContext(),1);
        int iconTop = dayTextBottom - dayTextSize ;
        int extraDotTop = dayTextBottom - dayTextSize + gap + DisplayUtils.dpToPx(getContext(),1);
        boolean visible = inMonth[0];
        int color;
        if(visible){
            color = focusedTextColor;
        }else{
            color = otherTextColor;
        }
        dayPaint.setColor(color);
        dayPaint.setFakeBoldText(false);

        Rect iconBounds = new Rect();
        Rect extraDotBounds = new Rect();
        for (int i = 0; i < 7; i++) {
            // Today's number is white because it sits on the filled circle; other days take a
            // weekend or weekday color, with a separate pair for days outside the month.
            if (i == todayIndex) {
                color = Color.WHITE;
            } else if (inMonth[i]) {
                if (weekend[i]) {
                    color = weekendTextColor;
                } else {
                    color = focusedTextColor;
                }
            } else {
                if (weekend[i]) {
                    color = otherWeekendTextColor;
                } else {
                    color = otherTextColor;
                }
            }
            dayPaint.setColor(color);

            // s is the center of column i; with width 700 and no padding, column 0 is at 50 and
            // column 6 at 650.
            int s = (i * 2 + 1) * (width - padding * 2) / 14 + padding;
            canvas.drawText(dayNumbers[i], s, dayTextBottom, dayPaint);

            if (subLabels[i] != null) {
                if(i == todayIndex){
                    labelPaint.setColor(Color.WHITE);
                    labelPaint.setAlpha(255);
                }else {
                    labelPaint.setColor(labelColors[i]);
                    // An alpha of 51 out of 255 dims the labels and icons of days that fall
                    // outside the month.
                    if(!inMonth[i]){
                        labelPaint.setAlpha(51);
                    }else{
                        labelPaint.setAlpha(255);
                    }
                }
                canvas.drawText(subLabels[i], s, subLabel_size, labelPaint);
            }

            if(!inMonth[i]){
                iconPaint.setAlpha(51);
            }else{
                iconPaint.setAlpha(255);
            }

            // The icon's left edge starts right of the number's center by dayOffsets[i], and its
            // size is the bitmap's own size.
            iconBounds.left = (int) (s + dayOffsets[i]);
            iconBounds.top = iconTop;
            // 0 marks a rest day, 1 a working day
            if(dayTypes[i] == 0){
                if(hasToday && i == todayIndex){
                    if(restTodayIcon != null){
                        iconBounds.right = iconBounds.left + restTodayIcon.getWidth();
                        iconBounds.bottom = iconBounds.top + restTodayIcon.getHeight();
                        canvas.drawBitmap(restTodayIcon, null, iconBounds, iconPaint);
                    }
                }else {
                    if (restIcon != null) {
                        iconBounds.right = iconBounds.left + restIcon.getWidth();
                        iconBounds.bottom = iconBounds.top + restIcon.getHeight();
                        canvas.drawBitmap(restIcon, null, iconBounds, iconPaint);
                    }
                }
            }else if(dayTypes[i] == 1){
                if(hasToday && i == todayIndex){
                    if(workTodayIcon != null) {
                        iconBounds.right = iconBounds.left + workTodayIcon.getWidth();
                        iconBounds.bottom = iconBounds.top + workTodayIcon.getHeight();
                        canvas.drawBitmap(workTodayIcon, null, iconBounds, iconPaint);
                    }
                }else{
                    if(workIcon != null) {
                        iconBounds.right = iconBounds.left + workIcon.getWidth();
                        iconBounds.bottom = iconBounds.top + workIcon.getHeight();
                        canvas.drawBitmap(workIcon, null, iconBounds, iconPaint);
                    }
                }
            }

            // Birthday and event icons share the same spot above the number, so the event icon is
            // drawn only when no birthday icon was drawn in this column.
            boolean hasBirthdayOnDay = false;
            if (specialIndex == i) {
                Bitmap icon;
                if (i == todayIndex) {
                    icon = birthdayTodayIcon;
                }else{
                    icon = birthdayIcon;
                }
                if(icon != null) {
                    hasBirthdayOnDay = true;
                    extraDotBounds.left = s  - icon.getWidth() / 2;
                    extraDotBounds.top = extraDotTop - icon.getHeight();
                    extraDotBounds.right = extraDotBounds.left + icon.getWidth();
                    extraDotBounds.bottom = extraDotBounds.top + icon.getHeight();
                    canvas.drawBitmap(icon, null, extraDotBounds, iconPaint);
                }
            }

            if (hasEvent[i] && !hasBirthdayOnDay) {
                Bitmap icon;
                if (i == todayIndex){
                    icon = eventTodayIcon;
                }else{
                    icon = eventIcon;
                }
                if(icon != null) {
                    extraDotBounds.left = (int) (s  - icon.getWidth() / 2);
                    extraDotBounds.top = extraDotTop - icon.getHeight();
                    extraDotBounds.right = extraDotBounds.left + icon.getWidth();
                    extraDotBounds.bottom = extraDotBounds.top + icon.getHeight();
                    canvas.drawBitmap(icon, null, extraDotBounds, iconPaint);
                }
            }

        }

    }

    /**
     * Both circles use half the configured dimension as their radius. Today's circle is centered
     * in todayBounds and is dimmed when today falls outside the month. The selected circle is
     * drawn only when the week does not contain today; it is centered in the selected column's
     * range and sits 2 dp lower.
     */
    protected void drawToday(Canvas canvas) {
        int today_circle_radius = (int) (getResources().getDimension(R.dimen.week_view_circle_radius) / 2);
        if (hasToday) {
            computeTodayBounds();
            int color;
            if (!inMonth[todayIndex]) {
                color = todayUnfocusedColor;
            } else {
                color = todayColor;
            }
            bgPaint.setStrokeWidth(strokeWidth);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(color);
            canvas.drawCircle(todayBounds.centerX(), todayBounds.centerY(), today_circle_radius, bgPaint);
        }

        if (!hasToday && hasSelected && !CalendarUtil.isSameDay(selectedDate, Calendar.getInstance())) {
            rowBounds.top = 0;
            rowBounds.bottom = rowHeight;
            rowBounds.left = selectedLeft;
            rowBounds.right = selectedRight;
            bgPaint.setStrokeWidth(strokeWidth);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(selectedBgColor);
            canvas.drawCircle(rowBounds.centerX(), rowBounds.centerY()+ DisplayUtils.dpToPx(getContext(), 2), today_circle_radius, bgPaint);
        }
    }



    /**
     * Sets pressed only when a touch goes down inside todayBounds, and clears it on up or cancel.
     * The event is always passed on to the superclass, so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (todayBounds.contains((int) event.getX(), (int) event.getY())) {
                        pressed = true;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                invalidate();
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the stored clone itself, not a copy; it is null before the first setData call.
     */
    public final Calendar getWeekStartDay() {
        return weekStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawToday(canvas);
        drawDays(canvas);
        drawDivider(canvas);

    }

    /**
     * The height spec is ignored: the view takes the width it is offered and always reports
     * rowHeight as its height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight);
    }

    /**
     * The selection range depends on the width, so it is recomputed whenever the size changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        computeSelectionBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     * Redraws only when the value actually changes.
     */
    public void setDrawLine(boolean drawLine){
        if(this.drawLine != drawLine){
            this.drawLine = drawLine;
            invalidate();
        }
    }
}
