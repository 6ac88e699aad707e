package com.norbetro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * Draws one week as a single row of seven equal columns inside the horizontal padding. setWeekData
 * must run before the first draw, because drawDays indexes the seven-element arrays it allocates.
 */
public class MonthWeekView extends View {
    protected static int defaultRowHeight = 32;
    protected static int minHeight = 10;
    protected static int gapSize = 3;
    protected static int textOffset = 1;// the small offset.

    protected static int dayTextSize = 22;
    protected static int weekdayTextSize = 10;
    protected static int spacing = 2;
    protected static int headerHeight = 20;
    protected static int strokeWidth = 2;
    protected static float baseSpacing = 2.5f;
    protected static float density = 0;
    protected boolean[] eventFlags;
    protected int width;
    protected Calendar weekStart;
    protected Calendar selectedDate;
    protected String[] eventTexts;
    protected int[] eventTypes;
    private float halfDigitWidth;
    private Bitmap focusMarkIcon;
    private Bitmap otherMarkIcon;
    private Bitmap todayMarkIcon;
    private Bitmap todayOtherMarkIcon;
    private Bitmap workIconFocused;
    private Bitmap workIcon;
    private Bitmap restIconFocused;
    private Bitmap restIcon;
    protected Paint titlePaint;
    protected Paint labelPaint;
    protected Paint iconPaint;
    protected Typeface typeface;
    protected int padding = 0;
    protected String[] dayNumbers;
    protected boolean[] inMonth;
    protected boolean[] isWeekend;
    protected int[] eventColors;
    protected float[] eventOffsets;
    protected int[] dayStates;
    boolean pressed = false;
    protected Rect todayRect = new Rect();
    protected Rect tmpRect = new Rect();
    protected Paint paint = new Paint();
    protected int rowHeight = defaultRowHeight;
    protected boolean hasToday = false;
    protected boolean hasSelected = false;
    protected int selectedIndex = -1;
    protected int todayIndex = -1;
    protected int selectedLeft = -1;
    protected int selectedRight = -1;
    protected int markedIndex = -1;
    protected int bgColor;
    protected int focusedNumberColor;//focused month day number color.
    protected int otherNumberColor;//other month day number color.
    protected int selectedBgColor;
    protected int todayFocusedBgColor;
    protected int todayUnfocusedBgColor;
    protected int weekendNumberColor;//weekend number color.
    protected int otherWeekendNumberColor;//weekend number of other month.
    protected int dateInfoTextColor;//The date info text color.
    protected int dayOnTextColor;//The week view text color to indicate the day is day on.
    protected int dayOffTextColor;//The week view text color to indicate the day is day off.
    protected String workText;//The text for a work day.
    protected String restText;//The text for a rest day.


    public MonthWeekView(Context context) {
        super(context);
        Resources resources = context.getResources();
        bgColor = resources.getColor(R.color.month_week_view_bg_color);
        focusedNumberColor = resources.getColor(R.color.month_focused_day_number);
        otherNumberColor = resources.getColor(R.color.month_other_day_number);
        selectedBgColor = resources.getColor(R.color.month_selected_day_bg_color);
        todayFocusedBgColor = resources.getColor(R.color.month_focused_current_day_bg_color);
        todayUnfocusedBgColor = resources.getColor(R.color.month_unfocused_current_day_bg_color);
        weekendNumberColor = resources.getColor(R.color.month_weekend_number_color);
        otherWeekendNumberColor = resources.getColor(R.color.other_month_weekend_number_color);
        dateInfoTextColor = resources.getColor(R.color.month_date_info_default_text_color);
        dayOnTextColor = resources.getColor(R.color.week_view_day_on_text_color);
        dayOffTextColor = resources.getColor(R.color.week_view_day_off_text_color);
        padding = resources.getDimensionPixelOffset(R.dimen.month_week_view_padding);
        workText = resources.getString(R.string.main_work);
        restText = resources.getString(R.string.main_rest);

        // The size fields are static, so this scaling runs only for the first instance in the
        // process. Later instances reuse the already-scaled values, and running it again would
        // multiply them a second time.
        if (density == 0) {
            //We calculate a dp.
            density = context.getResources().getDisplayMetrics().density;
            if (density != 1) {
                // Compound assignment on an int truncates the result. For example,
                // defaultRowHeight 32 at density 2.75 gives 88, and textOffset 1 at density 1.5
                // gives 1.
                defaultRowHeight *= density;
                minHeight *= density;
                dayTextSize *= density;
                textOffset *= density;
                spacing *= density;
                weekdayTextSize *= density;
                headerHeight *= density;
                strokeWidth *= density;
                gapSize *= density;
                baseSpacing = baseSpacing * density;
            }
        }

        // Must run after the density scaling, since the paints copy dayTextSize and
        // weekdayTextSize at this point.
        initPaints();
    }

