package com.norbetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.norbetro.R;
import com.norbetro.model.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel like the platform NumberPicker, whose values are the indexes min..max into a
 * list of labels. Five rows are shown; the middle one, between the two selection dividers, is the
 * current value. Dragging or flinging the wheel changes the value one row at a time and reports
 * each change to the listener; setValue does not report.
 */
public class TinyNumberPicker<T extends Label> extends View {

    /**
     * Rows shown at once; the middle row is the selected one.
     */
    private static final int SELECTOR_WHEEL_ITEM_COUNT = 5;
    /**
     * With five rows this is 2, the third row.
     */
    private static final int SELECTOR_MIDDLE_ITEM_INDEX = SELECTOR_WHEEL_ITEM_COUNT / 2;
    private static final int SNAP_DURATION = 300;

    public interface OnValueChangedListener<T extends Label> {
        void onValueChanged(TinyNumberPicker picker, T oldVal, T newVal);
    }

    private List<T> displayedValues = new ArrayList<T>();
    private int minValue;
    private int maxValue;
    private int value;
    private boolean wrapSelectorWheelPreferred = true;
    private OnValueChangedListener<T> onValueChangedListener;

    private final Paint textPaint;
    private final int selectedTextColor;
    private final int textColor;
    private final Drawable selectionDivider;
    private final int selectionDividerHeight;
    private final int selectionDividersDistance;
    private final int minWidth;
    private final int maxWidth;
    private final int minHeight;
    private final int maxHeight;

    private int itemHeight;
    /**
     * How far the wheel is moved from its rest position, in pixels; positive shows earlier rows.
     */
    private int scrollOffset;

    private final Scroller flingScroller;
    private final Scroller adjustScroller;
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastDownY;
    private float lastMotionY;
    private boolean beingDragged;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;

    public TinyNumberPicker(Context context) {
        this(context, null);
    }

