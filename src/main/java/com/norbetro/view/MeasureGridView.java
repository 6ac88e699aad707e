/*
 * A GridView that measures to the full height of all its rows instead of scrolling, by giving
 * super.onMeasure an AT_MOST spec with a very large height.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasureGridView extends GridView {

  public MeasureGridView(Context context) {
    super(context);
  }

  public MeasureGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MeasureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec holds alongside its mode
    // bits.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    try {
      super.onMeasure(widthMeasureSpec, expandSpec);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }

  }
}
