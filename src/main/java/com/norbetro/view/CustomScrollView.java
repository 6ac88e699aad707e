package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change, and reports once when the content has come to
 * rest after the finger is lifted.
 */
public class CustomScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public interface CustomListener {
        void onScrollStop();
    }

    /**
     * Milliseconds between checks for a stopped scroll.
     */
    private static final int STOP_CHECK_DELAY = 50;

    private ScrollListener scrollListener;
    private CustomListener customListener;
    private int lastScrollY;

    private final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            // The scroll counts as stopped when scrollY has not changed across one interval. A
            // fling still moving schedules another check. Only vertical scrolling is watched.
            if (getScrollY() == lastScrollY) {
                if (customListener != null) {
                    customListener.onScrollStop();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCustomListener(CustomListener listener) {
        this.customListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removing any pending check keeps two checkers from running after quick repeated
            // lifts.
            removeCallbacks(stopChecker);
            // The baseline is taken at the lift. A tap that never scrolled still reports a stop
            // after one interval.
            lastScrollY = getScrollY();
            postDelayed(stopChecker, STOP_CHECK_DELAY);
        }
        // The event always reaches ScrollView, so dragging and flinging work as usual.
        return super.onTouchEvent(ev);
    }
}