    public TinyNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TinyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tinyNumberPickerAttrs, defStyleAttr, 0);
        selectionDivider = a.getDrawable(R.styleable.tinyNumberPickerAttrs_selectionDivider);
        selectionDividerHeight = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_selectionDividerHeight,
                (int) (density + 0.5f));
        // -1 means no distance was set; onDraw then uses one row height.
        selectionDividersDistance = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_selectionDividersDistance,
                -1);
        // -1 means unbounded; onMeasure applies each limit only when it is above 0.
        minWidth = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_internalMinWidth, -1);
        maxWidth = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_internalMaxWidth, -1);
        minHeight = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_internalMinHeight, -1);
        maxHeight = a.getDimensionPixelSize(R.styleable.tinyNumberPickerAttrs_internalMaxHeight, -1);
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        selectedTextColor = Color.parseColor("#333333");
        textColor = Color.parseColor("#999999");

        // With flywheel on, a fling started while one is running adds to its speed.
        flingScroller = new Scroller(context, null, true);
        adjustScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The platform's fastest fling is cut to an eighth, so a fast swipe moves fewer rows.
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;
    }

    public void setOnValueChangedListener(OnValueChangedListener<T> listener) {
        this.onValueChangedListener = listener;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // The value is pulled back inside the new bounds; no listener call is made.
        if (value < minValue) {
            value = minValue;
        }
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        invalidate();
    }

    /**
     * The list is kept, not copied; index i of it is shown for value i.
     */
    public void setDisplayedValues(List<T> displayedValues) {
        // null becomes an empty list, so lookups need no null check on the list itself.
        this.displayedValues = displayedValues == null ? new ArrayList<T>() : displayedValues;
        requestLayout();
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheelPreferred = wrapSelectorWheel;
        invalidate();
    }

    /**
     * Selects the index, clamped to min..max; the listener is not told.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    /**
     * Selects the first label equal to the text or, when none is, the first label that begins
     * with it (the solar day labels carry the weekday after the "dd日" the dialogs pass). An
     * unknown text leaves the value as it is; the listener is not told.
     */
    public void setValue(String text) {
        if (text == null) {
            return;
        }
        int found = -1;
        // Only indexes inside min..max that also exist in the list are searched.
        for (int i = minValue; i <= maxValue && i < displayedValues.size(); i++) {
            T item = displayedValues.get(i);
            if (item != null && text.equals(item.getLabel())) {
                found = i;
                break;
            }
        }
        // The prefix search runs only after a full pass found no exact label. An exact match
        // therefore wins even when a prefix match comes earlier.
        if (found == -1) {
            for (int i = minValue; i <= maxValue && i < displayedValues.size(); i++) {
                T item = displayedValues.get(i);
                if (item != null && item.getLabel() != null && item.getLabel().startsWith(text)) {
                    found = i;
                    break;
                }
            }
        }
        if (found != -1) {
            setValue(found);
        }
    }

    /**
     * The label of the selected row, or null when the list has no entry for it.
     */
    public T getCurrentValue() {
        return getLabelAt(value);
    }

    private T getLabelAt(int index) {
        return displayedValues != null && index >= 0 && index < displayedValues.size() ? displayedValues.get(index) : null;
    }

    private boolean isWrapping() {
        // Wrapping needs at least five values; with fewer, the same value would show in more than
        // one visible row.
        return wrapSelectorWheelPreferred && (maxValue - minValue + 1) >= SELECTOR_WHEEL_ITEM_COUNT;
    }

    /**
     * The value shown offset rows away from the selected one, or -1 for an empty row.
     */
    private int valueAtOffset(int offset) {
        int count = maxValue - minValue + 1;
        if (count <= 0) {
            return -1;
        }
        int v = value + offset;
        if (isWrapping()) {
            // Java's % keeps the sign of v, so count is added before the second %. With min 0,
            // count 12 and v = -1: -1 % 12 = -1, +12 = 11, 11 % 12 = 11.
            return minValue + (((v - minValue) % count) + count) % count;
        }
        return v < minValue || v > maxValue ? -1 : v;
    }

    private void changeValueBy(int step) {
        int newValue = valueAtOffset(step);
        // Nothing is reported when there is no neighbour or the value would stay the same.
        if (newValue == -1 || newValue == value) {
            return;
        }
        // Read before the assignment so the listener gets both old and new labels.
        T oldLabel = getLabelAt(value);
        value = newValue;
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, oldLabel, getLabelAt(value));
        }
    }

    /**
     * Moves the wheel by dy pixels, stepping the value each time a neighbour row passes the middle.
     * Without wrapping the wheel stops at the first and last value.
     */
    private void scrollWheelBy(int dy) {
        if (itemHeight <= 0) {
            return;
        }
        scrollOffset += dy;
        // Past half a row, the previous row is nearer the middle, so it becomes the value. With
        // itemHeight 100 and offset 60, the value steps back and the offset becomes -40. A large
        // dy can step several rows in one call.
        while (scrollOffset > itemHeight / 2) {
            if (valueAtOffset(-1) == -1) {
                // Without wrapping there is no earlier row, so the wheel is held at rest on the
                // first value and the leftover movement is dropped.
                scrollOffset = 0;
                break;
            }
            scrollOffset -= itemHeight;
            changeValueBy(-1);
        }
        // Same as above for the other direction: the next row becomes the value, and at the last
        // value the wheel stops.
        while (scrollOffset < -itemHeight / 2) {
            if (valueAtOffset(1) == -1) {
                scrollOffset = 0;
                break;
            }
            scrollOffset += itemHeight;
            changeValueBy(1);
        }
        invalidate();
    }

    /**
     * Brings the nearest row to the middle.
     */
    private void snapToMiddle() {
        if (scrollOffset != 0) {
            // Both scrollers are started from 0, so lastScrollerY is reset to get correct deltas
            // from their positions.
            lastScrollerY = 0;
            // Moving by -scrollOffset brings the offset to exactly 0, the rest position.
            adjustScroller.startScroll(0, 0, 0, -scrollOffset, SNAP_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // A running fling comes first; the adjust scroller only moves once the fling has ended.
        Scroller scroller = flingScroller.isFinished() ? adjustScroller : flingScroller;
        if (scroller.isFinished()) {
            return;
        }
        scroller.computeScrollOffset();
        int currentY = scroller.getCurrY();
        // Scrollers report absolute positions; the wheel is moved by the change since the last
        // frame.
        scrollWheelBy(currentY - lastScrollerY);
        lastScrollerY = currentY;
        if (scroller.isFinished()) {
            if (scroller == flingScroller) {
                // A fling can stop between rows, so it is followed by a snap. An adjust scroll
                // ends on a row by itself.
                snapToMiddle();
            }
        } else {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running motion; the wheel stays where it is until the finger
                // lifts.
                flingScroller.forceFinished(true);
                adjustScroller.forceFinished(true);
                lastDownY = event.getY();
                lastMotionY = lastDownY;
                beingDragged = false;
                if (getParent() != null) {
                    // Keeps an enclosing scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A drag starts only beyond the touch slop, so small finger movement counts as a
                // tap. The first drag step still includes the slop distance, since lastMotionY is
                // still the down position.
                if (!beingDragged && Math.abs(y - lastDownY) > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    scrollWheelBy((int) (y - lastMotionY));
                    lastMotionY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // Pixels per second, capped at the reduced maximum.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        lastScrollerY = 0;
                        // Fling range is ±1000 rows, which in practice never limits a fling.
                        flingScroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * 1000, itemHeight * 1000);
                        invalidate();
                    } else {
                        snapToMiddle();
                    }
                } else {
                    // A tap above or below the selection moves the wheel by one row.
                    float middleTop = itemHeight * SELECTOR_MIDDLE_ITEM_INDEX;
                    // The middle row spans middleTop to middleTop + itemHeight. A tap above it
                    // steps -1, below it +1, and on it does nothing.
                    int step = event.getY() < middleTop ? -1 : event.getY() > middleTop + itemHeight ? 1 : 0;
                    if (step != 0 && valueAtOffset(step) != -1) {
                        lastScrollerY = 0;
                        // A positive offset shows earlier rows, so a tap above (step -1) scrolls
                        // by +itemHeight. scrollWheelBy then changes the value as the row passes
                        // half-way.
                        adjustScroller.startScroll(0, 0, 0, -step * itemHeight, SNAP_DURATION);
                        invalidate();
                    } else {
                        snapToMiddle();
                    }
                }
                // The tracker is returned to the pool after each gesture, and a new one is
                // obtained on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapToMiddle();
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Each row is twice the text's height, leaving space above and below.
        int rowHeight = (int) ((metrics.descent - metrics.ascent) * 2);

        int labelWidth = 0;
        for (int i = 0; displayedValues != null && i < displayedValues.size(); i++) {
            T item = displayedValues.get(i);
            if (item != null && item.getLabel() != null) {
                labelWidth = Math.max(labelWidth, (int) textPaint.measureText(item.getLabel()));
            }
        }
        // One row height is added to the widest label as side space.
        int wantedWidth = labelWidth + rowHeight + getPaddingLeft() + getPaddingRight();
        // Limits apply only when set, and the maximum is applied last, so it wins if both
        // conflict.
        if (minWidth > 0) {
            wantedWidth = Math.max(wantedWidth, minWidth);
        }
        if (maxWidth > 0) {
            wantedWidth = Math.min(wantedWidth, maxWidth);
        }
        int wantedHeight = rowHeight * SELECTOR_WHEEL_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        if (minHeight > 0) {
            wantedHeight = Math.max(wantedHeight, minHeight);
        }
        if (maxHeight > 0) {
            wantedHeight = Math.min(wantedHeight, maxHeight);
        }
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height comes from the final size, not from onMeasure. A 500px tall view with no
        // padding gets rows of 100px.
        itemHeight = (h - getPaddingTop() - getPaddingBottom()) / SELECTOR_WHEEL_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout there is no row height to draw with.
        if (itemHeight <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the text's visual centre lands on the row centre.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int middleCenter = getPaddingTop() + itemHeight * SELECTOR_MIDDLE_ITEM_INDEX + itemHeight / 2;

        // One row more on each side, so a row sliding in is drawn before it is fully inside.
        for (int offset = -SELECTOR_MIDDLE_ITEM_INDEX - 1; offset <= SELECTOR_MIDDLE_ITEM_INDEX + 1; offset++) {
            int index = valueAtOffset(offset);
            T item = getLabelAt(index);
            if (index == -1 || item == null || item.getLabel() == null) {
                continue;
            }
            float rowCenter = middleCenter + offset * itemHeight + scrollOffset;
            // A row is highlighted while within half a row of the middle, the same point at which
            // scrollWheelBy makes it the value.
            boolean selected = Math.abs(rowCenter - middleCenter) < itemHeight / 2f;
            textPaint.setColor(selected ? selectedTextColor : textColor);
            canvas.drawText(item.getLabel(), centerX, rowCenter + baselineShift, textPaint);
        }

        // Without a set distance, the dividers sit at the edges of the middle row.
        int distance = selectionDividersDistance > 0 ? selectionDividersDistance : itemHeight;
        int topDivider = middleCenter - distance / 2;
        int bottomDivider = middleCenter + distance / 2;
        if (selectionDivider != null) {
            // The top divider is drawn above its line and the bottom one below, so neither
            // overlaps the middle row's band.
            selectionDivider.setBounds(0, topDivider - selectionDividerHeight, getWidth(), topDivider);
            selectionDivider.draw(canvas);
            selectionDivider.setBounds(0, bottomDivider, getWidth(), bottomDivider + selectionDividerHeight);
            selectionDivider.draw(canvas);
        } else {
            // Without a drawable, the dividers are drawn as plain bars in the unselected text
            // colour.
            textPaint.setColor(textColor);
            canvas.drawRect(0, topDivider - selectionDividerHeight, getWidth(), topDivider, textPaint);
            canvas.drawRect(0, bottomDivider, getWidth(), bottomDivider + selectionDividerHeight, textPaint);
        }
    }
}