    private void computeTodayRect() {
        /* Get the circle radius */
        int radius = (int) (getResources().getDimension(R.dimen.week_view_circle_radius) / 2f);
        /* The difference between line0 and line1 is the height of calendar note */
        int line0 = (rowHeight - dayTextSize - weekdayTextSize - gapSize) / 2 - spacing;
        // line0 and line1 together take up the row height not used by the two text sizes and the
        // gap. That leaves exactly dayTextSize + weekdayTextSize + gapSize between them, and
        // midClockY is the middle of that band.
        int line1 = rowHeight - dayTextSize - weekdayTextSize - gapSize - line0;
        int verticalPadding = DisplayUtils.dpToPx(getContext(), 4f);
        /* Use the center of half of the calendar note as the y center of today rectangle */
        final int midClockY = (rowHeight - line0 - line1) / 2 + line1;
        // The +1 and -1 shrink the rectangle by one pixel at each end. The rectangle is a square
        // centred on midClockY, with sides of 2*(radius + verticalPadding) - 2.
        todayRect.top = midClockY + 1 - radius - verticalPadding;
        todayRect.bottom = midClockY + radius + verticalPadding - 1;
        /* Calendar divide the square into seven parts, each has same width, just like rectangle
         * in the middle of calendar note.
         */
        int cx = (int) ((todayIndex + 0.5) * (width - padding * 2) / 7d) + padding;
        /* We just use the width as length for today rectangle */
        int halfWidth = (todayRect.bottom - todayRect.top) / 2;
        // With todayIndex -1 the centre falls half a column left of the padding. drawToday only
        // calls this when hasToday is true.
        todayRect.left = cx - halfWidth;
        todayRect.right = cx + halfWidth;
    }

    /*
      getDateAt return the date of touch point.
     */
    public Calendar getDateAt(float x) {
        //ignore which y
        if (x < padding || x > width - padding) {
            return null;
        }
        // Maps x linearly onto seven columns. An x exactly at width - padding yields 7, which is
        // the day after the week. Width must be set by onSizeChanged first, otherwise the divisor
        // is zero or negative.
        int dayIndex = (int)((x - padding) * 7 / (width - padding - padding));
        Calendar clickedDay = (Calendar) weekStart.clone();
        clickedDay.add(Calendar.DATE, dayIndex);
        return clickedDay;
    }

