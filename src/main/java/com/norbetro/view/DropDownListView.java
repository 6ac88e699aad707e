package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a "load more" footer. A tap on the footer (or, with auto load, reaching the end
 * of the list) calls the bottom listener; onBottomBegin shows the loading text and
 * onBottomComplete the default text again, or the no-more text when the load added no rows.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private TextView footerView;
    private boolean onBottomStyle;
    private boolean autoLoadOnBottom;
    private boolean loading;
    private int countAtBegin;
    private String footerDefaultText = "";
    private String footerLoadingText = "";
    private String footerNoMoreText = "";
    private View.OnClickListener onBottomListener;
    private OnScrollListener scrollListener;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading flag stops a second tap from starting another load before
                // onBottomComplete has run.
                if (onBottomListener != null && !loading) {
                    onBottomListener.onClick(v);
                }
            }
        });
        // The overridden setOnScrollListener below only stores the caller's listener. This view
        // stays the one the list calls, and passes each event on after its own check.
        super.setOnScrollListener(this);
    }

    /**
     * With the drop-down style the list can be pulled past its top.
     */
    public void setDropDownStyle(boolean dropDownStyle) {
        setOverScrollMode(dropDownStyle ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /**
     * Shows or removes the "load more" footer.
     */
    public void setOnBottomStyle(boolean onBottomStyle) {
        // Without this guard a second call with true would add the same footer view again.
        if (this.onBottomStyle == onBottomStyle) {
            return;
        }
        this.onBottomStyle = onBottomStyle;
        if (onBottomStyle) {
            // Added as not selectable, so the footer row takes no list selection; its clicks come
            // from its own listener.
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setFooterDefaultText(String text) {
        footerDefaultText = text;
        // A new text shows at once only if the footer is in the matching state; otherwise it waits
        // for the next state change.
        if (!loading) {
            footerView.setText(text);
        }
    }

    public void setFooterLoadingText(String text) {
        footerLoadingText = text;
        if (loading) {
            footerView.setText(text);
        }
    }

    public void setFooterNoMoreText(String text) {
        footerNoMoreText = text;
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        this.onBottomListener = listener;
    }

    public void onBottomBegin() {
        loading = true;
        ListAdapter adapter = getAdapter();
        // Remembered so onBottomComplete can tell whether the load added rows. Both counts come
        // from getAdapter(), so rows the list adds itself count the same both times.
        countAtBegin = adapter == null ? 0 : adapter.getCount();
        footerView.setText(footerLoadingText);
    }

    public void onBottomComplete() {
        loading = false;
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // An unchanged or smaller count means nothing was added, so the no-more text is shown.
        footerView.setText(count > countAtBegin ? footerDefaultText : footerNoMoreText);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > 0 keeps an empty list from loading. The check holds once the last row
        // is visible, and this callback fires on every scroll. The listener has to call
        // onBottomBegin, or each further callback calls it again.
        if (autoLoadOnBottom && onBottomStyle && !loading && onBottomListener != null
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottomListener.onClick(footerView);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
