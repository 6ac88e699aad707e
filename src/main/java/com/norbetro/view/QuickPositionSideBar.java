/*
 * Shows a vertical column of tappable section tabs built from a string array. setSections stores a
 * non-empty array and rebuilds one inflated tab per entry. A tab click reports a selection or
 * reselection to the listener, records the index, and repaints so only currentPosition uses the
 * selected drawable. setCurrentPosition moves the highlight without notifying the listener.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.util.DisplayUtils;

public class QuickPositionSideBar extends LinearLayout {
    /**
     * Empty until setSections. A null or empty array is ignored and the previous tabs stay.
     */
    private String[] sections = {};

    /**
     * Shared by every tab: wrap content with 5dp margins above and below.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private QuickPositionListener listener;

    private int currentPosition;

    public QuickPositionSideBar(Context context) {
        this(context, null);
    }

    public QuickPositionSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickPositionSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentPosition = 0;
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        itemLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 5);
        itemLayoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 5);
    }

    /**
     * idx is both the child index and the value the click listener captures.
     */
    private void addSectionTab(final int idx, CharSequence text, View child) {
        TextView textView = (TextView) child.findViewById(R.id.common_tab_title_view);
        if (textView != null && text != null) {
            textView.setText(text);
        }

        child.setFocusable(true);

        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before currentPosition changes, so getCurrentPosition inside a
                // callback still returns the previous tab.
                if (currentPosition != idx) {
                    if (listener != null) {
                        listener.onSectionSelected(idx);
                    }
                } else {
                    if (listener != null) {
                        listener.onSectionReselected(idx);
                    }
                }
                currentPosition = idx;
                updateTabBackgrounds();
            }
        });

        this.addView(child, idx, itemLayoutParams);
    }

    /**
     * Every tab is reset, then only the current one is marked. If currentPosition is past the
     * child count, for example after fewer sections, no tab is highlighted.
     */
    private void updateTabBackgrounds() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackgroundResource(R.drawable.festival_bg_tab);
            if (i == currentPosition) {
                child.setBackgroundResource(R.drawable.festival_bg_tab_selected);
            }
        }
    }

    /**
     * Rebuilding leaves currentPosition unchanged.
     */
    public void rebuildTabs() {
        this.removeAllViews();

        for (int i = 0; i < sections.length; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.view_quick_pos_side_tab, this, false);
            addSectionTab(i, sections[i], tabView);
        }

        updateTabBackgrounds();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, so the highlight stays where it was.
        if (position >= 0 && position < sections.length) {
            currentPosition = position;
            updateTabBackgrounds();
        }
    }

    public void setListener(QuickPositionListener listener) {
        this.listener = listener;
    }

    public void setSections(String[] sections) {
        if (sections != null && sections.length > 0) {
            this.sections = sections;
            rebuildTabs();
        }
    }

    public interface QuickPositionListener {
        void onSectionSelected(int index);

        void onSectionReselected(int index);
    }
}
