/*
 * Shows every festival and solar term that falls on one date as a sectioned list, with a pinned
 * header and a side bar for jumping between sections. start or startBackToMain puts year, month
 * and day into the launch extras. onCreate then calls loadData, which rebuilds the date from those
 * extras and fills three parallel lists, and then initViews, which hands those lists to the
 * adapter and side bar. festivals and sectionCounts hold one entry per section, and dayItems holds
 * the cards of all sections in order, so loadData must finish before initViews reads them.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.FestivalDetailAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.festival.FestivalDao;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.festival.FestivalDetail;
import com.norbetro.festival.DreamEntry;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.model.DayInfo;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.TimeParser;
import com.norbetro.view.PinnedHeaderListView;
import com.norbetro.view.QuickPositionSideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FestivalsInDayActivity extends BaseActivity2 {

	private String title;
	/**
	 * Takes a single %d, filled in initViews with the number of sections and passed through
	 * Html.fromHtml.
	 */
	private String countFormat = "共%d个节日";
	private FestivalDetailAdapter adapter;
	/**
	 * All cards of all sections in one flat list; the adapter splits it using sectionCounts, so
	 * the order must match festivals.
	 */
	private List<FestivalDetail.DisplayCard> dayItems = new ArrayList<FestivalDetail.DisplayCard>();
	private List<DayInfo> festivals = new ArrayList<DayInfo>();
	/**
	 * Number of cards in each section, at the same index as its DayInfo in festivals.
	 */
	private List<Integer> sectionCounts = new ArrayList<Integer>();
	private PinnedHeaderListView listView;
	private QuickPositionSideBar sideBar;
	private View emptyView;
	/**
	 * The date being shown, set in loadData; addFestivalSection and formatFestivalTime both read
	 * it, so it must be set before they run.
	 */
	private Calendar calendar;

	/**
	 * 格式化节日时间
	 * @param year 年份
	 * @param time 时间字符串
	 * @return 格式化后的时间
	 */
	private String formatFestivalTime(int year, String time) {
		// Stays empty when the year is negative or the time text is empty, so the caller then gets
		// an empty detail.
		String formattedTime = "";
		
        // 检查年份是否有效且时间字符串不为空
        if (year >= 0 && !TextUtils.isEmpty(time)) {
            // 创建日期时间格式化器
            SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
            
            // 解析时间字符串为日历对象
            TimeParser parser = new TimeParser();
            // The clone below lets the hour and minute be overwritten without changing the shared
            // calendar; if parsing yields null, the clone keeps the time of day the calendar had
            // when loadData created it.
            Calendar calTime = parser.parseTime(year, time);
            
            // 复制当前日期对象，避免修改原对象
            Calendar cal = (Calendar) this.calendar.clone();
            
            // 如果解析成功，设置复制对象的时间
            if (calTime != null) {
                cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
            }
            
            // 格式化日历对象
            formattedTime = format.format(cal.getTime());
        }
        
        return formattedTime;
    }

	/**
	 * 添加节日
	 * @param items 节日分组列表
	 * @param festivalName 节日名称
	 * @param festivalId 节日ID
	 * @param type 类型
	 * @param festivalDates 节日日期列表
	 * @param sectionCounts 每个节日的卡片数量
	 */
	private void addFestivalSection(List<FestivalDetail.DisplayCard> items, String festivalName, int festivalId, int type, List<DayInfo> festivalDates, List<Integer> sectionCounts) {
		// 检查参数是否有效
		if (festivalDates == null || sectionCounts == null || items == null || festivalId < 0) {
			// Returning before any add keeps the three lists the same length, which the adapter
			// and side bar rely on.
			return;
		}

		// 获取节日详情
		FestivalDetail detail = FestivalDao.getFestivalDetail(this, festivalId);

		// 创建节日信息对象
		DayInfo festival = new DayInfo();
		// The DayInfo starts with the passed name, but it is only stored when details with cards
		// exist, so a festival without them adds no section at all.
		festival.setId(festivalId);
		festival.setType(type);
		festival.setDate(calendar);
		festival.setTitle(festivalName);

		// 如果获取详情成功，更新节日信息
		if (detail != null && detail.getCards() != null) {
			festival.setTitle(detail.getName());

			// 对于节气，格式化时间；对于其他节日，使用详情
			if (LunarCalendar.isTermId(festivalId)) {
				festival.setDetail(formatFestivalTime(calendar.get(Calendar.YEAR), detail.getName()));
			} else {
				festival.setDetail(detail.getDetail());
			}

			// 添加到列表
			items.addAll(detail.getCards());
			festivalDates.add(festival);
			sectionCounts.add(detail.getCards().size());
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 初始化日历
		calendar = Calendar.getInstance();
		// Each missing extra defaults to -1, and any one missing leaves today's date; the month is
		// zero-based, as start stores Calendar.MONTH.
		Intent intent = getIntent();
		if (intent != null) {
			int year = intent.getIntExtra("year", -1);
			int month = intent.getIntExtra("month", -1);
			int day = intent.getIntExtra("day", -1);
			if (year != -1 && month != -1 && day != -1) {
				calendar.set(year, month, day);
			}
		}

		// 清空数据
		dayItems.clear();
		festivals.clear();
		sectionCounts.clear();
		
		// 获取节假日列表和节气名称
		String termName;
		List<DreamEntry> list = FestivalDao2.listFestivals(this, calendar);
		String todayTerm = LunarCalendar2.getTermNameOf(calendar);
		boolean hasHolidays = false; // 是否有节假日
		boolean hasTerm = !TextUtils.isEmpty(todayTerm); // 当天是否有节气
		// termPending makes sure the solar term is added at most once, either in the loop or after
		// it.
		boolean termPending = hasTerm; // 节气是否尚未添加
		if (list != null && list.size() > 0) {
			hasHolidays = true;
			for (DreamEntry holiday : list) {
				// 节气尚未添加且当前节日排序值小于40时，先添加节气
				if (termPending && holiday.getLevel() < 40) {
					termName = todayTerm;
					addFestivalSection(dayItems, termName, LunarCalendar.getTermId(termName), 3, festivals, sectionCounts);
					termPending = false;
				}

				// 添加节假日
				termName = holiday.getName();
				addFestivalSection(dayItems, termName, holiday.getId(), holiday.getRank(), festivals, sectionCounts);
			}
		}
		if (termPending) {
			// 节气尚未添加，放在最后
			termName = todayTerm;
			addFestivalSection(dayItems, termName, LunarCalendar.getTermId(termName), 3, festivals, sectionCounts);
		}
		
		// 设置标题
		if (hasHolidays && hasTerm) {
			title = getString(R.string.festivals_format_in_day_all, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		} else if (hasHolidays) {
			title = getString(R.string.festivals_format_in_day_festival, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			title = getString(R.string.festivals_format_in_day_solarterm, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * 滚动到指定分组
	 * @param section 分组索引
	 */
	private void scrollToSection(int section) {
		// 获取分组位置
		int first = adapter.getSectionPosition(section);
		// 检查位置是否有效
		if (listView != null && first >= 0 && first < adapter.getCount()) {
			// 滚动到指定位置
			listView.setSelectionFromTop(first, -5);
		}
	}

	/**
	 * 启动节日详情页面
	 * @param context 上下文
	 * @param date 日期
	 */
	public static void start(Context context, Calendar date) {
		// 调用带参数的方法，不回到主页
		startBackToMain(context, date, false);
	}

	/**
	 * 启动节日详情页面，并设置是否回到主页
	 * @param context 上下文
	 * @param date 日期
	 * @param backToMain 是否回到主页
	 */
	public static void startBackToMain(Context context, Calendar date, boolean backToMain) {
		// 检查日期是否有效
		if (date != null) {
			// With a null date nothing is launched; the keys must match those loadData reads.
			HashMap<String, Object> extras = new HashMap<>();
			extras.put("backToMain", backToMain);
			extras.put("year", date.get(Calendar.YEAR));
			extras.put("month", date.get(Calendar.MONTH));
			extras.put("day", date.get(Calendar.DAY_OF_MONTH));
			CalendarUtil.startActivityWithExtras(context, FestivalsInDayActivity.class, extras);
		}
	}

	/**
	 * 初始化视图
	 * @param savedInstanceState 保存的实例状态
	 */
	protected void initViews(Bundle savedInstanceState) {
		// 返回按钮点击事件
		findViewById(R.id.festivals_in_day_top_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果设置了回到主页，启动主页
				if (backToMain) {
					// When launched with backToMain, the main screen is opened before this page
					// finishes.
					CalendarMainActivity.start2(FestivalsInDayActivity.this);
				}
				finish();
			}
		});
		
        // 设置节日数量文本
        TextView extraView = (TextView)findViewById(R.id.festivals_in_day_top_extra);
        // The count line is only made visible when there are two or more sections.
        extraView.setText(Html.fromHtml(String.format(Locale.getDefault(), countFormat, festivals.size())));
		// 如果节日数量大于1，显示该文本；否则隐藏
		extraView.setVisibility(festivals.size() > 1? View.VISIBLE : View.INVISIBLE);
		// 设置标题文本
		TextView titleView = (TextView)findViewById(R.id.festivals_in_day_top_title_view);
		titleView.setText(title);
		// 初始化適配器
		adapter = new FestivalDetailAdapter(this, dayItems, festivals, sectionCounts);
		// 启用固定头部
		adapter.setShowExtra(true);
		listView = (PinnedHeaderListView) findViewById(R.id.festivals_in_day_list_view);
		// Short-circuit evaluation means sectionCounts is only indexed when festivals has more
		// than one entry, so an empty day never reads it. The footer appears only when the last
		// section has at most one card.
		boolean showFooter = festivals.size() > 1 && sectionCounts.get(sectionCounts.size() - 1) <= 1;
		if (showFooter) {
			// The footer is added before setAdapter, which older ListView versions require.
			View footerView = getLayoutInflater().inflate(R.layout.view_festival_detail_card_footer, listView, false);
			listView.addFooterView(footerView);
		}
		
		listView.setAdapter(adapter);
		// 设置滚动监听器
		listView.setOnScrollListener(adapter);
		// 设置固定头部视图
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.view_festival_detail_card_header, listView, false));
		// 边栏显示各分组标题
		sideBar = (QuickPositionSideBar) findViewById(R.id.festivals_in_day_side_bar);
		// One side bar label per section, with a null entry shown as an empty string, so label
		// index i matches the section index that scrollToSection receives.
		String[] section = new String[festivals.size()];
		for (int i = 0; i < festivals.size(); i++) {
            section[i] = festivals.get(i) == null? "" : festivals.get(i).getTitle();
        }
		sideBar.setSections(section);
		// 设置边栏
		adapter.setSideBar(sideBar);

		// 空数据视图
		emptyView = findViewById(R.id.festivals_in_day_empty_layout);

		// 边栏监听器
		sideBar.setListener(new QuickPositionSideBar.QuickPositionListener() {
			@Override
			public void onSectionSelected(int section) {
				scrollToSection(section);
			}

			@Override
			public void onSectionReselected(int section) {
				scrollToSection(section);
			}
		});

		// The side bar only shows with two or more sections; with no cards, only the empty view is
		// shown.
		if (dayItems != null && dayItems.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (festivals.size() <= 1) {
				sideBar.setVisibility(View.INVISIBLE);
			} else {
				sideBar.setVisibility(View.VISIBLE);
			}
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.INVISIBLE);
			sideBar.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建时调用
	 * @param savedInstanceState 保存的实例状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content must be set before findViewById, and loadData must run before initViews, which
		// reads the filled lists.
		super.onCreate(savedInstanceState);
		// 设置内容视图
		setContentView(R.layout.activity_festivals_in_day);
		// 应用透明状态栏
		applyTransparentStatusBar();
		// 设置剪裁填充视图
		setClipPaddingView(findViewById(R.id.activity_title_bar));
		// 加载数据
		loadData();
		// 初始化视图
		initViews(savedInstanceState);
	}

}
