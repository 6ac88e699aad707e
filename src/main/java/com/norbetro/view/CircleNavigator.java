package com.norbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Page dots for MagicIndicator: one hollow circle per page and a filled circle that follows the
 * pager, sliding between two dots while a page is dragged.
 */
public class CircleNavigator extends View {
    private int radius;
    private int spacing;
    private int strokeWidth;
    private int circleCount;
    private int currentIndex;
    private float indicatorX;
    private List<PointF> circlePoints = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels. At density 2 this gives radius 6, spacing 16 and stroke 2.
        radius = (int) (3 * density + 0.5f);
        spacing = (int) (8 * density + 0.5f);
        // The stroke is never 0, so the hollow dots stay visible on low-density screens.
        strokeWidth = Math.max(1, (int) (density + 0.5f));
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // The dots are not laid out again here; notifyDataSetChanged does that.
        if (currentIndex >= circleCount) {
            currentIndex = 0;
        }
    }

    /**
     * Measures and lays the dots out again for the current count, and redraws.
     */
    public void notifyDataSetChanged() {
        // The new size only arrives after layout, so the points built here use the old size.
        // onSizeChanged builds them again once the size really changes.
        requestLayout();
        prepareCirclePoints();
        invalidate();
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        // An out-of-range position is kept but does not move the dot.
        if (currentIndex >= 0 && currentIndex < circlePoints.size()) {
            indicatorX = circlePoints.get(currentIndex).x;
            invalidate();
        }
    }

    /**
     * Moves the filled dot the given fraction of the way from the page's dot to the next one; the
     * last page slides back toward the first.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circlePoints.isEmpty() || position < 0 || position >= circlePoints.size()) {
            return;
        }
        PointF current = circlePoints.get(position);
        // The last page wraps to dot 0. With 3 pages, position 2 at offset 0.5 sits halfway back
        // toward the first dot.
        PointF next = circlePoints.get((position + 1) % circlePoints.size());
        indicatorX = current.x + (next.x - current.x) * positionOffset;
        invalidate();
    }

    public void onAttachToMagicIndicator() {
        prepareCirclePoints();
        invalidate();
    }

    /**
     * The dot positions belong to the indicator the navigator was laid out in.
     */
    public void onDetachFromMagicIndicator() {
        // Nothing is drawn until the navigator is attached again or resized.
        circlePoints.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots at density 2 give 3*12 + 2*16 + 2*2 = 72 wide and 12 + 4 = 16 high,
        // before padding. resolveSize keeps this within the parent's limits.
        int width = circleCount <= 0 ? 0
                : circleCount * radius * 2 + (circleCount - 1) * spacing + strokeWidth * 2;
        int height = radius * 2 + strokeWidth * 2;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepareCirclePoints();
    }

    /**
     * Centres the row of dots in the view.
     */
    private void prepareCirclePoints() {
        circlePoints.clear();
        if (circleCount <= 0) {
            return;
        }
        int rowWidth = circleCount * radius * 2 + (circleCount - 1) * spacing;
        // The row without strokes is centred. A 72-pixel view with a 68-pixel row puts the first
        // centre at 2 + 6 = 8.
        float startX = (getWidth() - rowWidth) / 2f + radius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            circlePoints.add(new PointF(startX + i * (radius * 2 + spacing), centerY));
        }
        // The filled dot snaps to the current page, so any drag offset in progress is dropped.
        if (currentIndex >= 0 && currentIndex < circlePoints.size()) {
            indicatorX = circlePoints.get(currentIndex).x;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared paint switches to FILL below, so STROKE is set again on every draw.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        for (PointF point : circlePoints) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
        if (!circlePoints.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            // All dots share one y, so the first dot's y is used.
            canvas.drawCircle(indicatorX, circlePoints.get(0).y, radius, paint);
        }
    }
}
