/*
 * Shows the solar-term list, where each DateInfo row displays its month-day date, long weekday
 * name, term label, lunar date and how many days remain. Rows are grouped into sections by an
 * ArraySectionIndexer built from the sectionTitles and sectionPositions arrays, and the first row
 * of each section shows an inline header with the section title. getHeaderState and
 * configureHeader serve the PinnedHeaderListView header: the first reports whether the pinned
 * header stays or slides out, the second sets its title. onScroll passes the first visible row to
 * the list so the pinned header follows scrolling. setTerms replaces the rows and the indexer
 * together.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.DateInfo;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 黄历-二十四节气界面adapter
 */
public class TwentyFourTermsAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private List<DateInfo> terms;
    private Context context;
    private ArraySectionIndexer<String> indexer;
    /**
     * The pattern has no zero padding, so month 3 day 5 prints as "3月5日".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", Locale.getDefault());

    public TwentyFourTermsAdapter(Context context, List<DateInfo> terms, String[] sectionTitles, int[] sectionPositions) {
        this.context = context;
        this.terms = terms;
        this.indexer = new ArraySectionIndexer<>(sectionTitles, sectionPositions);
    }

    private String formatDate(Calendar calendar) {
        return calendar == null ? "" : dateFormat.format(calendar.getTime());
    }

    private void initViews(View convertView, TermViewHolder viewHolder) {
        if (convertView == null || viewHolder == null) {
            return;
        }

        viewHolder.headerContainer = convertView.findViewById(R.id.twenty_four_st_item_header_parent);
        viewHolder.headerText = (TextView) convertView.findViewById(R.id.twenty_four_st_item_header_text_view);
        viewHolder.date = (TextView) convertView.findViewById(R.id.twenty_four_st_item_date);
        viewHolder.week = (TextView) convertView.findViewById(R.id.twenty_four_st_item_week);
        viewHolder.solarTermName = (TextView) convertView.findViewById(R.id.twenty_four_st_item_solar_term_name);
        viewHolder.lunarDate = (TextView) convertView.findViewById(R.id.twenty_four_st_item_lunar_date);
        viewHolder.leftDate = (TextView) convertView.findViewById(R.id.twenty_four_st_item_left_date);
    }

    /**
     * The inline header only appears on the row where its section begins. Other rows hide it,
     * which also clears a header left on a recycled view.
     */
    private void updateStickyHeader(TermViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }

        int index = indexer.getSectionForPosition(position);
        int pos = indexer.getPositionForSection(index);
        if (pos == position) {
            viewHolder.headerContainer.setVisibility(View.VISIBLE);
            String title = indexer.getSectionItem(index);
            viewHolder.headerText.setText(title == null ? "" : title);
        } else {
            viewHolder.headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The lunar date is only computed when the calendar is present. daysDiff maps to text:
     * negative gives empty, 0 gives "今天", 1 gives "明天", and larger values such as 5 give "5天后".
     */
    private void bindTerm(TermViewHolder viewHolder, DateInfo dateInfo, int position) {
        if (viewHolder == null || dateInfo == null) {
            return;
        }

        viewHolder.date.setText(formatDate(dateInfo.getCalendar()));
        viewHolder.week.setText(CalendarUtil.getLongWeekName(dateInfo.getCalendar()));
        viewHolder.solarTermName.setText(dateInfo.getLabel());
        if(dateInfo.getCalendar() != null) {
            String lunarDate = "农历" + LunarCalendar.formatLunarDate(LunarCalendar2.solarToLunar(dateInfo.getCalendar()));
            viewHolder.lunarDate.setText(lunarDate);
        }else{
            viewHolder.lunarDate.setText("");
        }

        long daysDiff = dateInfo.getDaysDiff();
        if (daysDiff < 0) {
            viewHolder.leftDate.setText("");
        } else if (daysDiff == 0) {
            viewHolder.leftDate.setText("今天");
        } else if (daysDiff == 1) {
            viewHolder.leftDate.setText("明天");
        } else {
            String text = daysDiff + "天后";
            viewHolder.leftDate.setText(text);
        }
    }

    /**
     * The field is read once, so the null check, the bounds check and the get all use the same
     * list even if setTerms swaps it in between.
     */
    public DateInfo getTerm(int position) {
        List<DateInfo> copyTerms = terms;
        return copyTerms != null && position >= 0 && position < copyTerms.size() ? copyTerms.get(position) : null;
    }

    @Override
    public void configureHeader(View header, int position, int alpha) {
        if (header == null) {
            return;
        }

        StickyHeaderHolder headerHolder = (StickyHeaderHolder) header.getTag();
        if (headerHolder == null) {
            headerHolder = new StickyHeaderHolder();
            headerHolder.text = (TextView) header.findViewById(R.id.twenty_four_st_sticky_header_text_view);
            headerHolder.textColors = headerHolder.text.getTextColors();
            headerHolder.background = header.getBackground();
            header.setTag(headerHolder);
        }

        int section = indexer.getSectionForPosition(position);
        String title = indexer.getSectionItem(section);
        headerHolder.text.setText(title == null ? "" : title);
    }

    /**
     * The list and indexer are replaced together so section lookups match the new rows before the
     * list redraws.
     */
    public void setTerms(List<DateInfo> terms, String[] sectionTitles, int[] sectionPositions) {
        this.terms = terms;
        indexer = new ArraySectionIndexer<>(sectionTitles, sectionPositions);
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderState(int position) {
        if (position < 0) {
            return 0;
        }

        int section = indexer.getSectionForPosition(position);
        int nextSectionFirstPosition = indexer.getPositionForSection(section + 1);
        if (nextSectionFirstPosition != -1 && position == nextSectionFirstPosition - 1) {
            return 2; // to make header slide up and out
        }

        return 1; //make header always visible
    }

    @Override
    public int getCount() {
        return terms == null ? 0 : terms.size();
    }

    @Override
    public Object getItem(int position) {
        return getTerm(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TermViewHolder();
            convertView = View.inflate(context, R.layout.item_twenty_four_solar_terms, null);
            initViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TermViewHolder) convertView.getTag();
        }

        // terms is indexed directly here, so position must be below getCount().
        DateInfo dateInfo = terms.get(position);
        bindTerm(viewHolder, dateInfo, position);
        updateStickyHeader(viewHolder, position);
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private static final class StickyHeaderHolder {
        TextView text;
        ColorStateList textColors;
        Drawable background;
    }

    private class TermViewHolder {
        View headerContainer;
        TextView headerText;

        TextView date;  //日期
        TextView week;
        TextView solarTermName; //节气名称
        TextView lunarDate; //农历日期
        TextView leftDate;  //剩余天数
    }
}
