/*
 * Draws one extra header view pinned over the top rows of a list. The adapter, cast to
 * PinnedHeaderAdapter in setAdapter, reports a state for the first visible position and fills the
 * header with a fade alpha. onMeasure sizes the header, onLayout places it and reconfigures it,
 * dispatchDraw paints it over the rows, and touches reach it before the list.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

public class PinnedHeaderListView extends PendingScrollListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * State 0 hides the header, 1 pins it at the top, and 2 shows it being pushed up. Any other
     * value leaves headerVisible as it was. configureHeader receives an alpha from 0 to 255.
     */
    public interface PinnedHeaderAdapter {
        int getHeaderState(int position);

        void configureHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter adapter;
    private View pinnedHeaderView;

    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    /**
     * The header is drawn after the rows so it covers them; it is never added as a real child.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The header sees every touch event but its result is ignored, and the list still handles
        // the same event.
        if (headerVisible && pinnedHeaderView != null) {
            pinnedHeaderView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            // Re-evaluated on every layout pass, using the first visible position as the section
            // reference.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    public void configureHeaderView(int pos) {
        if (pinnedHeaderView == null || adapter == null) {
            return;
        }

        int state = adapter.getHeaderState(pos);
        switch (state) {
            case 0: { // header hidden
                headerVisible = false;
                break;
            }
            case 1: { // header shown at the top
                adapter.configureHeader(pinnedHeaderView, pos, 255);

                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }
            // Example: header height 60 and a first-row bottom of 45 give currPos -15 and alpha
            // (60-15)*255/60 = 191, so the header slides up 15 px and fades. The local height is
            // the laid-out height, while the layout bottom uses the measured field.
            case 2: { // header pushed up by the next section
                View firstView = getChildAt(0);

                int firstBottom = firstView.getBottom();
                int headerHeight = pinnedHeaderView.getHeight();

                int currPos;
                int alpha;

                if (firstBottom < headerHeight) {
                    currPos = (firstBottom - headerHeight);
                    alpha = ((headerHeight + currPos) * 255) / headerHeight;
                } else {
                    currPos = 0;
                    alpha = 255;
                }

                adapter.configureHeader(pinnedHeaderView, pos, alpha);

                if (pinnedHeaderView.getTop() != currPos) {
                    pinnedHeaderView.layout(0, currPos, headerWidth, this.headerHeight + currPos);
                }
                headerVisible = true;

                break;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            // Turns off fading edges whenever a header is set, and relayouts so onMeasure sizes
            // the new header.
            setFadingEdgeLength(0);
        }

        requestLayout();
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
    }
}
