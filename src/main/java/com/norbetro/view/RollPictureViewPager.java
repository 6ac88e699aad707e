/*
 * Turns logical picture positions into positions far into an InfinitePagerAdapter so paging can
 * run both ways, and converts pager positions back to real picture indices.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norbetro.adapter.InfinitePagerAdapter;

/**
 * 主要用于滚动图片的ViewPager。
 */
public class RollPictureViewPager extends CustomViewPager {
    public RollPictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RollPictureViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
        } else if (getAdapter().getCount() == 1) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // With two or more items the target is the offset plus item modulo the adapter count.
            // Example: realCount 5 gives an offset of 200000, so item 3 becomes 200003.
            super.setCurrentItem(
                    getOffsetAmount() + item % getAdapter().getCount(),
                    smoothScroll);
        }
    }

    /**
     * Example: 200003 % 5 gives real position 3. An empty adapter always gives 0.
     */
    public int toRealPosition(int position) {
        if (getAdapter().getCount() == 0)
            position = 0;
        else if (getAdapter() instanceof InfinitePagerAdapter) {
            position %= ((InfinitePagerAdapter) getAdapter()).getRealCount();
        }
        return position;
    }

    public int getOffsetAmount() {
        if (getAdapter() != null && getAdapter().getCount() != 0
                && getAdapter() instanceof InfinitePagerAdapter) {
            // The offset is a multiple of the real count, so it maps back to real position 0.
            return ((InfinitePagerAdapter) getAdapter()).getRealCount()
                    * 100 * 400;
        }
        return 0;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

}
