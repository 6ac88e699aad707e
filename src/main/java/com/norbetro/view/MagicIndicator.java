/*
 * Hosts a single CircleNavigator and forwards pager scroll and selection events to it.
 * setNavigator swaps navigators: the old one is told it is detached, all children are removed, and
 * the new one is added to fill the frame and told it is attached. Events are dropped while no
 * navigator is set.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {

  private CircleNavigator navigator;

  public MagicIndicator(Context context) {
    super(context);
  }

  public MagicIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onPageSelected(int position) {
    if (navigator != null) {
      navigator.onPageSelected(position);
    }
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (navigator != null) {
      navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  public CircleNavigator getNavigator() {
    return navigator;
  }

  public void setNavigator(CircleNavigator navigator) {
    // Setting the same navigator again does nothing, so it avoids a detach/attach cycle.
    if (this.navigator == navigator) {
      return;
    }

    if (this.navigator != null) {
      this.navigator.onDetachFromMagicIndicator();
    }

    this.navigator = navigator;
    this.removeAllViews();
    // A navigator that is not a View is stored and receives events, but it is neither added as a
    // child nor sent onAttachToMagicIndicator.
    if (this.navigator instanceof View) {
      LayoutParams lp = new LayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT
      );
      this.addView((View) this.navigator, lp);
      this.navigator.onAttachToMagicIndicator();
    }

  }
}