    protected void initPaints() {
        paint.setFakeBoldText(false);
        paint.setAntiAlias(true);
        paint.setTextSize(dayTextSize);
        paint.setStyle(Paint.Style.FILL);

        titlePaint = new Paint();
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(dayTextSize);
        titlePaint.setColor(focusedNumberColor);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        try {
            // If the font asset cannot be loaded, the paint keeps its default typeface and the
            // exception is only printed.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir.otf");
            titlePaint.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /* The halfDigitWidth is the half of the width of a number '88' */
        final Rect rect = new Rect();
        // Measured after the typeface is set, so the width reflects the font that is actually
        // drawn. It is used to push the holiday icon past the day number.
        titlePaint.getTextBounds("88", 0, "88".length(), rect);
        halfDigitWidth = rect.width() / 2f;

        labelPaint = new Paint();
        labelPaint.setFakeBoldText(false);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(weekdayTextSize);
        labelPaint.setColor(dateInfoTextColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        iconPaint = new Paint();
        iconPaint.setFakeBoldText(false);
        iconPaint.setAntiAlias(true);
        iconPaint.setTextSize(weekdayTextSize);
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Any bitmap may be null. drawDays skips whatever is missing.
     */
    public void setBitmaps(final Bitmap focusMark, final Bitmap otherMark,
                           final Bitmap workIconFocused, final Bitmap workIcon,
                           final Bitmap restIconFocused, final Bitmap restIcon,
                           final Bitmap todayMark, final Bitmap todayOtherMark) {
        focusMarkIcon = focusMark;
        otherMarkIcon = otherMark;
        this.workIconFocused = workIconFocused;
        this.workIcon = workIcon;
        this.restIconFocused = restIconFocused;
        this.restIcon = restIcon;
        todayMarkIcon = todayMark;
        todayOtherMarkIcon = todayOtherMark;
    }

    /* draw day, lunar date, info and mark icon of every day */
    protected void drawDays(Canvas canvas) {
        /* The difference between line0 and line1 is the height of calendar note */
        int line0 = (rowHeight - dayTextSize - weekdayTextSize - gapSize) / 2 - spacing;
        /* Draw day */
        int line1 = rowHeight - line0 - spacing - DisplayUtils.dpToPx(getContext(), 1f);
        // The day number's baseline sits above the label baseline line1 by the label height plus
        // the gap, shifted down by 1dp.
        final int y = line1 - weekdayTextSize - gapSize + DisplayUtils.dpToPx(getContext(), 1f);
        // Despite its name, this is used as the top of the work/rest icon, at the top of the
        // day-number text.
        final int left = y - dayTextSize;
        /* The iconBottom indicates the bottom of mark icon */
        final int iconBottom = y - dayTextSize + spacing + DisplayUtils.dpToPx(getContext(), 1f);
        // Overwritten inside the loop for every column. Only the first column's colour is decided
        // here.
        int color = inMonth[0] ? focusedNumberColor : otherNumberColor;
        titlePaint.setColor(color);
        titlePaint.setFakeBoldText(false);

        Rect calendarIconBounds = new Rect();
        Rect markIconBounds = new Rect();
        for (int i = 0; i < 7; i++) {
            /* Get color of day */
            if (i == todayIndex) {
                color = Color.WHITE;
            } else {
                if (inMonth[i]) {
                    color = isWeekend[i] ? weekendNumberColor : focusedNumberColor;
                } else {
                    color = isWeekend[i] ? otherWeekendNumberColor : otherNumberColor;
                }
            }
            titlePaint.setColor(color);
            // Centre of column i. For example, width 720 and padding 10 give (2i+1)*700/14 + 10,
            // so column 0 is at 60.
            int x = (i * 2 + 1) * (width - padding * 2) / 14 + padding;
            canvas.drawText(dayNumbers[i], x, y, titlePaint);

            /* Draw lunar date and related icon */
            if (eventTexts[i] != null) {
                /* Set color of lunar date and the calendar icon */
                if (i == todayIndex) {
                    labelPaint.setColor(Color.WHITE);
                    labelPaint.setAlpha(0xFF);
                } else {
                    // setColor resets the alpha to the colour's own alpha, so the alpha has to be
                    // set after it.
                    labelPaint.setColor(eventColors[i]);
                    if (!inMonth[i]) {
                        labelPaint.setAlpha(0x33);
                    } else {
                        labelPaint.setAlpha(0xFF);
                    }
                }
                /* Draw lunar date */
                canvas.drawText(eventTexts[i], x, line1, labelPaint);
            }

            /* Draw icon of every day */
            /* Set background transparency of icon */
            if (!inMonth[i]) {
                iconPaint.setAlpha(0x33);
            } else {
                iconPaint.setAlpha(0xFF);
            }

            // set left of Rect
            calendarIconBounds.left = (int)(x + eventOffsets[i]);
            // set top of Rect
            calendarIconBounds.top = left;
            // A type of 0 is a rest day, 1 is a work day, and -1 (lunar off) draws no icon.
            if (eventTypes[i] == 0) {
                if (hasToday && i == todayIndex) {
                    /* Draw today's rest icon */
                    if (restIconFocused != null) {
                        // set right of Rect
                        calendarIconBounds.right = calendarIconBounds.left + restIconFocused.getWidth();
                        // set bottom of Rect
                        calendarIconBounds.bottom = calendarIconBounds.top + restIconFocused.getHeight();
                        canvas.drawBitmap(restIconFocused, null, calendarIconBounds, iconPaint);
                    }
                } else {
                    /* Draw other day's rest icon */
                    if (restIcon != null) {
                        // set right of Rect
                        calendarIconBounds.right = calendarIconBounds.left + restIcon.getWidth();
                        // set bottom of Rect
                        calendarIconBounds.bottom = calendarIconBounds.top + restIcon.getHeight();
                        canvas.drawBitmap(restIcon, null, calendarIconBounds, iconPaint);
                    }
                }
            } else if (eventTypes[i] == 1) {
                if (hasToday && i == todayIndex) {
                    /* Draw today's work icon */
                    if (workIconFocused != null) {
                        // set right of Rect
                        calendarIconBounds.right = calendarIconBounds.left + workIconFocused.getWidth();
                        // set bottom of Rect
                        calendarIconBounds.bottom = calendarIconBounds.top + workIconFocused.getHeight();
                        canvas.drawBitmap(workIconFocused, null, calendarIconBounds, iconPaint);
                    }
                } else {
                    /* Draw other day's work icon */
                    if (workIcon != null) {
                        // set right of Rect
                        calendarIconBounds.right = calendarIconBounds.left + workIcon.getWidth();
                        // set bottom of Rect
                        calendarIconBounds.bottom = calendarIconBounds.top + workIcon.getHeight();
                        canvas.drawBitmap(workIcon, null, calendarIconBounds, iconPaint);
                    }
                }
            }

            /* Draw mark picture */
            boolean isMarked = false;
            // Only one column can carry the personal mark, and it takes priority over the event
            // icon in that column.
            if (markedIndex == i) {
                final Bitmap markIcon = (i == todayIndex) ? focusMarkIcon : otherMarkIcon;
                if (markIcon != null) {
                    // set left and top of rect
                    markIconBounds.left = x - markIcon.getWidth() / 2;
                    markIconBounds.top = iconBottom - markIcon.getHeight();
                    // reset the right and bottom of rect
                    markIconBounds.right = markIconBounds.left + markIcon.getWidth();
                    markIconBounds.bottom = markIconBounds.top + markIcon.getHeight();
                    canvas.drawBitmap(markIcon, null, markIconBounds, iconPaint);
                    isMarked = true;
                }
            }

            /* Draw today's mark picture when there is not personalized mark */
            if (eventFlags[i] && !isMarked) {
                // Both icons are for event days: todayMarkIcon for the today column and
                // todayOtherMarkIcon for all others.
                final Bitmap eventIcon = (i == todayIndex) ? todayMarkIcon : todayOtherMarkIcon;
                if (eventIcon != null) {
                    // set left and top of rect
                    markIconBounds.left = x - eventIcon.getWidth() / 2;
                    markIconBounds.top = iconBottom - eventIcon.getHeight();
                    // reset the right and bottom of rect
                    markIconBounds.right = markIconBounds.left + eventIcon.getWidth();
                    markIconBounds.bottom = markIconBounds.top + eventIcon.getHeight();
                    canvas.drawBitmap(eventIcon, null, markIconBounds, iconPaint);
                }
            }
        }
    }

    /**
     * Rebuilds all per-day state for the seven days starting at startDay. Heights below minHeight
     * are raised to minHeight. month is compared with Calendar.MONTH, so it is zero-based.
     */
    public void setWeekData(EventCache events, Calendar startDay,Calendar selDate, int height, int month, boolean showLunar) {
        if (startDay == null) {
            throw new InvalidParameterException("You must specify the week number for this view");
        }
        rowHeight = height;
        if (rowHeight < minHeight) {
            rowHeight = minHeight;
        }
        if (selDate != null) {
            selectedDate = (Calendar)selDate.clone();
        } else {
            selectedDate = null;
        }
        // Cloned so the caller can change its Calendar later without shifting this view.
        weekStart = (Calendar)startDay.clone();
        dayNumbers = new String[7];
        inMonth = new boolean[7];
        isWeekend = new boolean[7];
        eventFlags = new boolean[7];
        eventTexts = new String[7];
        eventTypes = new int[7];
        eventOffsets = new float[7];
        eventColors = new int[7];
        dayStates = new int[7];
        hasToday = false;
        todayIndex = -1;
        markedIndex = -1;
        hasSelected = false;

        final Calendar today = Calendar.getInstance();
        //In this for loop, we need to calculate for each day.
        Calendar day = (Calendar) weekStart.clone();
        final FortuneProfile userFull = UserInfoManager.getUserInfo(getContext());
        for (int i = 0; i < 7; i++) {
            //check the day is in the specified month index.
            if (day.get(Calendar.MONTH) == month) {
                inMonth[i] = true;
            } else {
                inMonth[i] = false;
            }
            //check the day of the week from 1 to 7.
            if (day.get(Calendar.DAY_OF_WEEK) == 1 || day.get(Calendar.DAY_OF_WEEK) == 7) {
                isWeekend[i] = true;
            } else {
                isWeekend[i] = false;
            }

            if (events != null) {
                if (events.hasEventOn(day)) {
                    eventFlags[i] = true;
                } else {
                    eventFlags[i] = false;
                }
            } else {
                eventFlags[i] = false;
            }
            if (selectedDate != null && CalendarUtil.isSameDay(day, selectedDate)) {
                hasSelected = true;
                // selectedIndex is not reset above, so it keeps its old value when no day matches.
                // Only read it when hasSelected is true.
                selectedIndex = i;
            }

            if (CalendarUtil.isSameDay(day, today)) {//compare with today.
                hasToday = true;
                todayIndex = i;
            }

            //check whether is marked day from personal settings.
            if (userFull != null && userFull.isBirthday(day)) {
                // If several days match, the last one wins.
                markedIndex = i;
            }

            //get day event.
            int dayNum = day.get(Calendar.DAY_OF_MONTH);
            dayNumbers[i] = Integer.toString(dayNum);
            // set up default lunar date text color.
            eventColors[i] = dateInfoTextColor;
            if (showLunar) {
                //get lunar date.
                ThemeColor color = CalendarInfoCache.getDayInfo(getContext(), day);
                // CalendarInfoCache.getDayInfo must return non-null when showLunar is true,
                // because its result is dereferenced immediately.
                eventTexts[i] = color.getName();
                eventColors[i] = color.getColor();
                //get calendar icon info: 0 for a rest day, 1 for a work day.
                eventTypes[i] = HolidayStore.getDayStatus(getContext(), day);
                if (dayNum >= 10) { // for all numbers after 10, the width increase about 2 times the width of a number(such as 8)
                    // Two-digit days shift the icon by a full digit width plus textOffset;
                    // single-digit days shift it by half a digit width.
                    eventOffsets[i] = halfDigitWidth / 2 * 2 + textOffset;
                } else {
                    eventOffsets[i] = halfDigitWidth / 2 + textOffset;
                }
            } else {
                // no calendar icon
                eventTypes[i] = -1;
            }
            day.add(Calendar.DATE, 1);
        }
        // Width may still be 0 here. onSizeChanged recomputes the bounds once the real width is
        // known.
        computeSelectionBounds();
    }

    protected void computeSelectionBounds() {
        if (hasSelected) {
            // Derives the column from the weekday difference, wrapped into 0..6. For example,
            // Sunday (1) minus Monday (2) gives -1, which becomes 6.
            int dayOffset = selectedDate.get(Calendar.DAY_OF_WEEK) - weekStart.get(Calendar.DAY_OF_WEEK);
            if (dayOffset < 0) {
                dayOffset += 7;
            }
            selectedLeft = dayOffset * (width - padding * 2) / 7 + padding;
            selectedRight = (dayOffset + 1) * (width - padding * 2) / 7 + padding;
        }
    }

    /**
     * The function is to set today background circle
     *
     * @param canvas the canvas to draw on
     */
    protected void drawToday(Canvas canvas) {
        /* get the circle radius */
        int radius = (int) (getResources().getDimension(R.dimen.week_view_circle_radius) / 2f);
        if (hasToday) {
            computeTodayRect();
            int bgColor = inMonth[todayIndex] ? todayFocusedBgColor : todayUnfocusedBgColor;
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            // Only the centre of todayRect is used. The circle's size comes from the dimension
            // resource, not from the rectangle.
            canvas.drawCircle(todayRect.centerX(), todayRect.centerY(), radius, paint);
        }
    }

    /**
     * Respond to the clicking event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // pressed only changes when the touch lands on today's circle area, and it is
                // cleared on any up or cancel. The event is still passed on to super afterwards.
                if (todayRect.contains((int) event.getX(), (int) event.getY())) {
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
     * @return return the start date of the current week;
     */
    public final Calendar getWeekStartDay() {
        return weekStart;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawToday(canvas);
        drawDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's width as given and always uses rowHeight as the height, ignoring the
        // height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        computeSelectionBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
