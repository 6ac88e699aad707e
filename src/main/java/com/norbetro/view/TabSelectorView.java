/*
 * Builds a horizontal row of equal-width text tabs from a list of titles and tracks which tab is
 * selected. setTabArray rebuilds the tab views. A click goes through selectTab, which restyles
 * every tab and notifies the listener; setCurrentPosition restyles the tabs without a callback.
 * Style codes 0, 1 and 2 choose the left, middle and right backgrounds, so the end tabs look
 * different from the inner ones.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;

import java.util.ArrayList;
import java.util.List;

public class TabSelectorView extends LinearLayout {
	/**
	 * Starts at 27 in dp and is converted to pixels once in init; at density 2.0 it becomes 54.
	 */
	private int tabHeight = 27;
	private List<String> tabTitles;
	private List<TextView> tabViews;
	/**
	 * Not reset when the titles change, so a value past the end of the new list leaves no tab
	 * selected.
	 */
	private int currentPosition = 0;
	private OnTabSelectedListener listener;

	public interface OnTabSelectedListener {
		public void onTabSelected(int position);
	}

	public TabSelectorView(Context context) {
		this(context, null);
	}

	public TabSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void refreshTabs() {
		// An empty title list leaves the existing tabs unchanged. Clearing both the child views
		// and tabViews first keeps list index and tab position aligned.
		if (tabTitles != null && tabTitles.size() > 0) {
			this.removeAllViews();
			tabViews.clear();
			int len = tabTitles.size();
			for (int position = 0; position < len; position++) {
				addTab(tabTitles.get(position), position);
			}
			this.invalidate();
		}
	}

	/**
	 * Runs on every click, even on the tab that is already selected, so the listener receives
	 * repeated selections.
	 */
	private void selectTab(int position) {
		currentPosition = position;
		int len = tabViews.size();
		for (int i = 0; i < len; i++) {
			int style = 1;
			// A single tab gets style 0; two tabs get 0 and 2; with four tabs, the inner two get
			// 1.
			if (i == 0) {
				style = 0;
			} else if (i == len - 1) {
				style = 2;
			}
			updateTabStyle(tabViews.get(i), style, i == position);
		}

		// callback
		if (listener != null) {
			listener.onTabSelected(position);
		}
	}

	private void init(Context context) {
		tabTitles = new ArrayList<String>();
		tabViews = new ArrayList<TextView>();
		float density = context.getResources().getDisplayMetrics().density;
		tabHeight = (int) (tabHeight * density);

		// init
		setBackgroundResource(R.drawable.tabselector_bg);
		setOrientation(HORIZONTAL);

	}

	/**
	 * The position parameter carries the style code, not a tab index; any code other than 0 or 2
	 * gets the middle background.
	 */
	private void updateTabStyle(TextView tabView, int position, boolean selected) {
		if (tabView != null) {
			switch (position) {
			case 0:
				tabView.setBackgroundResource(selected ? R.drawable.tabselector_bg_item_left_selected
						: R.drawable.tabselector_bg_item_left_normal);
				break;
			case 2:
				tabView.setBackgroundResource(selected ? R.drawable.tabselector_bg_item_right_selected
						: R.drawable.tabselector_bg_item_right_normal);
				break;
			default:
				tabView.setBackgroundResource(selected ? R.drawable.tabselector_bg_item_middle_selected
						: R.drawable.tabselector_bg_item_middle_normal);
				break;
			}
			tabView.setTextColor(selected ? Color.WHITE : getResources()
					.getColor(R.color.tab_selector_item_selected_text_color));
		}
	}

	private void addTab(String tabTitle, final int position) {
		TextView tabItemView = new TextView(getContext());
		// A width of 0 with weight 1.0 splits the row's width evenly among the tabs.
		LayoutParams params = new LayoutParams(0, tabHeight, 1.0f);
		tabItemView.setGravity(Gravity.CENTER);

		// Uses the full title count rather than the number of tabs added so far, so the last tab
		// gets the right-end style during the first pass.
		int len = tabTitles.size(), style = 1;
		if (position == 0) {
			style = 0;
		} else if (position == len - 1) {
			style = 2;
		}
		updateTabStyle(tabItemView, style, currentPosition == position);
		tabItemView.setText(TextUtils.isEmpty(tabTitle) ? "" : tabTitle);
		tabItemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(position);
			}
		});
		this.addView(tabItemView, params);

		tabViews.add(tabItemView);// add to list

	}

	private void updateAllTabStyles() {
		int len = tabViews.size();
		for (int i = 0; i < len; i++) {
			int style = 1;
			if (i == 0) {
				style = 0;
			} else if (i == len - 1) {
				style = 2;
			}
			updateTabStyle(tabViews.get(i), style, i == currentPosition);
		}
	}

	/**
	 * 设置当前选中的选项
	 * 
	 * @param position
	 */
	public void setCurrentPosition(int position) {
		// Out-of-range positions are ignored, including any set before setTabArray. Unlike a
		// click, this does not call the listener.
		if (position >= 0 && position < tabTitles.size()) {
			this.currentPosition = position;
			updateAllTabStyles();
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void setTabArray(List<String> tabTitles) {
		if (tabTitles != null && tabTitles.size() > 0) {
			// The caller's list object is kept as is; edits to it appear only after another
			// setTabArray.
			this.tabTitles = tabTitles;
			this.refreshTabs();
		}
	}

}
