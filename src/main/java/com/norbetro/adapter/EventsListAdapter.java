/*
 * Turns a list of CalendarEvent into a sectioned list of three view types: date headers, event
 * rows and an optional history footer. setEvents clears the lists; classifyEvents then gives each
 * event an upcoming item when its next start is today or later, and a past item when its previous
 * start is before today. appendGroups splits each sorted list into runs of the same day and puts a
 * date header before each run. It also marks each row's place in its run, so bindNormalItem can
 * pick a top, middle, bottom or single background. setEvents reads the show flags, so they must be
 * set before it is called, and setEvents itself does not call notifyDataSetChanged.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.HistoryEventsActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.event.EventRepository;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EventsListAdapter extends BaseAdapter {
	/**
	 * One entry of the displayed list. itemType holds one of the viewType constants, and header
	 * and footer entries leave event null.
	 */
	public class ListItem implements Comparable<Object> {
		public int itemType;
		// 与今天相隔天数
		public long dayDiff;
		// 事件开始时间
		public long time;
		// 组内位置：组首是-1；中间是0；组尾是1；单独一个是2
		public int groupPosition;
		// 事件
		public CalendarEvent event;

		// 按照事件开始时间比较
		public int compareByTime(ListItem item) {
			// Compares explicitly rather than casting a difference of two longs to int, which
			// could overflow. Collections.sort uses it through compareTo, giving ascending start
			// time.
			if (time < item.time)
				return -1;
			else if (time > item.time)
				return 1;
			return 0;
		}

		/**
		 * Comparing with anything other than a ListItem throws ClassCastException.
		 */
		public int compareTo(Object o) {
			return this.compareByTime((ListItem) o);
		}
	}

	private class IntervalHolder {
		TextView dayLabel;
		TextView timeView;
	}

	private class NormalHolder {
		View container;
		TextView timeView;
		TextView titleView;
		TextView tagView;
		View divider;
		SwitchButton switchView;
	}

	private class FooterHolder {
		View historyView;
	}

	/**
	 * ListView requires every getItemViewType value to lie between 0 and getViewTypeCount minus 1,
	 * so these three codes must stay 0, 1 and 2.
	 */
	private final int viewTypeCount = 3;
	private final int viewTypeNormal = 0;
	private final int viewTypeInterval = 1;
	private final int viewTypeFooter = 2;

	private Context context;

	// 数据集
	private List<ListItem> upcomingItems = new ArrayList<ListItem>();
	private List<ListItem> pastItems = new ArrayList<ListItem>();
	/**
	 * items is what the list displays; setEvents rebuilds it from upcomingItems and pastItems.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();

	// 日期控制
	private SimpleDateFormat monthDayFormat;
	/**
	 * Both formats are built once with the default locale and reused by bindIntervalItem. The
	 * first omits the year and is used for dates in the current year.
	 */
	private SimpleDateFormat yearDayFormat;

	// 控制显示控制
	private boolean showUpcoming = false;
	/**
	 * Upcoming, past and footer start off, so a new adapter shows nothing until a caller enables
	 * one and calls setEvents. Switches start on.
	 */
	private boolean showPast = false;
	private boolean showFooter = false;
	private boolean showSwitches = true;

	public EventsListAdapter(Context context) {
		this.context = context;
		monthDayFormat = new SimpleDateFormat("M月d日 EE", Locale.getDefault());
		yearDayFormat = new SimpleDateFormat("yyyy年M月d日 EE",
				Locale.getDefault());
	}

	// 清空数据
	private void clearItems() {
		// Needed because classifyEvents appends to upcomingItems and pastItems rather than
		// replacing them.
		items.clear();
		upcomingItems.clear();
		pastItems.clear();
	}

	// 绑定底部历史事件
	private void bindFooter(FooterHolder holder, final ListItem item) {
		if (null == holder || null == item) {
			return;
		}
		// The footer entry carries no data. Tapping the view opens the history screen and records
		// an analytics event.
		holder.historyView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HistoryEventsActivity.start(context);
				Analytics.trackEvent(context,
						AnalyticsEvent.ANALYZE_EVENTS_LIST_HISTORY_SHOW);
			}
		});
	}

	// 绑定普通的事件条目
	private void bindNormalItem(NormalHolder holder, ListItem item) {
		if (null == holder || null == item || null == item.event) {
			return;
		}
		final CalendarEvent event = item.event;

		// Only the hour and minute of the occurrence are shown, in 24-hour form; the date comes
		// from the group's header above.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(item.time);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());

		holder.timeView.setText(timeFormat.format(c.getTime()));
		// An empty or null title shows a placeholder instead.
		holder.titleView
				.setText(TextUtils.isEmpty(event.getTitle()) ? "（无标题）" : event
						.getTitle());

		String typeName = event.getTypeName();
		if (!TextUtils.isEmpty(typeName)) {
			holder.tagView.setText(typeName);
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setVisibility(View.GONE);
		}

		// The divider is hidden first so that a recycled row never keeps it. It is shown only for
		// middle and bottom rows, that is, every row of a multi-row group except the first.
		// groupPosition 2, or any other value, gets the standalone background.
		holder.divider.setVisibility(View.GONE);
		if (item.groupPosition == -1) {
			holder.container
					.setBackgroundResource(R.drawable.events_list_normal_item_top_bg);
		} else if (item.groupPosition == 0) {
			holder.container
					.setBackgroundResource(R.drawable.events_list_normal_item_middle_bg);
			holder.divider.setVisibility(View.VISIBLE);
		} else if (item.groupPosition == 1) {
			holder.container
					.setBackgroundResource(R.drawable.events_list_normal_item_bottom_bg);
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.container
					.setBackgroundResource(R.drawable.events_list_normal_item_bg);
		}

		// The switch is checked when the event's method is 0. When showSwitches is false, the
		// switch is neither set nor given a listener here.
		if (showSwitches) {
			holder.switchView.setCheckedImmediatelyNoEvent(event.getMethod() == 0);
			holder.switchView
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The in-memory event changes only if the repository update reports
							// success: to 0 for on and -1 for off, so a later bind shows the
							// stored state. The analytics event is recorded either way.
							if (EventRepository.updateMethod(buttonView.getContext(),
									event.getId(), isChecked))
								event.setMethod(isChecked ? 0 : -1);
							Analytics
									.trackEvent(context,
											isChecked ? AnalyticsEvent.ANALYZE_EVENTS_LIST_SWITCH_OPEN
													: AnalyticsEvent.ANALYZE_EVENTS_LIST_SWITCH_CLOSE);
						}
					});
		}
	}

	// 绑定日期分隔
	private void bindIntervalItem(IntervalHolder holder, ListItem item) {
		if (null == holder || null == item) {
			return;
		}
		// diff is whole days from now to the header's time. Example: -1 gives the word for
		// yesterday and -2 the day before yesterday, while -5 gives "5天前". 0 gives today, 1
		// tomorrow, and 3 gives "3天后".
		long diff = CalendarUtil.getDaysBetween(System.currentTimeMillis(),
				item.time);
		if (diff < 0) {
			String dayString = "";
			if (diff == -1)
				dayString = "昨天";
			else if (diff == -2)
				dayString = "前天";
			else
				dayString = Math.abs(diff) + "天前";
			holder.dayLabel.setText(dayString);
		} else if (diff == 0)
			holder.dayLabel.setText("今天");
		else if (diff == 1)
			holder.dayLabel.setText("明天");
		else {
			String dayString = diff + "天后";
			holder.dayLabel.setText(dayString);
		}

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(item.time);
		boolean isSameYear = (cal.get(Calendar.YEAR) == Calendar.getInstance()
				.get(Calendar.YEAR));
		if (isSameYear)
			holder.timeView.setText(monthDayFormat.format(cal.getTime()));
		else
			holder.timeView.setText(yearDayFormat.format(cal.getTime()));
	}

	// 增加日期条头
	private void addDateHeader(List<ListItem> listItems, long time) {
		if (listItems == null) {
			return;
		}
		ListItem headerItem = new ListItem();
		// A header carries only the time of its day group's first event; bindIntervalItem derives
		// both its day label and its date from that time.
		headerItem.itemType = viewTypeInterval;
		headerItem.time = time;
		listItems.add(headerItem);
	}

	// 增加事件列表
	private void appendGroups(List<ListItem> listItems, List<ListItem> groupList) {
		if (listItems == null || groupList == null || groupList.size() <= 0) {
			return;
		}
		// Groups are runs of equal dayDiff, which relies on groupList being sorted. currDayDiff
		// starts at Long.MIN_VALUE, so the first item always opens a group. Example: dayDiffs [0,
		// 0, 0, 2] yield header, top (-1), middle (0), bottom (1), header, single (2).
		List<List<ListItem>> dayGroups = new ArrayList<List<ListItem>>();
		List<ListItem> currDayGroup = null;
		long currDayDiff = Long.MIN_VALUE;

		for (ListItem item : groupList) {
			if (currDayDiff != item.dayDiff) {
				// 判断这个组是否是一个新的组
				if (currDayGroup != null && currDayGroup.size() > 0) {
					dayGroups.add(currDayGroup);
				}
				currDayGroup = new ArrayList<ListItem>();
				currDayDiff = item.dayDiff;
			}
			if (currDayGroup == null)
				currDayGroup = new ArrayList<ListItem>();
			currDayGroup.add(item);
		}
		if (currDayGroup != null && currDayGroup.size() > 0)
			dayGroups.add(currDayGroup);

		for (List<ListItem> dayGroup : dayGroups) {
			if (dayGroup == null || dayGroup.size() <= 0) {
				continue;
			}
			ListItem item0 = dayGroup.get(0);
			// 添加日期条头
			addDateHeader(listItems, item0.time);

			if (dayGroup.size() == 1) {
				item0.groupPosition = 2;
				listItems.add(item0);
			} else {
				for (int i = 0; i < dayGroup.size(); i++) {
					ListItem item = dayGroup.get(i);
					if (i == 0) {
						// 第一个放置组开头的group
						item.groupPosition = -1;
					} else if (i == dayGroup.size() - 1) {
						// 最后一个放置组结尾的group
						item.groupPosition = 1;
					} else {
						item.groupPosition = 0;
					}
					listItems.add(item);
				}
			}
		}
	}

	// 事件分类
	private void classifyEvents(List<CalendarEvent> list) {
		if (list == null || list.size() <= 0)
			return;
		// One Calendar supplies "now" for both day differences, so every event in a pass is
		// measured against the same instant.
		final Calendar c = Calendar.getInstance();
		for (CalendarEvent event : list) {
			long nextTime = event.getNextStartTime();
			long diff = CalendarUtil.getDaysBetween(
					c.getTimeInMillis(), nextTime);
			if (diff >= 0) {
				// 未来或今天的事件
				ListItem item = new ListItem();
				item.itemType = viewTypeNormal;
				item.time = nextTime;
				item.dayDiff = diff;
				item.event = event;
				upcomingItems.add(item);
			}
			// The past item is built independently of the upcoming one, so an event whose next
			// start is today or later and whose previous start is before today produces one item
			// in each list.
			long lastTime = event.getPreviousStartTime();
			diff = CalendarUtil.getDaysBetween(c.getTimeInMillis(),
					lastTime);
			if (diff < 0) {
				// 过去的事件
				ListItem item = new ListItem();
				item.itemType = viewTypeNormal;
				item.time = lastTime;
				item.dayDiff = diff;
				item.event = event;
				pastItems.add(item);
			}
		}
		// Only lists that will be shown are sorted. Upcoming items sort ascending; past items sort
		// ascending and are then reversed, so the most recent comes first.
		if (showUpcoming) {
			Collections.sort(upcomingItems);
		}
		if (showPast) {
			Collections.sort(pastItems);
			Collections.reverse(pastItems);
		}
	}

	// 增加历史节点
	private void addHistoryFooter(List<ListItem> listItems) {
		if (listItems == null) {
			return;
		}
		ListItem footer = new ListItem();
		footer.itemType = viewTypeFooter;
		listItems.add(footer);
	}

	public ListItem getListItem(int position) {
		if (items == null || position < 0 || position >= items.size())
			return null;
		return items.get(position);
	}

	public void setEvents(List<CalendarEvent> list) {
		clearItems();
		classifyEvents(list);
		if (showUpcoming) {
			appendGroups(items, upcomingItems);
		}
		if (showPast) {
			appendGroups(items, pastItems);
		}
		// The footer needs at least one past item, even when past items themselves are not shown.
		if (showFooter && pastItems != null && pastItems.size() > 0) {
			addHistoryFooter(items);
		}
	}

	public void setShowUpcoming(boolean showUpcoming) {
		this.showUpcoming = showUpcoming;
	}

	public void setShowPast(boolean showPast) {
		this.showPast = showPast;
	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	public void setShowSwitches(boolean showSwitches) {
		this.showSwitches = showSwitches;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return getListItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// An out-of-range position reports the normal type.
		ListItem item = getListItem(position);
		if (item == null)
			return 0;
		else
			return item.itemType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == viewTypeNormal) {
			// 普通的事件条目
			NormalHolder holder = null;
			if (convertView == null) {
				holder = new NormalHolder();
				convertView = View.inflate(context,
						R.layout.item_all_events_list, null);
				holder.container = convertView
						.findViewById(R.id.event_item_normal_content_view);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.event_item_normal_time_view);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.event_item_normal_title_view);
				holder.tagView = (TextView) convertView
						.findViewById(R.id.event_item_normal_tag_view);
				holder.divider = (View) convertView
						.findViewById(R.id.event_item_normal_divider_view);
				holder.switchView = (SwitchButton) convertView
						.findViewById(R.id.event_item_normal_switch_view);
				convertView.setTag(holder);
			} else {
				holder = (NormalHolder) convertView.getTag();
			}
			bindNormalItem(holder, items.get(position));
		} else if (viewTypeInterval == getItemViewType(position)) {
			// 日期分隔条
			IntervalHolder holder = null;
			if (convertView == null) {
				holder = new IntervalHolder();
				convertView = View.inflate(context,
						R.layout.item_all_events_list_item_inteval, null);
				holder.dayLabel = (TextView) convertView
						.findViewById(R.id.event_item_interval_leftday_view);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.event_item_interval_time_view);
				convertView.setTag(holder);
			} else {
				holder = (IntervalHolder) convertView.getTag();
			}
			bindIntervalItem(holder, items.get(position));
		} else if (viewTypeFooter == getItemViewType(position)) {
			FooterHolder holder = null;
			if (convertView == null) {
				holder = new FooterHolder();
				convertView = View.inflate(context,
						R.layout.item_all_events_list_view_footer, null);
				holder.historyView = convertView
						.findViewById(R.id.event_show_history_view);
				convertView.setTag(holder);
			} else {
				holder = (FooterHolder) convertView.getTag();
			}
			bindFooter(holder, items.get(position));
		}
		return convertView;
	}

	public int getViewTypeCount() {
		return viewTypeCount;
	}

}
