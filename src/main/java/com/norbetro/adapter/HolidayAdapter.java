/*
 * Supplies the rows of a holiday list: each row shows a holiday's name, solar and lunar date,
 * weekday, date range with a red day count, a list of extra dates, and a countdown label relative
 * to today. setData installs the holiday list together with section titles and their start
 * positions, and these feed an ArraySectionIndexer. During binding, the indexer decides which rows
 * show a section header. getView inflates a row once, caches its child views in a
 * HolidayViewHolder kept in the view tag, and then bindView fills them. setIconVisibility changes
 * one flag that every row applies, then asks for a redraw.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.Holiday;
import com.norbetro.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HolidayAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until setData supplies non-empty data.
	 */
	private List<Holiday> days=new ArrayList<Holiday>();
	private Context context;
	private int iconVisibility= View.VISIBLE;
	/**
	 * Starts with no sections, so bindView can query it before setData has been called.
	 */
	private ArraySectionIndexer<String> sectionIndex;
	/**
	 * Prints month and day without leading zeros. For example, March 2 becomes "3月2日". formatDate,
	 * formatDateLabel and formatRange all share this formatter.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("M月d日", Locale.getDefault());
	public HolidayAdapter(Context context){
		this.context=context;
		sectionIndex=new ArraySectionIndexer<>(new String[]{},new int[]{});
	}
	@Override
	public int getCount() {
		return days == null ? 0 : days.size();
	}

	public Holiday getDay(int position) {
		// Returns null for any negative or too-large position instead of throwing, so getItem is
		// bounds-checked.
		return days != null && position >= 0 && position < days.size() ? days.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getDay(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolidayViewHolder holder;
		// A new row is inflated and its views are looked up only once. A recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {
			holder = new HolidayViewHolder();
			convertView = View.inflate(context, R.layout.item_holiday_official, null);
			holder.headerParent = convertView.findViewById(R.id.holiday_o_item_header_parent);
			holder.headerTitle = (TextView) convertView.findViewById(R.id.holiday_o_item_header_title_view);
			holder.date=(TextView)convertView.findViewById(R.id.holiday_o_item_date);
			holder.week=(TextView)convertView.findViewById(R.id.holiday_o_item_week);
			holder.name=(TextView)convertView.findViewById(R.id.holiday_o_item_name);
			holder.lunarDate=(TextView)convertView.findViewById(R.id.holiday_o_item_lunar_date);
			holder.duration=(TextView)convertView.findViewById(R.id.holiday_o_item_duration);
			holder.work=(TextView)convertView.findViewById(R.id.holiday_o_item_work);
			holder.calendar=convertView.findViewById(R.id.holiday_o_item_calendar);
			holder.leftDays=(TextView)convertView.findViewById(R.id.holiday_o_item_left_days);
			convertView.setTag(holder);
		} else {
			holder = (HolidayViewHolder) convertView.getTag();
		}
		// Indexes the list directly, so it depends on the list view asking only for positions
		// below getCount.
		Holiday day = days.get(position);
		bindView(holder,day,position);
		return convertView;
	}
	private void bindView(HolidayViewHolder holder,Holiday day,int position){
		if(holder==null||day==null){
			return;
		}
		holder.name.setText(day.getName());
		holder.lunarDate.setText(formatLunarDate(day.getHoliday()));
		holder.week.setText(CalendarUtil.getLongWeekName(day.getHoliday()));
		holder.date.setText(formatDate(day.getHoliday()));
		holder.duration.setText(formatRange(day));
		holder.work.setText(formatDates(day));
		// The in-range check comes first, so on any day inside the holiday the row says "假期中" and
		// no day difference is computed.
		if(day.isInRange(Calendar.getInstance())) {//在假期内
			holder.leftDays.setText("假期中");
		}else{
			// The sign of diff picks the label. For example, -3 gives "3天前", 0 gives "今天" and 5
			// gives "5天后".
			long diff = CalendarUtil.getDaysBetween(Calendar.getInstance().getTimeInMillis(),day.getHoliday().getTimeInMillis());
			String leftStr;
			if(diff<0){//过去了
				leftStr=Math.abs(diff)+"天前";
			}else if(diff==0){
				leftStr="今天";
			}else{
				leftStr=diff+"天后";
			}
			holder.leftDays.setText(leftStr);
		}

		// A row shows the header only when its section's start position is this row, so each
		// section gets a header on its first row and later rows hide it. A null title shows as
		// blank.
		int section = sectionIndex.getSectionForPosition(position);
		if (sectionIndex.getPositionForSection(section) == position) {
			holder.headerParent.setVisibility(View.VISIBLE);
			String title = sectionIndex.getSectionItem(section);
			holder.headerTitle.setText(title == null ? "" : title);
		} else {
			holder.headerParent.setVisibility(View.GONE);
		}

		// The same flag set by setIconVisibility applies to every row.
		holder.calendar.setVisibility(iconVisibility);
	}
	public void setIconVisibility(int iconVisibility){
		this.iconVisibility=iconVisibility;
		notifyDataSetChanged();
	}
	/**
	 * Null sections or positions throw at once. A null or empty day list is ignored, which keeps
	 * both the old data and the old section index.
	 */
	public void setData(List<Holiday> days, List<String> sections, List<Integer> sectionPositions){
		if (sections == null || sectionPositions == null) {
			throw new NullPointerException();
		}
		if(days!=null&&days.size()>0){
			this.days=days;
			// Unboxes the positions into an int array for the indexer, keeping them in the same
			// order as the section titles.
			int[] positions = new int[sectionPositions.size()];//convert section positions from a list to int[]
			for (int i = 0; i < sectionPositions.size(); i++) {
				positions[i] = sectionPositions.get(i);
			}
			sectionIndex = new ArraySectionIndexer(sections.toArray(new String[sections.size()]), positions);//convert sections from list to array
			notifyDataSetChanged();
		}
	}
	private String formatDate(Calendar calendar){
		return calendar==null?"":dateFormat.format(calendar.getTime());
	}
	private String formatDateLabel(Calendar calendar, boolean hasWeekday) {
		// With hasWeekday true the weekday goes in parentheses, as in "1月1日(weekday)". With false
		// it follows after a space.
		return calendar == null ? "" : hasWeekday ? dateFormat.format(calendar.getTime()) + "(" + CalendarUtil.getLongWeekName(calendar) + ")":dateFormat.format(calendar.getTime())+" "+CalendarUtil.getLongWeekName(calendar);
	}
	private CharSequence formatRange(Holiday day){
		if(day==null){
			return "";
		}
		String s=dateFormat.format(day.getHStart().getTime());
		String e=dateFormat.format(day.getHEnd().getTime());
		int count=day.getDayCount();

		SpannableStringBuilder sb=new SpannableStringBuilder();
		sb.append(s).append("~").append(e);
		sb.append(" ");
		// The red span covers only the count. For "1月1日~1月3日 " the start is 10, and the span runs
		// from 10 to 13 over "共3天".
		int start=sb.length();
		sb.append("共").append(String.valueOf(count)).append("天");
		int color=Color.parseColor("#e54545");
		sb.setSpan(new ForegroundColorSpan(color),start,sb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}
	private String formatDates(Holiday day){
		if (day==null) {
			return "无";
		}
		List<Calendar> dates = day.getEDates();
		if(dates==null||dates.size()<=0){
			return "无";
		}
		StringBuilder sb=new StringBuilder();
		boolean first=true;
		// Joins the labels with "、" and puts no separator before the first one. A null or empty
		// list gives "无".
		for (Calendar date : dates) {
			if (!first) {
				sb.append("、");
			} else {
				first = false;
			}
			sb.append(formatDateLabel(date, true));
		}
		return sb.toString();
	}
	private String formatLunarDate(Calendar calendar) {
		// Converts the solar date to lunar and then prefixes "农历". A null calendar gives an empty
		// string.
		return calendar == null ? "" : "农历" + LunarCalendar.formatLunarDate(LunarCalendar2.solarToLunar(calendar));
	}
	private class HolidayViewHolder {
		View headerParent;
		TextView headerTitle;
		TextView date;
		TextView week;
		TextView name;
		TextView lunarDate;
		TextView duration;
		TextView work;
		View calendar;
		TextView leftDays;
	}
}
