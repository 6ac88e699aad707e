/*
 * Supplies the result rows of a lucky-day search. Each row shows one date as solar and lunar text
 * plus its weekday, with a section header when the entry is flagged. displayMode decides whether
 * solar or lunar text comes first and which title format the header uses. Each SelectionState's
 * index either grays the row out (index -1) or picks a label such as today, tomorrow or a number
 * of days ahead. Weekends get a red-tinted date in both cases.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.SelectionState;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.DatePickerDialog.CalendarType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LuckyDayInquiryResultAdapter extends BaseAdapter {
    private List<SelectionState> items = new ArrayList<>();
    /**
     * These four colors are resolved once in the constructor and reused on every bind.
     * mutedRedColor is the weekend color for grayed-out rows, and mainColor is the weekend color
     * for active rows.
     */
    private int mainColor;
    private int textColor;
    private int mutedRedColor;
    private int secondaryTextColor;
    private Context context;
    private CalendarType displayMode;
    public LuckyDayInquiryResultAdapter(Context context, CalendarType displayMode, List<SelectionState> items) {
        this.context = context;
        this.displayMode = displayMode;
        mainColor = context.getResources().getColor(R.color.colorMain);
        textColor = Color.parseColor("#333333");
        mutedRedColor = Color.parseColor("#73e54545");
        secondaryTextColor = context.getResources().getColor(R.color.lucky_inquiry_result_text_color);
        if (items != null) {
            this.items = items;
        }
    }
    private void bindItem(SelectionState result,LuckyDayResultViewHolder holder){
        if(result==null||holder==null){
            return;
        }
        // Reads the fields from a copy, so the Calendar held by the SelectionState is left as it
        // was.
        Calendar localDate = (Calendar) result.getDate().clone();
        int year = localDate.get(Calendar.YEAR);
        int month = localDate.get(Calendar.MONTH);
        int day = localDate.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = localDate.get(Calendar.DAY_OF_WEEK);
        //format calendar item---------------------------------------------------------
        // Title
        String solarTitle = year + "年" + (month + 1) + "月";
        // Calendar.MONTH counts from zero, hence the +1. For example, MONTH 0 with day 5 gives
        // "1月5日".
        String solarDate = (month + 1) + "月" + day + "日";
        String lunarTitle = LunarCalendar.formatLunarYear(LunarCalendar.solarToLunar(year, month, day));
        String lunarDate = LunarCalendar.getLunarDateOf(localDate);

        // part 1: header
        if (result.isChecked()) {//是否显示标题
            // The checked flag marks the rows that start a header. The title is a solar year-month
            // in SOLAR mode and a lunar year otherwise.
            holder.title.setText(displayMode == CalendarType.SOLAR ? solarTitle : lunarTitle);
            holder.titleContainer.setVisibility(View.VISIBLE);
        } else {
            holder.titleContainer.setVisibility(View.GONE);
        }
        // part 2: calendar
        if (displayMode == CalendarType.LUNAR) {//显示公历还是阴历
            // In LUNAR mode the lunar date is the main text and the solar date the secondary one.
            // Any other mode swaps them.
            holder.date1.setText(lunarDate);
            holder.date2.setText(solarDate);
        } else {
            holder.date1.setText(solarDate);
            holder.date2.setText(lunarDate);
        }
        holder.date3.setText(CalendarUtil.getLongWeekName(localDate));
        //index为-1时置灰，否则显示天数："今天"、"明天"、"X天后"
        int index=result.getIndex();
        // Every branch sets all three text colors, so a recycled row never keeps colors from an
        // earlier state.
        if(index==-1){
            if(dayOfWeek==Calendar.SATURDAY||dayOfWeek==Calendar.SUNDAY){//周六周日
                holder.date1.setTextColor(mutedRedColor);//泛红
            }else{
                holder.date1.setTextColor(secondaryTextColor);
            }
            holder.date2.setTextColor(secondaryTextColor);
            holder.date3.setTextColor(secondaryTextColor);//星期
            holder.daysAway.setVisibility(View.GONE);
        }else{
            if(dayOfWeek==Calendar.SATURDAY||dayOfWeek==Calendar.SUNDAY){//周六周日
                holder.date1.setTextColor(mainColor);//主色
            }else{
                holder.date1.setTextColor(textColor);
            }
                holder.date2.setTextColor(textColor);
                holder.date3.setTextColor(textColor);//星期
                holder.daysAway.setVisibility(View.VISIBLE);
                // The index picks the label. For example, 0 gives "今天", 1 gives "明天", 30 gives
                // "30天后", and 400 hides the label.
                if (index<=1) {
                    holder.daysAway.setText(index == 0 ? "今天" : "明天");
                } else if (index<=365) {//2~365天后
                    String dayAway=index+"天后";
                    holder.daysAway.setText(dayAway);
                }else{//超过365天不显示
                    holder.daysAway.setVisibility(View.GONE);
                }
        }


    }

    public SelectionState getResult(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * Clears the held list in place. When that list came from the caller, the caller's own list is
     * emptied as well.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the mode. Rows change after the next notifyDataSetChanged.
     */
    public void setDisplayMode(CalendarType displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A null list is ignored and the current results stay shown.
     */
    public void setItems(List<SelectionState> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LuckyDayResultViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_luckyday_inquiry_result, null);
            holder = new LuckyDayResultViewHolder();
            holder.titleContainer=convertView.findViewById(R.id.lucky_inquiry_title_container);
            holder.title = (TextView) convertView.findViewById(R.id.lucky_inquiry_title);
            holder.date1 = (TextView) convertView.findViewById(R.id.lucky_inquiry_date1);
            holder.date2 = (TextView) convertView.findViewById(R.id.lucky_inquiry_date2);
            holder.date3 = (TextView) convertView.findViewById(R.id.lucky_inquiry_date3);
            holder.daysAway = (TextView) convertView.findViewById(R.id.lucky_inquiry_days_away);
            convertView.setTag(holder);
        } else {
            holder = (LuckyDayResultViewHolder) convertView.getTag();
        }
        // Indexes items directly, so only positions below getCount can be requested.
        bindItem(items.get(position),holder);
        return convertView;
    }

    private class LuckyDayResultViewHolder {
        View titleContainer;
        TextView title;
        TextView date1;
        TextView date2;
        TextView date3;
        TextView daysAway;
    }

}
