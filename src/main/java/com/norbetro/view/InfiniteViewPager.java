/*
 * A ViewPager that appears to scroll endlessly by starting far into the adapter's range and
 * mapping positions back with modulo; it also sizes its own height. When the adapter is an
 * InfinitePagerAdapter, setCurrentItem shifts each requested item by getOffsetAmount, and
 * getRealPosition folds a pager position back into the real item range. onMeasure uses either a
 * height fixed through setRealHeight or the tallest child, with a dimension resource as the floor.
 * An adapter must be set before setCurrentItem or getRealPosition is called, since both read
 * getAdapter() directly.
 */
package com.norbetro.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.norbetro.R;
import com.norbetro.adapter.InfinitePagerAdapter;

public class InfiniteViewPager extends CustomViewPager {
  private int minHeight;
  private int realHeight;

  public InfiniteViewPager(Context context) {
    super(context);
    init();
  }

  public InfiniteViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    minHeight = getResources().getDimensionPixelOffset(R.dimen.week_view_min_height_default);
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    if (getAdapter().getCount() == 0) {
      super.setCurrentItem(item, smoothScroll);
    } else {
      // With 7 real items the offset is 7 * 40000 = 280000, so item 3 becomes 280003 when the
      // adapter count exceeds 3, leaving room to swipe backwards as well as forwards.
      super.setCurrentItem(getOffsetAmount() + item % getAdapter().getCount(), smoothScroll);
    }
  }

  public void setAdapterAndItem(PagerAdapter adapter, int item) {
    // The adapter is set first so that setCurrentItem computes its offset from the new adapter's
    // counts.
    super.setAdapter(adapter);
    setCurrentItem(item);
  }

  public int getRealPosition(int position) {
    if (getAdapter().getCount() == 0) {
      position = 0;
    } else if (getAdapter() instanceof InfinitePagerAdapter) {
      // Reverses the offset: 280003 % 7 = 3. Adapters of other types return the position
      // unchanged.
      position = position % ((InfinitePagerAdapter) getAdapter()).getRealCount();
    }
    return position;
  }

  public int getOffsetAmount() {
    if (getAdapter() == null || getAdapter().getCount() == 0) {
      return 0;
    }
    if (getAdapter() instanceof InfinitePagerAdapter) {
      return ((InfinitePagerAdapter) getAdapter()).getRealCount() * 40000;
    }
    return 0;
  }

  public int getRealHeight() {
    return realHeight;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int spec;
    // A positive realHeight fixes the height; zero, the default, measures children with unbounded
    // height and keeps the tallest, never less than minHeight.
    if (realHeight > 0) {
      spec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
    } else {
      int maxHeight = minHeight;
      int count = getChildCount();
      for (int i = 0; i < count; i++) {
        View childView = getChildAt(i);
        childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = childView.getMeasuredHeight();
        if (height > maxHeight) {
          maxHeight = height;
        }
      }
      spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, spec);
  }

  @Override
  public void setCurrentItem(int item) {
    // Routes non-smooth jumps through the offsetting override above.
    setCurrentItem(item, false);
  }

  public void setRealHeight(int realHeight) {
    this.realHeight = realHeight;
  }
}
