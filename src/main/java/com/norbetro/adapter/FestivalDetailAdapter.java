/*
 * Feeds a PinnedHeaderListView with festival cards grouped by day, where sectionIndex maps flat
 * item positions to DayInfo sections built from per-section counts. A card shows its own section
 * header only when it is the first item of its section. The pinned header at the top is refreshed
 * by configureHeader as onScroll passes the first visible item to the list, and getHeaderState
 * tells the list when the next section meets it. When showExtra is set, the header's extra link
 * reports an analytics event and opens the year page for the section's type; an attached side bar
 * is kept on the current section.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.festival.FestivalDetail;
import com.norbetro.model.DayInfo;
import com.norbetro.view.FestivalCardView;
import com.norbetro.view.PinnedHeaderListView;
import com.norbetro.view.QuickPositionSideBar;

import java.util.List;

public class FestivalDetailAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context;
    private List<FestivalDetail.DisplayCard> items;

    /**
     * Off by default. It is read in bindHeader and configureHeader, so a change takes effect on
     * the next bind.
     */
    private boolean showExtra;

    private ArraySectionIndexer<DayInfo> sectionIndex;

    private QuickPositionSideBar sideBar;

    /**
     * counts[i] is the number of items in sections[i]; the list is unboxed into an int array for
     * ArraySectionIndexer. Both lists must be non-null. A null items list makes the count 0.
     */
    public FestivalDetailAdapter(Context context, List<FestivalDetail.DisplayCard> items, List<DayInfo> sections, List<Integer> counts) {
        if (sections == null || counts == null) {
            throw new IllegalArgumentException("sections or counts should not be null");
        }

        this.context = context;
        this.items = items;

        int[] countsArray = new int[counts.size()];
        for (int i = 0; i < counts.size(); i++) {
            countsArray[i] = counts.get(i);
        }

        this.sectionIndex = new ArraySectionIndexer<DayInfo>(sections.toArray(new DayInfo[sections.size()]), countsArray);
    }

    /**
     * Array form of the constructor, with no null check before the indexer is built.
     */
    public FestivalDetailAdapter(Context context, List<FestivalDetail.DisplayCard> items, DayInfo[] sections, int[] counts) {
        this.context = context;
        this.items = items;

        this.sectionIndex = new ArraySectionIndexer<DayInfo>(sections, counts);
    }

    /**
     * Shows the header inside a card only when position equals the first position of its own
     * section, as reported by the indexer. A missing DayInfo hides the header too.
     */
    private void bindHeader(FestivalCardView view, int position) {
        if (view == null) {
            return;
        }

        int section = sectionIndex.getSectionForPosition(position);
        int pos = sectionIndex.getPositionForSection(section);

        if (pos != position) {
            view.setHeadViewVisible(false);
        } else {
            final DayInfo info = sectionIndex.getSectionItem(section);
            if (info == null) {
                view.setHeadViewVisible(false);
            } else {
                view.setHeader(info.getTitle(), info.getDetail(), getExtraLabel(info.getType()));
                view.setHeadViewVisible(true);

                // The listener is set or cleared on every bind because card views are reused
                // across sections.
                if (showExtra) {
                    view.setExtraViewClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportExtraClick(info.getType());

                            FestivalDao2.openFestivalPage(context, info.getType());
                        }
                    });
                } else {
                    view.setExtraViewClickListener(null);
                }
            }
        }
    }

    /**
     * Types 0 and 1, and any unknown type, get the "view all festivals of the year" label. Type 2
     * gets the Buddhist calendar label and type 3 the solar terms label.
     */
    private String getExtraLabel(int cardType) {
        String label = "";

        switch (cardType) {
            case 0:
            case 1:
                label = "查看全年节日";
                break;
            case 2:
                label = "查看全年佛历";
                break;
            case 3:
                label = "查看全年节气";
                break;
            default:
                label = "查看全年节日";
                break;
        }

        return label;
    }

    /**
     * Maps the same types to analytics events. Unlike getExtraLabel, an unknown type sends
     * nothing.
     */
    private void reportExtraClick(int type) {
        AnalyticsEvent event = null;
        switch (type) {
            case 0:
            case 1:
                event = AnalyticsEvent.ANALYZE_EVENT_ALL_FESTIVAL_CLICK;
                break;
            case 3:
                event = AnalyticsEvent.ANALYZE_EVENT_ALL_SOLARTERM_CLICK;
                break;
            case 2:
                event = AnalyticsEvent.ANALYZE_EVENT_ALL_BUDDHIST_CLICK;
                break;
        }

        if (event != null) {
            Analytics.trackEvent(context, event);
        }
    }

    public FestivalDetail.DisplayCard getItemAt(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Fills the pinned header for the section that contains position, building its holder and
     * caching it in the header's tag on first use. The side bar moves to that section even when
     * the section has no DayInfo, in which case the header is hidden.
     */
    @Override
    public void configureHeader(View header, int position, int alpha) {
        if (header == null) {
            return;
        }

        SectionHeaderHolder holder = (SectionHeaderHolder) header.getTag();
        if (holder == null) {
            holder = new SectionHeaderHolder();

            holder.titleView = (TextView) header.findViewById(R.id.festival_card_header_name);
            holder.lunarView =  (TextView) header.findViewById(R.id.festival_card_header_lunar);
            holder.extraView = (TextView) header.findViewById(R.id.festival_card_header_extra);

            header.setTag(holder);
        }

        int section = sectionIndex.getSectionForPosition(position);
        if (sideBar != null) {
            sideBar.setCurrentPosition(section);
        }

        final DayInfo info = sectionIndex.getSectionItem(section);
        if (info == null) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);

            holder.titleView.setText(info.getTitle());

            String lunar = info.getDetail();
            // Uses the detail text when it is present and otherwise falls back to the lunar date.
            holder.lunarView.setText(TextUtils.isEmpty(lunar) ? info.getLunarDate() : lunar);

            if (showExtra) {
                holder.extraView.setVisibility(View.VISIBLE);

                int type = info.getType();
                holder.extraView.setText(getExtraLabel(type));

                holder.extraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportExtraClick(info.getType());
                        FestivalDao2.openFestivalPage(context, info.getType());
                    }
                });
            } else {
                holder.extraView.setVisibility(View.GONE);
                holder.extraView.setOnClickListener(null);
            }
        }
    }

    public void setSideBar(QuickPositionSideBar sideBar) {
        this.sideBar = sideBar;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    @Override
    public int getHeaderState(int position) {
        // A negative position returns 0. A -1 from the lookup of the next section is treated as
        // having no next section, so the state stays 1.
        if (position < 0) {
            return 0;
        }

        // 下一分组开始前的最后一项返回 2，其余返回 1
        int section = sectionIndex.getSectionForPosition(position);
        int pos = sectionIndex.getPositionForSection(section + 1);
        if (pos != -1 && position == (pos - 1)) {
            return 2;
        }

        return 1;
    }

    public int getSectionPosition(int section) {
        return sectionIndex.getPositionForSection(section);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Card views are created in code rather than inflated, and every reused view is filled
        // again with both content and header.
        if (view == null) {
            view = new FestivalCardView(context);
        }

        FestivalCardView cardView = (FestivalCardView) view;

        cardView.setContentData(items.get(position));

        bindHeader(cardView, position);

        return view;
    }

    /**
     * Runs as the list scrolls, re-pinning the header against the first visible item, and only
     * when the list is a PinnedHeaderListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof  PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Caches the pinned header's three text views, so findViewById runs once per header view.
     */
    private static final class SectionHeaderHolder {
        TextView titleView;
        TextView lunarView;
        TextView extraView;
    }
}
