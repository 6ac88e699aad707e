/*
 * Builds a vertical list of information entries from records loaded by AdverManager, with a thin
 * divider before each entry. loadInformation loads the records and builds the views on a new
 * background thread. It then posts a runnable that replaces this layout's children with the built
 * views and shows or hides the layout depending on whether any were added. The items and itemViews
 * fields are reassigned on each call and are not read elsewhere in this class.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norbetro.R;
import com.norbetro.active.MyAppActiveHelper;
import com.norbetro.data.AdverManager;
import com.norbetro.model.RecordItem;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationLayout extends LinearLayout {
  private Context context;
  private List<RecordItem> items = null;
  private List<View> itemViews = new ArrayList<View>();

  public InformationLayout(Context context) {
    super(context);
    initContext(context);
  }

  public InformationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext(context);
  }

  public InformationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initContext(context);
  }

  private View createDivider(int left, int color) {
    View divider = new View(context);
    // The divider is 0.5 dp tall and spans the width minus the given left margin.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 0.5f));
    layoutParams.leftMargin = left;
    divider.setLayoutParams(layoutParams);
    divider.setBackgroundColor(color);
    return divider;
  }

  private void initContext(Context context) {
    this.context = context;
    setOrientation(VERTICAL);
  }

  public void loadInformation() {
    new Thread(new Runnable() {

      @Override
      public void run() {
        final List<View> views = new ArrayList<View>();
        // Locking on a string literal serialises concurrent loads across all instances, since the
        // literal is a single interned object.
        synchronized ("synchronized") {
          items = AdverManager.loadInformation(context);
          // With no records the thread returns before posting, so earlier views stay in place and
          // visibility is left as it was.
          if (items == null || items.isEmpty()) {
            return;
          }
          itemViews = views;
          int index = 0;
          int dividerColor = getResources().getColor(R.color.view_divider_color);
          View divider = null;
          int leftMargin = DisplayUtils.dpToPx(context, 15);
          for (RecordItem item : items) {
            // Invalid records, and records MyAppActiveHelper rejects, are skipped without adding a
            // divider, so index counts only entries actually added.
            if (item.isValid() && MyAppActiveHelper.shouldShowActive(context, item)) {
              // The first divider spans the full width; later ones start 15 dp in.
              if (index == 0) {
                divider = createDivider(0, dividerColor);
              } else {
                divider = createDivider(leftMargin, dividerColor);
              }
              itemViews.add(divider);
              InformationItemView informationItemView = new InformationItemView(context);
              informationItemView.setInformationItem(item);
              itemViews.add(informationItemView);
              index++;
            }
          }
        }
        post(new Runnable() {
          @Override
          public void run() {
            // Runs on the UI thread via post; old children are removed even when every record was
            // filtered out, and the layout is then hidden below.
            removeAllViews();
            if (views.size() > 0) {
              for (View view : views) {
                addView(view);
                // Each item view is refreshed only after it has been added to this layout.
                if (view instanceof InformationItemView) {
                  ((InformationItemView) view).refresh();
                }
              }
            }
            if (getChildCount() > 0) {
              setVisibility(VISIBLE);
            } else {
              setVisibility(GONE);
            }
          }
        });
      }
    }).start();
  }
}
