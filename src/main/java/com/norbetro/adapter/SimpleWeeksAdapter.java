/*
 * Feeds a month calendar list with one MonthWeekView per week row and turns single taps on a row
 * into a selected date. monthAnchor (the month's first day), firstDayOfWeek and firstWeekStart
 * together define the rows. getCount asks CalendarUtil for the month's week count, and getView
 * offsets firstWeekStart by seven days per position. selectedDate is shared by selection, tap
 * handling and drawing. It is drawn, and reported to the listener, only when selectedMonth equals
 * monthAnchor's month. Touches reach onTouch, where the GestureDetector recognises a tap and the
 * week view maps the x coordinate to a day.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.event.EventCache;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.Logger;
import com.norbetro.view.MonthWeekView;

import java.util.Calendar;
import java.util.Locale;

public class SimpleWeeksAdapter extends BaseAdapter implements View.OnTouchListener {
	private GestureDetector gestureDetector;

	/**
	 * Start of the week that contains monthAnchor, so row 0 may begin in the previous month; it is
	 * recomputed whenever monthAnchor or firstDayOfWeek changes.
	 */
	private Calendar firstWeekStart;
	private Calendar monthAnchor;
	private Calendar selectedDate;
	/**
	 * Passed to setWeekData for every row; it starts at DEFAULT_ROW_HEIGHT, then initState and
	 * each month change overwrite it with the value from DisplayUtils.getWeekViewHeightAt.
	 */
	private int rowOffset;
	private Context context;
	private EventCache dayClickListener;
	private boolean showExtra;
	private int firstDayOfWeek;
	private OnDateSelectedListener dateListener;
	private Bitmap birthdayIcon;
	private Bitmap birthdayTodayIcon;
	private Bitmap workTodayIcon;
	private Bitmap workIcon;
	private Bitmap restTodayIcon;
	private Bitmap restIcon;
	private Bitmap eventIcon;
	private Bitmap eventTodayIcon;
	private static int DEFAULT_ROW_HEIGHT = 144;
	/**
	 * Month index compared against monthAnchor's month; -1 matches no month, so until
	 * updateWithMonth sets it no date is highlighted and the listener is never called.
	 */
	private int selectedMonth = -1;

	/**
	 * Order matters: initState needs context and sets firstDayOfWeek and current-month defaults,
	 * which setDate then replaces with the given month; a null firstMonthDay leaves the
	 * current-month state in place.
	 */
	public SimpleWeeksAdapter(Context context, Calendar firstMonthDay, Calendar selectedDate) {
		rowOffset = DEFAULT_ROW_HEIGHT;
		this.context = context;
		initState();
		loadIcons(context);
		setDate(firstMonthDay, selectedDate, firstDayOfWeek);
	}

	/**
	 * Each bitmap is decoded only while its field is still null, so repeated calls decode nothing
	 * twice; getView hands them all to every new week view.
	 */
	private void loadIcons(Context context) {
		if (birthdayIcon == null) {
			birthdayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_birthday);
		}
		if (birthdayTodayIcon == null) {
			birthdayTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_birthday_today);
		}
		
		if (workTodayIcon == null)
			workTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_work);
		if (workIcon == null) {
			workIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_work);
		}
		
		if (restTodayIcon == null)
			restTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_rest);
		if (restIcon == null) {
			restIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_rest);
		}
		
		if (eventIcon == null) {
			eventIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_event);
		}
		if (eventTodayIcon == null) {
			eventTodayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_icon_event_today);
		}
	}


	/**
	 * Only onSingleTapUp returns true, so the detector reports true to onTouch on a single tap and
	 * not on downs, scrolls or flings.
	 */
	private class SimpleGestureListener implements GestureDetector.OnGestureListener {

		SimpleGestureListener() {
			super();
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	/**
	 * Defaults to the current month in the default locale and selects its first day, before any
	 * caller-supplied month is applied.
	 */
	private void initState() {
		gestureDetector = new GestureDetector(context, new SimpleGestureListener());
		Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
		firstDayOfWeek = currentCalendar.getFirstDayOfWeek();
		monthAnchor = CalendarUtil.getMonthStart(currentCalendar.getTimeInMillis());
		selectedDate = (Calendar) monthAnchor.clone();
		
		rowOffset = DisplayUtils.getWeekViewHeightAt(context, monthAnchor.getTimeInMillis(), firstDayOfWeek);
		firstWeekStart = CalendarUtil.getWeekStartDay(monthAnchor.getTimeInMillis(), firstDayOfWeek);
	}

	/**
	 * With no explicit date, selects today when monthAnchor is in the current year and month, and
	 * otherwise the month's first day; an anchor in this month selects today, while an anchor in
	 * next month selects its day 1.
	 */
	private void resetSelection(Calendar date) {
		if (date != null) {
			selectDate(date);
		} else {
			int monthAnchorY = monthAnchor.get(Calendar.YEAR);
			int monthAnchorM = monthAnchor.get(Calendar.MONTH);
			Calendar current = Calendar.getInstance();
			if (current.get(Calendar.YEAR) == monthAnchorY && current.get(Calendar.MONTH) == monthAnchorM) {
				selectDate(current);
			} else {
				selectDate(monthAnchor);
			}
		}
	}

	protected void refresh() {
		notifyDataSetChanged();
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Calendar selectedDate);
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		dateListener = listener;
	}
	
	public void setDayClickListener(EventCache dayClickListener) {
		this.dayClickListener = dayClickListener;
	}

	/**
	 * A null date replaces selectedDate with a copy of monthAnchor; otherwise only the time is
	 * copied into the existing selectedDate, so the caller's Calendar is not kept. The listener
	 * receives the adapter's own instance, which later selections mutate.
	 */
	public void selectDate(Calendar date) {
		int monthAnchorM = monthAnchor.get(Calendar.MONTH);
		if (date == null) {
			selectedDate = (Calendar) monthAnchor.clone();
			if (dateListener != null && monthAnchorM == this.selectedMonth) {
				dateListener.onDateSelected(selectedDate);
			}
		} else {
			selectedDate.setTimeInMillis(date.getTimeInMillis());
			if (dateListener != null && monthAnchorM == this.selectedMonth) {
				dateListener.onDateSelected(selectedDate);
			}
		}
	}

	/**
	 * Clears selectedDate when CalendarUtil.isSameMonth says it is outside firstMonthDay's month.
	 * Row state is rebuilt only when the anchor day or the first weekday differs; an unchanged
	 * month just resets the selection. Nothing here calls notifyDataSetChanged.
	 */
	public void updateWithMonth(Calendar firstMonthDay, int firstDayOfWeek, int selectedMonth, Calendar selectedDate) {
		this.selectedMonth = selectedMonth;
		if (!CalendarUtil.isSameMonth(firstMonthDay, selectedDate))
			selectedDate = null;
		
		if (firstMonthDay == null) {
			resetSelection(selectedDate);
			return;
		}
		//判断是否更新firstMonthDay， firstDayOfWeek
		if (CalendarUtil.isSameDay(firstMonthDay, monthAnchor) && this.firstDayOfWeek == firstDayOfWeek) {
			resetSelection(selectedDate);
			return;
		}
		
		this.firstDayOfWeek = firstDayOfWeek;
		monthAnchor = CalendarUtil.getMonthStart(firstMonthDay.getTimeInMillis());
		
		rowOffset = DisplayUtils.getWeekViewHeightAt(context, firstMonthDay.getTimeInMillis(), this.firstDayOfWeek);
		firstWeekStart = CalendarUtil.getWeekStartDay(monthAnchor.getTimeInMillis(), this.firstDayOfWeek);
		
		resetSelection(selectedDate);
	}
	
	/**
	 * Unlike updateWithMonth, applies the month unconditionally and redraws; a null selectedDate
	 * keeps the previous selection.
	 */
	public void setDate(Calendar firstMonthDay, Calendar selectedDate, int firstDayOfWeek) {
		if (firstMonthDay == null) {
			Logger.logWarn("SimpleWeeksAdapter", "firstMonthDay are null! Cannot update adapter.");
			return;
		}
		
		this.firstDayOfWeek = firstDayOfWeek;
		if (selectedDate != null)
			this.selectedDate = (Calendar) selectedDate.clone();
		monthAnchor = CalendarUtil.getMonthStart(firstMonthDay.getTimeInMillis());
		
		rowOffset = DisplayUtils.getWeekViewHeightAt(context, monthAnchor.getTimeInMillis(), this.firstDayOfWeek);
		firstWeekStart = CalendarUtil.getWeekStartDay(monthAnchor.getTimeInMillis(), this.firstDayOfWeek);
		refresh();
	}
	
	public void setShowExtra(boolean showExtra) {
		this.showExtra = showExtra;
	}
	
	/**
	 * Carries the current selection's hour, minute and second onto the tapped day so only the date
	 * changes. It then selects the day, redraws, and records analytics, event tracking and a task
	 * event.
	 */
	protected void onDayTapped(Calendar calendar) {
		if (calendar != null) {
			calendar.set(Calendar.HOUR_OF_DAY, selectedDate.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, selectedDate.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, selectedDate.get(Calendar.SECOND));
			
			selectDate(calendar);
			notifyDataSetChanged();

			//统计数据点击日期
			Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_MP_MC_DATE_CLICK);
			
			//统计事件
			EventTracker.trackEvent(context, "XQLM_每日签到_月历表点击");
			
			TaskRegistry.dispatchEvent(context, "signin", -1001);
		}
	}
	
	/* BaseAdapter Implementation */
	
	@Override
	public int getCount() {
		// Uses five rows if monthAnchor is null.
		return (monthAnchor == null) ? 5 : CalendarUtil.getWeeksInMonth(monthAnchor.getTimeInMillis(), firstDayOfWeek);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    MonthWeekView weekView;
	    // Create the week view.
	    if (convertView != null) {
	    	weekView = (MonthWeekView) convertView;
	    } else {
	        weekView = new MonthWeekView(context);
	        weekView.setBitmaps(birthdayTodayIcon, birthdayIcon, workIcon, workTodayIcon, restIcon, restTodayIcon, eventTodayIcon, eventIcon);
	        weekView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT));
	        weekView.setClickable(true);
	        weekView.setOnTouchListener(this);
	    }

	    // Build the week
	    Calendar weekStart = (Calendar) firstWeekStart.clone();
	    // Row n starts 7·n days after firstWeekStart; row 2, for example, starts 14 days later.
	    weekStart.add(Calendar.DATE, position * 7);
	    
	    int m = monthAnchor.get(Calendar.MONTH);
	    // When monthAnchor's month differs from selectedMonth, rows get a null selection, so no
	    // day is highlighted.
	    if (selectedMonth != m) {
	    	weekView.setWeekData(dayClickListener, weekStart, null, rowOffset, m, showExtra);
		} else {
			weekView.setWeekData(dayClickListener, weekStart, selectedDate, rowOffset, m, showExtra);
		}
	    
	    weekView.requestLayout();

	    return weekView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes the touch only when the detector reports a tap, and other events return false
		// so the view's normal handling continues. A tap where getDateAt returns null is still
		// consumed.
		if (gestureDetector.onTouchEvent(event)) {
			MonthWeekView view = (MonthWeekView) v;
			Calendar touchedCal = view.getDateAt(event.getX());
			if (touchedCal != null) {
				onDayTapped(touchedCal);
			}
			return true;
		}

		return false;
	}
}
