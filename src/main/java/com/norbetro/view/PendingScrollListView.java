/*
 * ListView that scrolls to a stored pending position once layout has finished, either jumping
 * there or animating. Either way, it places the target about a third of the way down the list.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PendingScrollListView extends ListView {

    private int pendingPosition = -1;
    private boolean smoothScroll;

    public PendingScrollListView(Context context) {
        super(context);
    }

    public PendingScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendingScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // After layout, brings a pending position into view if it is not visible yet.
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (pendingPosition == -1) {
            return;
        }
        int position = pendingPosition;
        // The position is cleared before scrolling because the calls below lay out children again,
        // and that second layout must not repeat the scroll.
        pendingPosition = -1;
        // Adding one treats the first visible row, which may be partly clipped, as not yet in
        // view.
        int first = getFirstVisiblePosition() + 1;
        int last = getLastVisiblePosition();
        if (position >= first && position <= last) {
            return;
        }
        int y = (int) (getHeight() * 0.33f);
        if (!smoothScroll) {
            setSelectionFromTop(position, y);
            super.layoutChildren();
        } else {
            // For a long smooth scroll, the list first jumps to within twice the visible span of
            // the target. With first 11, last 20 and target 100, the offset is 18, so it jumps to
            // 82 and animates the rest.
            int offset = (last - first) * 2;
            if (position < first) {
                int before = position + offset;
                if (before >= getCount()) {
                    before = getCount() - 1;
                }

                if (before < first) {
                    setSelection(before);
                    super.layoutChildren();
                }
            } else {
                int after = position - offset;
                if (after < 0) {
                    after = 0;
                }

                if (after > last) {
                    setSelection(after);
                    super.layoutChildren();
                }
            }

            smoothScrollToPositionFromTop(position, y);
        }
    }
}
