/*
 * Runs the main calendar screen: a three-page month pager over a scrolling column of panels that
 * follow the selected day (date title, huangli, festivals, events, weather, fortune), plus several
 * advert views, popups and guides. A day tap arrives through onDateSelected and either refreshes
 * the panels in place or moves the pager; when the pager settles, onPageScrollStateChanged
 * schedules message 101010, and onHandleMessage answers it with refreshAll. The fields today,
 * selectedDate, todayPosition, pageOffsetDays, currentPosition and currentPageIndex are the shared
 * state that setCurrentPage and updatePageOffset keep in step with the pager. Two broadcast
 * receivers and onResume bring that state and the panels back in line after outside changes.
 * onCreate must call initData before initViews and initCalendarPager, because both read the dates,
 * eventManager and the views those steps set up.
 */
package com.norbetro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.ast.info.Constants;
import com.ast.info.activity.ADActivity;
import com.norbetro.R;
import com.norbetro.active.MyAppActiveHelper;
import com.norbetro.adapter.InfinitePagerAdapter;
import com.norbetro.adapter.SimpleWeeksAdapter;
import com.norbetro.adapter.ViewPagerAdapter;
import com.norbetro.alerts.AlertService;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.AdverManager;
import com.norbetro.data.CacheHelper;
import com.norbetro.data.CalendarUpdater;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.FortuneNotifier;
import com.norbetro.data.NotificationSettings;
import com.norbetro.data.ResidentNotificationHelper;
import com.norbetro.data.TaskApi;
import com.norbetro.data.UserInfoManager;
import com.norbetro.event.AlarmDialogHelper;
import com.norbetro.event.EventCache;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.CalendarEvent;
import com.norbetro.model.FortuneProfile;
import com.norbetro.model.Task;
import com.norbetro.notification.NotificationUtils;
import com.norbetro.planet.PlanetSdkHelper;
import com.norbetro.insertad.AdLoader;
import com.norbetro.insertad.InsertAdHelper;
import com.norbetro.push.PushRouter;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.BubbleConfig;
import com.norbetro.task.TaskRegistry;
import com.norbetro.update.UpdateChecker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.NoviceGuidance;
import com.norbetro.view.CustomScrollView;
import com.norbetro.view.DatePickerDialog;
import com.norbetro.view.ExpandedListView;
import com.norbetro.view.FestivalsView;
import com.norbetro.view.FortuneMainView;
import com.norbetro.view.HuangLiView;
import com.norbetro.view.InfiniteViewPager;
import com.norbetro.view.InformationLayout;
import com.norbetro.view.MaskableImageView;
import com.norbetro.view.OptimizeAdverView;
import com.norbetro.view.OptimizeIconView;
import com.norbetro.view.PictureAdverView;
import com.norbetro.view.TextualAdverView;
import com.norbetro.view.WeatherView;
import com.norbetro.view.WeekView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the pager's page callbacks, the click handler for the title and panel views, and the
 * day-tap callback that each month adapter fires.
 */
public class CalendarMainActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener,
		View.OnClickListener, SimpleWeeksAdapter.OnDateSelectedListener {
	private View titleBarView;
	private View weekHeaderView;
	private CustomScrollView scrollView;
	private LinearLayout scrollContentLayout;
	private InfiniteViewPager viewPager;
	private MaskableImageView dateExtraImage;
	private TextView dateText;
	private TextView dateExtraText;
	private InformationLayout informationLayout;

	private EventCache eventManager;

	private WeatherView weatherView;
	/**
	 * Exactly three list views are reused for every month; a pager position maps to a slot through
	 * getRealPosition, and refreshPages picks neighbours modulo this length.
	 */
	private ListView[] listViews = new ListView[3];
	/**
	 * One adapter per list view, in the same slot order, so monthAdapters[i] always draws
	 * listViews[i].
	 */
	private SimpleWeeksAdapter[] monthAdapters = new SimpleWeeksAdapter[3];
	private View mDarkMaskView;

	private LinearLayout eventsListLayout;
	private PictureAdverView pictureAdver;
	private OptimizeAdverView augustAdver;
	private OptimizeIconView huangliIconAdver;
	private OptimizeIconView titleIconAdver;
	private OptimizeIconView floatingAdver;
	private View backTodayView;
	private TextualAdverView textualAdver;
	private WeekView weekView;

	private PopupWindow menuPopup;
	private ObjectAnimator dateAnimator;
	private FestivalsView festivalsView;
	private HuangLiView huangLiView;
	private View huangEventLayout;
	private FortuneMainView fortuneView;
	private Typeface typeface;

	private View moreView;
	private View animBgView;
	/**
	 * The calendar day this screen treats as today; onResume and dateChangeReceiver compare it
	 * with the clock to notice a day change.
	 */
	private Calendar today;
	private Calendar selectedDate;
	/**
	 * First weekday setting read from CalendarUtil; passed to every adapter and used to count week
	 * rows while scrolling.
	 */
	private int baseDay;
	/**
	 * Month index of today, as CalendarUtil.getMonthIndex returns it; pager positions are counted
	 * as month offsets from this index.
	 */
	private int todayPosition;
	/**
	 * Month index of the page on screen; getCurrentPageCalendar feeds it to getMonthCalendar, and
	 * setCurrentPage keeps it within 0 and getMonthCount() minus one.
	 */
	private int pageOffsetDays;

	/**
	 * Set by setSelectedDate for a jump without smooth scrolling; onPageSelected consumes it to
	 * refresh at once instead of pulsing the title.
	 */
	private boolean skipAnimation;
	/**
	 * Adapter position of the page on screen, including the pager's offset amount; onPageSelected
	 * ignores a position equal to this one.
	 */
	private int currentPosition;
	private int currentPageIndex;
	/**
	 * Guards initCalendarPager against running twice and keeps refreshPages from touching adapters
	 * before they exist.
	 */
	private boolean pagesInitialized;
	private View fortuneGuideBottom;
	private PopupWindow fortuneGuidePopup;

	/**
	 * Pixel height of one week row, read once in initData and used by the sticky-week scroll logic
	 * and week snapping.
	 */
	private int weekRowHeight;
	private int weekHeaderHeight;
	/**
	 * Delay before refreshAll after a page swipe settles; getFetchDelay picks it from the device
	 * speed.
	 */
	private long refreshDelay;

	/**
	 * Last touch-down point on the add-reminder row, recorded by its touch listener and handed to
	 * EventTracker.trackClick with the click.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Raw scrollTo extra from the launching intent; handleIntentExtras scrolls by it and
	 * showGuideOverlay maps it through toGuideKey.
	 */
	private String scrollTarget;
	/**
	 * Held in a one-element array so NoviceGuidance and the guide callbacks can share and flip the
	 * same flag; onBackPressed is blocked while it is true.
	 */
	private boolean[] guideShowing = { false };

	/**
	 * True while the fortune guide is still owed; the scroll listener clears it once the fortune
	 * panel has been reached.
	 */
	private boolean showFortuneGuide;
	private boolean fortuneOpened;
	/**
	 * True when the intent extras matched the push condition in handleIntentExtras;
	 * showAdPopupIfNeeded skips its popup when this is set.
	 */
	private boolean fromPush;
	/**
	 * True when the latest intent carried a data Uri; it also suppresses the task popup.
	 */
	private boolean launchedFromLink;
	/**
	 * Set while an intent is being handled and cleared in onPause, so the bubble tip in onResume
	 * is not shown over intent-driven navigation.
	 */
	private boolean handlingIntent;
	private boolean fromTaskList = false;
	/**
	 * Registered in onResume and removed in onPause; it also hears the once-a-minute time tick but
	 * acts only when the calendar day no longer matches today, then posts a full reset to the
	 * handler.
	 */
	private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!CalendarUtil.isSameDay(Calendar.getInstance(), today)) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						CalendarUpdater.requestUpdates(CalendarMainActivity.this);
						resetToToday();
						updateCalendarSettings();
					}
				});
			}
		}
	};
	/**
	 * Registered in onCreate and removed in onDestroy, so app broadcasts are still handled while
	 * the screen is paused. The filter also lists the date and time actions, which fall to the
	 * default branch here.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				String action = intent.getAction();
				switch (action) {
					case "action_refresh_main_view_norbetro":
						refreshAll();
						refreshPictureAdver();
						break;
					case "action_refresh_city_name_norbetro":
						if (weatherView != null) {
							weatherView.refreshCity();
						}
						break;
					case "action_city_db_updated_norbetro":
						break;
					case "action_refresh_fortune_norbetro":
						refreshFortuneView();
						NotificationUtils.refreshResident(context, true);
						break;
					case "action_refresh_city_weather_norbetro":
						refreshWeatherView();
						// A null date makes refreshPagesForDate redraw the adapters without
						// changing their selection.
						refreshPagesForDate((Calendar) null);
						NotificationUtils.refreshResident(context, true);
						break;
					case "action_refresh_huangli_norbetro":
						if (selectedDate != null) {
							updateHuangLiDate(selectedDate);
						}
						NotificationUtils.refreshResident(context, true);
						break;
					case "action_dream_db_updated_norbetro":
						break;
					case "action_day_update_finished_norbetro":
						// The task popup takes precedence; the bubble tip is scheduled only when
						// no popup is being shown and BubbleConfig allows it.
						if (!showAdPopupIfNeeded()) {
							if (BubbleConfig.shouldShowBubble(context)) {
								// Goes through postDelayedTask, so repeated broadcasts leave at
								// most one pending tip.
								postDelayedTask(delayedAdRunnable, 4000);
							}
						}
						break;
					case "action_event_info_changed_norbetro":
						startBackgroundTasks();
						NotificationUtils.refreshResident(context, true);
						break;
					case "action_user_city_changed_norbetro":
						refreshWeather();
						refreshPagesForDate((Calendar) null);
						NotificationUtils.refreshResident(context, true);
						break;
					default:
						break;
				}
			}
		}
	};
	/**
	 * Shared by all five popup menu rows. Each case opens its screen and closes the menu; the
	 * analytics event is sent after the switch, so an id not listed here tracks nothing.
	 */
	private View.OnClickListener popupMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AnalyticsEvent event = null;
			switch (view.getId()) {
				case R.id.popup_menu_holiday_official:
					event = AnalyticsEvent.ANALYZE_EVENT_MP_HOLIDAY_CLICK;
					HolidayOfficialActivity.start(CalendarMainActivity.this);
					dismissMenu();
					break;
				case R.id.popup_menu_settings:
					event = AnalyticsEvent.ANALYZE_EVENT_MP_SETTING_CLICK;
					SettingsActivity.SettingsLauncher.launch(CalendarMainActivity.this);
					dismissMenu();
					break;
				case R.id.popup_menu_events:
					event = AnalyticsEvent.ANALYZE_EVENT_POP_REMINDER_DAY_CLICK;
					EventTracker.trackEvent(CalendarMainActivity.this,
							"");
					AllEventsActivity.start(CalendarMainActivity.this);
					dismissMenu();
					break;
				case R.id.popup_menu_feedback:
					event = AnalyticsEvent.ANALYZE_EVENT_MP_FEEDBACK_CLICK;
					FeedbackActivity.open(CalendarMainActivity.this);
					dismissMenu();
					break;
				case R.id.popup_menu_money:
					event = AnalyticsEvent.ANALYZE_EVENT_MP_MONEY_CLICK;
					// Storing true hides the red dot: setupMoneyMenuItem shows the dot only while
					// isXqlmPointShow returns false.
					NotificationSettings.setXqlmPointShow(
							CalendarMainActivity.this, true);
					TaskCenterActivity.start(CalendarMainActivity.this);
					trackMoneyClick(view);
					dismissMenu();
					break;
			}
			if (event != null) {
				Analytics.trackEvent(CalendarMainActivity.this, event);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_main);
		applyTransparentStatusBar();
		titleBarView = findViewById(R.id.activity_title_bar);
		setClipPaddingView(titleBarView);
		setSwipeBackEnable(false);
		restoreXqlmEnable();
		// Prepare
		initData();
		initViews();
		initCalendarPager();
		// Message ids handled in onHandleMessage: 102020 clears the cache and claims the active
		// reward, 102040 loads the ads, 103030 runs the update check; the 200, 300 and 400 ms
		// delays spread them out after first display.
		sendEmptyDelayed(102020, 200);
		sendEmptyDelayed(102040, 300);
		sendEmptyDelayed(103030, 400);
		scheduleDelayedInit();
		// Comes after initViews because handleNewIntent posts through scrollView, and after
		// initCalendarPager because a date extra moves the pager.
		handleNewIntent(getIntent());
		registerRefreshReceiver();
		checkFortuneGuide();
		checkSignInNotification();
		syncUserCenter();
		Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MP_LAUNCH);
	}

	/**
	 * Called when the clock has moved to another day: resets the first weekday, today, the
	 * selection and today's month index, then moves the pager back to the current month.
	 */
	private void resetToToday() {
		baseDay = CalendarUtil.getFirstDayOfWeek();
		today = Calendar.getInstance();
		selectedDate = Calendar.getInstance();
		todayPosition = CalendarUtil.getMonthIndex(selectedDate);
		// Set focus page to today
		int infinitePosition = CalendarUtil.getMonthsBetween(today.getTimeInMillis(),
				selectedDate.getTimeInMillis());
		// The offsets must be updated before refreshAll, so that refreshPages fills the three
		// slots around the current month and not the old page.
		updatePageOffset(infinitePosition);
		refreshAll();
		viewPager.setCurrentItem(infinitePosition);
	}

	private void initEventsListView() {
		eventsListLayout = (LinearLayout) findViewById(R.id.events_info_list_view);
	}

	/**
	 * Rebuilds the event rows for selectedDate from scratch each time. With events or without, the
	 * add-reminder row is appended last, except when eventManager is null, where the list is only
	 * cleared.
	 */
	private void refreshEventInfoList() {
		eventsListLayout.removeAllViews();
		if (eventManager == null) {
			return;
		}
		List<CalendarEvent> events = eventManager.getEventsOn(this, selectedDate);
		if (events != null && events.size() > 0) {

			for (CalendarEvent event : events) {
				View eventItem = LayoutInflater.from(this).inflate(R.layout.item_event_info, null);

				TextView titleText = (TextView) eventItem.findViewById(R.id.event_title_view);
				TextView daysText = (TextView) eventItem.findViewById(R.id.event_left_days_view);
				// 标题
				String title = event.getTitle();
				if (TextUtils.isEmpty(title)) {
					title = "";
				}
				titleText.setText(title);
				// 距离天数
				long daysInterval = CalendarUtil.getDaysBetween(today.getTimeInMillis(), selectedDate.getTimeInMillis());
				String daysTipText = "";
				if (daysInterval >= 0) {
					if (daysInterval == 0) {
						daysTipText = "";
					} else if (daysInterval == 1) {
						daysTipText = "";
					} else if (daysInterval <= 365) {
						daysTipText = Math.abs(daysInterval) + "";
					}
				}
				daysText.setText(Html.fromHtml(daysTipText));
				// The event rides on the row's tag, so the one listener body below can read back
				// whichever event was clicked.
				eventItem.setTag(event);
				eventItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CalendarEvent itemEvent = (CalendarEvent) v.getTag();
						if (itemEvent != null) {
							EditEventInfoActivity.start(v.getContext(), itemEvent.getId());
							Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_MP_EVENTS_ITEM_CLICK);
						}
					}
				});
				eventsListLayout.addView(eventItem);
			}
			addReminderItem(eventsListLayout);
		} else {
			addReminderItem(eventsListLayout);
		}
	}

	private void refreshFortuneView() {
		if (fortuneView != null) {
			fortuneView.updateDate(selectedDate);
		}
	}

	private void refreshWeatherView() {
		if (weatherView != null) {
			weatherView.refresh();
		}
	}

	private void refreshFestivals() {
		if (festivalsView != null) {
			festivalsView.setDate(selectedDate);
		}
	}

	/**
	 * Returns 140 ms on a device CalendarUtil reports as slow and 40 ms otherwise; it becomes
	 * refreshDelay, the wait after a page swipe settles.
	 */
	private long getFetchDelay() {
		return CalendarUtil.isSlowDevice(this) ? 140 : 40;
	}

	private void clearCache() {
		CacheHelper.clear(getApplicationContext());
	}

	/**
	 * Offline, it rebuilds the ad views from what is already stored. Online, it requests fresh
	 * ads; on success it saves them first so the refresh reads the new set. Success and failure
	 * both refresh the views and then try the popup.
	 */
	private void loadLunarAd() {
		if (!AppUtils.isNetworkAvailable(this)) {
			refreshAdvertisements();
			return;
		}

		AdverManager.requestAds(this, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AdverManager.saveAds(CalendarMainActivity.this, response);
				refreshAdvertisements();
				showPopupIfNeeded();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshAdvertisements();
				Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_MP_LUNAR_AD_REQUEST_FAIL);
				showPopupIfNeeded();
			}
		});
	}

	/**
	 * With the xqlm feature on, the interstitial is shown only when tryShowNewUserAd reports that
	 * nothing was shown; with it off, the interstitial is always shown.
	 */
	private void showPopupIfNeeded() {
		boolean showPopup =  ConfigPrefs.isXqlmEnabled(this)
				? !tryShowNewUserAd() : true;
		if (showPopup) {
			showInterstitialAd("main");
		}
	}

	/**
	 * Refreshes every ad area at once; called after stored or freshly fetched ads are available.
	 */
	private void refreshAdvertisements() {
		refreshInformationLayout();
		reloadIconAdvers();
		refreshPictureAdverCache();
		refreshOptimizeAdver();
		refreshTextualAdver();
	}

	private void refreshPictureAdver() {
		if (pictureAdver != null) {
			pictureAdver.refreshAdverts();
		}
	}

	private void refreshPictureAdverCache() {
		if (pictureAdver != null) {
			pictureAdver.refreshAdverts();
		}
	}

	private void refreshOptimizeAdver() {
		if (augustAdver != null) {
			augustAdver.reload();
		}
	}

	private void refreshTextualAdver() {
		if (textualAdver != null) {
			textualAdver.loadAd();
		}
	}


	/**
	 * The three icon advert views reload independently; any view that was not found is skipped.
	 */
	private void reloadIconAdvers() {
		if (huangliIconAdver != null) {
			huangliIconAdver.reload();
		}
		if (titleIconAdver != null) {
			titleIconAdver.reload();
		}
		if (floatingAdver != null) {
			floatingAdver.reload();
		}
	}

	/**
	 * Paired with resumeAdvers and destroyAdvers: auto play pauses in onPause, restarts from the
	 * runnable posted in onResume, and stops in onDestroy.
	 */
	private void pauseAdvers() {
		if (augustAdver != null) {
			augustAdver.pauseAutoPlay();
		}
		if (huangliIconAdver != null) {
			huangliIconAdver.pauseAutoPlay();
		}
		if (titleIconAdver != null) {
			titleIconAdver.pauseAutoPlay();
		}
		if (floatingAdver != null) {
			floatingAdver.pauseAutoPlay();
		}
	}

	private void resumeAdvers() {
		if (augustAdver != null) {
			augustAdver.startAutoPlay();
		}
		if (huangliIconAdver != null) {
			huangliIconAdver.startAutoPlay();
		}
		if (titleIconAdver != null) {
			titleIconAdver.startAutoPlay();
		}
		if (floatingAdver != null) {
			floatingAdver.startAutoPlay();
		}
	}

	private void destroyAdvers() {
		if (augustAdver != null) {
			augustAdver.stopAutoPlay();
		}
		if (huangliIconAdver != null) {
			huangliIconAdver.stopAutoPlay();
		}
		if (titleIconAdver != null) {
			titleIconAdver.stopAutoPlay();
		}
		if (floatingAdver != null) {
			floatingAdver.stopAutoPlay();
		}
	}

	/**
	 * The information view is set to GONE in initViews, and loading content here does not change
	 * that visibility.
	 */
	private void refreshInformationLayout() {
		informationLayout.loadInformation();
	}

	/**
	 * Runs after an intent-driven scroll. It does nothing while the update dialog is up or when
	 * scrollTo maps to no guide. Otherwise it cancels the pending bubble tips and hides the tip
	 * and the new-user ad, so the guide shows alone. Each guide's dismiss callback clears
	 * guideShowing[0], which lets the back key work again.
	 */
	private void showGuideOverlay() {
		if (pageStateChecker != null && pageStateChecker.isUpdateDialogShowing()) {
			return;
		}

		String guideScrollTarget = toGuideKey(scrollTarget);
		if(TextUtils.isEmpty(guideScrollTarget)) {
			return;
		}
		removeRunnable(delayedGuideRunnable);
		removeRunnable(delayedAdRunnable);
		dismissTip();
		dismissNewUserAd();
		// A one-element array so the anonymous callbacks below could read the chosen view; each
		// branch fills it before calling showGuide.
		final View[] targetView = { null };
		if (TextUtils.equals(guideScrollTarget, "fortune")) {
			targetView[0] = fortuneView;
			TaskRegistry.dispatchEventText(this, "fortune", -5, null);
			NoviceGuidance.showGuide(guideShowing, fromTaskList, guideScrollTarget, this, targetView[0], new NoviceGuidance.GuideCallback() {
				@Override
				public void onDismiss() {
					if (guideShowing != null && guideShowing.length > 0) {
						guideShowing[0] = false;
					}
					TaskRegistry.dispatchEventText(CalendarMainActivity.this, "fortune", -5, "guide");
					// Without a stored profile the user is sent to fill in their information
					// first; with one, straight to the fortune detail.
					if (UserInfoManager.getUserInfo(CalendarMainActivity.this) == null) {
						UserInformationActivity.launchWithType(CalendarMainActivity.this, 0,
								false, true);
					} else {
						FortuneDetailActivity.startFromGuide(CalendarMainActivity.this, false);
					}
					EventTracker.trackEvent(CalendarMainActivity.this, "测周运_新手引导蒙层_主页点击");
				}
			});
		} else if (TextUtils.equals(guideScrollTarget, "dream")) {
			// The dream guide points at the first cell of the ad view's free tools grid;
			// getChildAt gives null when the grid has no children.
			targetView[0] = pictureAdver.getMainToolsFreeGridView().getChildAt(0);
			NoviceGuidance.showGuide(guideShowing, fromTaskList, guideScrollTarget, this, targetView[0], new NoviceGuidance.GuideCallback() {
				@Override
				public void onDismiss() {
					if (guideShowing != null && guideShowing.length > 0){
						guideShowing[0] = false;
					}
					DreamMainActivity.start(CalendarMainActivity.this, false, true);
					EventTracker.trackEvent(CalendarMainActivity.this, "周公解梦_新手引导蒙层_主页点击");
				}
			});
		} else if (TextUtils.equals(guideScrollTarget, "order")) {
			targetView[0] = findViewById(R.id.picture_tools_layout);
			NoviceGuidance.showGuide(guideShowing, fromTaskList, guideScrollTarget, this, targetView[0], new NoviceGuidance.GuideCallback() {
				@Override
				public void onDismiss() {
					if (guideShowing != null && guideShowing.length > 0) {
						guideShowing[0] = false;
					}
					EventTracker.trackEvent(CalendarMainActivity.this, "大师特惠_新手引导蒙层_主页点击");
				}
			});
		} else if (TextUtils.equals(guideScrollTarget, "huang")) {
			targetView[0] = huangLiView;
			NoviceGuidance.showGuide(guideShowing, fromTaskList, guideScrollTarget, this, targetView[0], new NoviceGuidance.GuideCallback() {
				@Override
				public void onDismiss() {
					if (guideShowing != null && guideShowing.length > 0) {
						guideShowing[0] = false;
					}
					// Same lower bound check as the huangli click in onClick: a selection before
					// the earliest supported day shows the range toast and opens no detail.
					Calendar minValid = CalendarUtil.createCalendar();
					minValid.set(1901, Calendar.FEBRUARY, 19);
					if (selectedDate.before(minValid)) {
						showToast("有效时间范围为1901年2月19日~2099年12月31日");
						return;
					}
					HuangLiDetailActivity.startWithFlags(CalendarMainActivity.this, selectedDate, false, false, true);
					Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_MP_HUANGLI_CLICK);
					EventTracker.trackEvent(CalendarMainActivity.this, "看黄历_新手引导蒙层_主页点击");
				}
			});
		}
	}

	/**
	 * Creates the three list views with their adapters, wraps them in an infinite adapter and
	 * opens on the month of selectedDate relative to today. The offsets are set before
	 * refreshPages so the slots are filled around the right month.
	 */
	private void initCalendarPager() {
		if (pagesInitialized) {
			return;
		}
		pagesInitialized = true;
		int infinitePosition = CalendarUtil.getMonthsBetween(today.getTimeInMillis(),
				selectedDate.getTimeInMillis());
		for (int i = 0; i < listViews.length; i++) {
			ExpandedListView listView = new ExpandedListView(this);
			listView.setVerticalScrollBarEnabled(false);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setSelector(android.R.color.transparent);
			listView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listViews[i] = listView;
			// Every adapter starts from today and reports day taps back to this activity through
			// onDateSelected.
			SimpleWeeksAdapter monthAdapter = new SimpleWeeksAdapter(
					CalendarMainActivity.this, today, null);
			monthAdapter.setOnDateSelectedListener(this);
			monthAdapters[i] = monthAdapter;
			listViews[i].setAdapter(monthAdapters[i]);
		}
		InfinitePagerAdapter adapter = new InfinitePagerAdapter(
				new ViewPagerAdapter<ListView>(this, listViews));
		viewPager.setAdapterAndItem(adapter, infinitePosition);
		viewPager.setOnPageChangeListener(this);
		updatePageOffset(infinitePosition);
		refreshPages();
		viewPager.setCurrentItem(infinitePosition);
	}

	/**
	 * The floating view is hidden only when a task tagged signin exists and is completed; with no
	 * such task it stays visible. It reloads either way.
	 */
	private void refreshSignInView() {
		if (floatingAdver != null) {
			Task signInBubbleTask = BubbleConfig.findTaskByTag("signin");
			if (signInBubbleTask == null) {
				floatingAdver.setVisibility(View.VISIBLE);
			} else {
				floatingAdver.setVisibility(signInBubbleTask.isCompleted() ? View.GONE : View.VISIBLE);
			}
			floatingAdver.reload();
		}
	}

	/**
	 * Redraws every panel that depends on selectedDate; the title is drawn without its animation.
	 */
	private void refreshDateViews() {
		refreshDateTitle(false);
		refreshFestivals();
		refreshEventInfoList();
		refreshWeatherView();
		refreshFortuneView();
		updateTodayMarker();
	}

	/**
	 * Maps a scrollTo value to a guide key: null for empty input, one of four keys for the known
	 * values with or without the xq_ prefix, and an empty string for anything else such as remind
	 * or top, which showGuideOverlay treats as no guide.
	 */
	private String toGuideKey(String target) {
		String scrollTarget = null;
		if (!TextUtils.isEmpty(target)) {
			scrollTarget = "";
			switch (target) {
				case "free":
				case "xq_free":
					scrollTarget = "dream";
					break;
				case "charge":
				case "xq_charge":
					scrollTarget = "order";
					break;
				case "fortune":
				case "xq_fortune":
					scrollTarget = "fortune";
					break;
				case "huang":
				case "xq_huang":
					scrollTarget = "huang";
					break;
				default:
					break;
			}
		}
		return scrollTarget;
	}

	/**
	 * Stores a pager position given as months from today. currentPosition adds the pager's offset
	 * amount, currentPageIndex is its slot, and pageOffsetDays is today's month index plus the
	 * offset; with todayPosition 50 and an offset of -2 it becomes 48.
	 */
	private void updatePageOffset(int infinitePosition) {
		currentPosition = viewPager.getOffsetAmount() + infinitePosition;
		currentPageIndex = viewPager.getRealPosition(currentPosition);
		pageOffsetDays = todayPosition + infinitePosition;
	}

	private void updateHuangLi(int year, int month, int date, String week,
							   int[] lunarDate) {
		if (huangLiView != null) {
			huangLiView.setData(year, month, date, week, lunarDate);
		}
	}

	/**
	 * Opens this screen with no extras, so it keeps or restores its current date.
	 */
	public static void start2(Context context) {
		CalendarUtil.startActivityByClass(context, CalendarMainActivity.class);
	}

	/**
	 * With a date, the screen opens on that day and scrolls to the top; without one it opens as
	 * is.
	 */
	public static void showRewardHint(Context context, String date) {
		if (TextUtils.isEmpty(date)) {
			CalendarUtil.startActivityByClass(context, CalendarMainActivity.class);
		} else {
			HashMap<String, Object> params = new HashMap<>();
			params.put("date", date);
			params.put("scrollTo", "top");
			CalendarUtil.startActivityWithExtras(context, CalendarMainActivity.class, params);
		}
	}

	/**
	 * Adds only the non-empty values; isFromTaskList is always sent, and handleIntentExtras reads
	 * all four keys.
	 */
	public static void startWithParams(Context context, String date, String scrollTo, String from, boolean isFromTask) {
		HashMap<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(date)) {
			params.put("date", date);
		}
		if (!TextUtils.isEmpty(scrollTo)) {
			params.put("scrollTo", scrollTo);
		}
		if (!TextUtils.isEmpty(from)) {
			params.put("from", from);
		}
		params.put("isFromTaskList", isFromTask);
		CalendarUtil.startActivityWithExtras(context, CalendarMainActivity.class, params);
	}

	/**
	 * Formats the day in the pattern parseDate reads back in handleIntentExtras, and goes through
	 * showRewardHint, so a given day also scrolls to the top.
	 */
	public static void startWithCalendar(Context context, Calendar calendar) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		if (calendar != null) {
			showRewardHint(context, sdf.format(calendar.getTime()));
		} else {
			CalendarUtil.startActivityByClass(context, CalendarMainActivity.class);
		}
	}

	/**
	 * Runs after the first layout, so the getY calls here read real positions. A date moves the
	 * pager without animation. Each scrollTo value scrolls after 500 ms through scrollToPosition,
	 * which then shows the matching guide; unknown values and top scroll to 0.
	 */
	private void handleIntentExtras(Intent intent) {
		if (intent != null) {
			String date = intent.getStringExtra("date");
			scrollTarget = intent.getStringExtra("scrollTo");
			String from = intent.getStringExtra("from");
			fromTaskList = intent.getBooleanExtra("isFromTaskList", false);
			if (!TextUtils.isEmpty(date)) {
				Calendar calendar = CalendarUtil.parseDate(date);
				setSelectedDate(calendar, false);
			}
			if (!TextUtils.isEmpty(scrollTarget)) {
				int scrollY = 0;
				switch (scrollTarget) {
					case "free":
					case "xq_free":
						scrollY = pictureAdver != null ? (int) pictureAdver.getY() : 0;
						scrollToPosition(scrollY, 500L);
						break;
					case "charge":
					case "xq_charge":
						// The charge target lies 140 dp below the top of the picture ad view.
						scrollY = pictureAdver != null ? (int) pictureAdver.getY() + DisplayUtils.dpToPx(this,
								140.0F) : 0;
						scrollToPosition(scrollY, 500L);
						break;
					case "fortune":
					case "xq_fortune":
						if (huangEventLayout != null) {
							// fortuneView's Y is relative to huangEventLayout, so the two are
							// added to get a scroll position inside the content.
							scrollY = (int) huangEventLayout.getY();
							if (fortuneView != null) {
								scrollY += (int) fortuneView.getY();
							}
						}
						scrollToPosition(scrollY, 500L);
						break;
					case "remind":
					case "xq_remind":
						if (huangEventLayout != null) {
							scrollY = (int) huangEventLayout.getY();
							if (eventsListLayout != null) {
								scrollY += (int) eventsListLayout.getY();
							}
						}
						scrollToPosition(scrollY, 500L);
						break;
					case "huang":
					case "xq_huang": {
						scrollY = huangEventLayout != null ? (int) huangEventLayout.getY() : 0;
						scrollToPosition(scrollY, 500L);
					}
					break;
					case "top":
					default: {
						scrollToPosition(0, 500L);
						break;
					}
				}
			}
			if (scrollTarget != null && scrollTarget.contains("") ||
					(from != null && from.contains(""))) {
				fromPush = true;
				if (ConfigPrefs.isXqlmEnabled(this)){
					UserCenterHelper.silentLogin(this, null);
				}
			} else {
				fromPush = false;
			}
		}
	}

	/**
	 * Sends the menu row's current label in the tracked event name, falling back to the default
	 * label when the text view is missing.
	 */
	private void trackMoneyClick(View view) {
		if (view != null) {
			TextView moneyText = (TextView) view.findViewById(R.id.main_menu_money_text);
			String defaultMoneyText = getString(R.string.start_menu_money);
			String moneyTextString = moneyText != null ? (String) moneyText.getText() : defaultMoneyText;
			EventTracker.trackEvent(this, String.format(Locale.getDefault(),
					"主界面_右上角下拉菜单_%s_点击",
					moneyTextString));
		}
	}

	/**
	 * With the xqlm feature on, the money row is shown with its label, remote icon and red dot,
	 * and settings takes the middle-row background; with it off the money row is hidden and
	 * settings becomes the bottom row. Either view being null skips all changes.
	 */
	private void setupMoneyMenuItem(View moneyItemView, View settingsBgView) {
		if (moneyItemView == null || settingsBgView == null) {
			return;
		}
		if (ConfigPrefs.isXqlmEnabled(this)) {
			moneyItemView.setVisibility(View.VISIBLE);
			settingsBgView.setBackgroundResource(R.drawable.main_bg_popup_menu_item_mid);
			TextView moneyText = (TextView) moneyItemView.findViewById(R.id.main_menu_money_text);
			View moneyPoint = moneyItemView.findViewById(R.id.main_menu_money_point);
			String moneyTextString = ConfigPrefs.getXqlmMenuText(this);
			if (moneyText != null) {
				// An empty configured label falls back to the built-in string; the default icon
				// shows until a non-empty remote icon URL loads.
				if (TextUtils.isEmpty(moneyTextString)) {
					moneyText.setText(R.string.start_menu_money);
				} else {
					moneyText.setText(moneyTextString);
				}
			}
			NetworkImageView moneyImage = (NetworkImageView) moneyItemView.findViewById(R.id.main_menu_money_image);
			moneyImage.setDefaultImageResId(R.drawable.main_icon_money);
			String moneyUrl = ConfigPrefs.getXqlmMenuIcon(this);
			if (!TextUtils.isEmpty(moneyUrl)) {
				moneyImage.setImageUrl(moneyUrl);
			}
			if (moneyPoint != null) {
				boolean clicked = NotificationSettings.isXqlmPointShow(this);
				moneyPoint.setVisibility(clicked ? View.GONE : View.VISIBLE);
			}
		} else {
			moneyItemView.setVisibility(View.GONE);
			settingsBgView.setBackgroundResource(R.drawable.main_bg_popup_menu_item_bottom);
		}
	}

	/**
	 * Appends the fixed add-reminder row. Its click opens the event editor for the start of the
	 * selected day with request code 10001, which onActivityResult checks for the alarm dialog.
	 */
	private void addReminderItem(ViewGroup parent) {
		if (parent == null) {
			return;
		}
		View eventItem = LayoutInflater.from(this).inflate(R.layout.item_event_info, null);
		ImageView leftIcon = (ImageView) eventItem.findViewById(R.id.event_left_image_view);
		TextView titleText = (TextView) eventItem.findViewById(R.id.event_title_view);
		TextView daysText = (TextView) eventItem.findViewById(R.id.event_left_days_view);
		View rightArrow = eventItem.findViewById(R.id.event_right_arrow);
		rightArrow.setVisibility(View.INVISIBLE);
		// 图标
		leftIcon.setImageResource(R.drawable.main_icon_event_add);
		// 标题
		titleText.setText("添加记事提醒");
		// 距离天数
		daysText.setText("");
		eventItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_POP_REMINDER_MODE_CLICK);
				EventTracker.trackClick(CalendarMainActivity.this,
						"",
						v, touchX, touchY);
				// The selected day's year, month and day are copied onto a fresh Calendar; with no
				// selection the current day is used.
				Calendar calendar = Calendar.getInstance();
				if (selectedDate != null) {
					calendar.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
							selectedDate.get(Calendar.DAY_OF_MONTH));
				}
				long timeMillis = CalendarUtil.getDayStartMillis(calendar);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("event_time", timeMillis);
				intent.setClass(CalendarMainActivity.this, EditEventMainActivity.class);
				startActivityForResult(intent, 10001);
			}
		});
		// Returns false so the touch still reaches the click listener; it only records where the
		// finger went down.
		eventItem.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = event.getX();
					touchY = event.getY();
				}
				return false;
			}
		});
		parent.addView(eventItem);
	}

	@Override
	public void onDateSelected(final Calendar date) {
		if (CalendarUtil.isSameMonth(getCurrentPageCalendar(), date)) {
			selectedDate = date;
			refreshDateViews();
			if (weekView != null) {
				weekView.setData(eventManager, selectedDate, true);
			}
		} else {
			postRunnable(new Runnable() {
				@Override
				public void run() {
					setSelectedDate(date, true);
					if (weekView != null) {
						weekView.setData(eventManager, selectedDate, true);
					}
				}
			});
		}
	}

	/**
	 * A null date is ignored. When the date is in the month on screen, only the adapters'
	 * selection changes. For another month within the supported range it stores the date and moves
	 * the pager, and onPageSelected takes over from there; outside that range it shows a toast
	 * with the year bounds.
	 */
	private void setSelectedDate(Calendar date, boolean smoothScroll) {
		if (date != null) {
			if (CalendarUtil.isSameMonth(date, getCurrentPageCalendar())) {
				refreshPagesForDate(date);
			} else {
				if (CalendarUtil.isInRange(date)) {
					selectedDate = date;
					// Without a smooth scroll the title pulse is skipped and onPageSelected asks
					// for an immediate refreshAll.
					skipAnimation = !smoothScroll;
					// The target is a month count relative to today, the same form
					// initCalendarPager gives setCurrentItem; a date three months ahead gives 3.
					viewPager.setCurrentItem(CalendarUtil.getMonthsBetween(today.getTimeInMillis(),
							date.getTimeInMillis()), smoothScroll);
				} else {
					showToast(getString(R.string.main_query_date_out_of_range, 1901, 2099));
				}
			}
		}
	}

	/**
	 * Full refresh after a page change or a reset: refill the three slots, redraw them, size the
	 * pager to the selected month and move the selection marker.
	 */
	private void refreshAll() {
		refreshPages();
		refreshPagesForDate((Calendar) null);
		updatePagerHeight();
		updateTodayMarker();
	}

	/**
	 * Moves the round marker to the selected day's cell. The column is DAY_OF_WEEK minus one, the
	 * row WEEK_OF_MONTH minus one, and the marker is centred in the cell and lowered by 2 dp. With
	 * a 1080 px screen and 30 px padding a column is (1080 - 60) / 7, about 145.7 px wide.
	 */
	private void updateTodayMarker() {
		if (animBgView != null) {
			final int weekPadding = getResources().getDimensionPixelOffset(R.dimen.month_week_view_padding);
			final int todayBgSize = getResources().getDimensionPixelSize(R.dimen.calendar_main_anim_view_size);
			final int weekRowHeight = DisplayUtils.getWeekRowHeight(this);
			final int selectedRow = selectedDate.get(Calendar.WEEK_OF_MONTH);
			final int selectedWeek = selectedDate.get(Calendar.DAY_OF_WEEK);
			final float weekWidth = (DisplayUtils.getScreenWidth() - 2 * weekPadding) / 7f;
			final float todayX = weekPadding + (selectedWeek - 1) * weekWidth + weekWidth / 2.0f -
					todayBgSize / 2.0f;
			final float todayY = weekRowHeight / 2.0f + (selectedRow - 1) * weekRowHeight -
					todayBgSize / 2.0f + DisplayUtils.dpToPx(this, 2.0f);
			// On today the marker snaps into place hidden. On any other day it slides there over
			// 150 ms and is visible.
			if (CalendarUtil.isSameDay(selectedDate, today)) {
				animBgView.setX(todayX);
				animBgView.setY(todayY);
				animBgView.setVisibility(View.INVISIBLE);
			} else {
				animBgView.animate().x(todayX).y(todayY).setDuration(150).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						animBgView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The check is repeated at the end because the selection may have changed
						// back to today while the marker was moving.
						if (CalendarUtil.isSameDay(selectedDate, today)) {
							animBgView.setVisibility(View.INVISIBLE);
						} else {
							animBgView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/**
	 * Runs from onDelayedInit: turns on the adapters' extra day info and redraws them, then passes
	 * events and selection to the week strip.
	 */
	private void refreshInfoViews() {
		for (SimpleWeeksAdapter adapter : monthAdapters) {
			if (adapter != null) {
				adapter.setShowExtra(true);
				adapter.notifyDataSetChanged();
			}
		}
		if (weekView != null) {
			weekView.setData(eventManager, selectedDate, true);
		}
	}

	/**
	 * Fills the three slots around the month on screen: the current slot gets this month, the next
	 * slot the following month, and the last slot the previous one, so with currentPageIndex 4
	 * slot 1 is this month, slot 2 the next and slot 0 the previous. At the last and first
	 * supported months the neighbour wraps to the other end of the range, matching the wrap in
	 * setCurrentPage.
	 */
	private void refreshPages() {
		if (!pagesInitialized) {
			return;
		}
		Calendar currentCalendar = getCurrentPageCalendar();
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		if (CalendarUtil.isLastMonth(currentCalendar)) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(2099, Calendar.DECEMBER, 1);
			monthAdapters[currentPageIndex % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
			calendar.set(1901, Calendar.FEBRUARY, 1);
			monthAdapters[(currentPageIndex + 1) % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
			calendar.set(2099, Calendar.NOVEMBER, 1);
			monthAdapters[(currentPageIndex + 2) % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
		} else if (CalendarUtil.isFirstMonth(currentCalendar)) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(1901, Calendar.FEBRUARY, 1);
			monthAdapters[currentPageIndex % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
			calendar.set(1901, Calendar.MARCH, 1);
			monthAdapters[(currentPageIndex + 1) % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
			calendar.set(2099, Calendar.DECEMBER, 1);
			monthAdapters[(currentPageIndex + 2) % monthAdapters.length]
					.updateWithMonth(calendar, baseDay, currentMonth, selectedDate);
		} else {
			for (int i = 0; i < monthAdapters.length; i++) {
				int realPageIndex = (currentPageIndex + i) % monthAdapters.length;
				int offset = pageOffsetDays + i;
				// The third slot holds the month before, not two months after, so a swipe either
				// way lands on a filled page.
				if (i == monthAdapters.length - 1) {
					offset = pageOffsetDays - 1;
				}
				SimpleWeeksAdapter adapter = monthAdapters[realPageIndex];
				if (adapter != null) {
					adapter.updateWithMonth(CalendarUtil.getMonthCalendar(offset), baseDay, currentMonth,
							selectedDate);
				}
			}
		}
		if (weekView != null) {
			weekView.setData(eventManager, selectedDate, true);
		}
	}

	/**
	 * Sizes the pager to the selected month's week rows: 5 rows of 120 px give 600 px. Before the
	 * first layout, or when the height already matches, the height is set directly; otherwise it
	 * animates over 100 ms.
	 */
	private void updatePagerHeight() {
		int rows = CalendarUtil.getWeeksInMonth(
				selectedDate.getTimeInMillis(), CalendarUtil.getFirstDayOfWeek());
		final int weekRowHeight = DisplayUtils.getWeekRowHeight(this);
		int targetHeight = weekRowHeight * rows;
		int currentHeight = viewPager.getRealHeight();
		if (currentHeight <= 0) {
			currentHeight = viewPager.getHeight();
		}
		if (currentHeight <= 0 || currentHeight == targetHeight) {
			viewPager.setRealHeight(targetHeight);
			viewPager.requestLayout();
		} else {
			ValueAnimator va = ValueAnimator.ofInt(currentHeight, targetHeight).
					setDuration(100);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					viewPager.setRealHeight(value);
					viewPager.requestLayout();
				}
			});
			va.start();
			viewPager.requestLayout();
		}
	}

	/**
	 * Returns the first-of-month calendar for pageOffsetDays, which is the month on screen and not
	 * the selected day.
	 */
	private Calendar getCurrentPageCalendar() {
		return CalendarUtil.getMonthCalendar(pageOffsetDays);
	}

	/**
	 * With a date every adapter moves its selection to it; with null they only redraw.
	 */
	private void refreshPagesForDate(Calendar date) {
		for (SimpleWeeksAdapter adapter : monthAdapters) {
			if (adapter != null) {
				if (date != null) {
					adapter.selectDate(date);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void dismissMenu() {
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	/**
	 * Builds and shows the top-right menu, closing any open one first so only one exists. It drops
	 * 80 dp left and 15 dp up from the more button while the dark mask fades in over 150 ms;
	 * closing the menu fades the mask out and then hides it.
	 */
	private void showMenu() {
		dismissMenu();
		View contentView = getLayoutInflater().inflate(R.layout.view_popup_menu,
				null, false);
		if (contentView != null) {
			View eventsMenuItem = contentView.findViewById(R.id.popup_menu_events);
			eventsMenuItem.setOnClickListener(popupMenuClickListener);
			View holidayOfficialItem = contentView.findViewById(R.id.popup_menu_holiday_official);
			holidayOfficialItem.setOnClickListener(popupMenuClickListener);
			View feedbackMenuItem = contentView.findViewById(R.id.popup_menu_feedback);
			feedbackMenuItem.setOnClickListener(popupMenuClickListener);
			View settingsMenuItem = contentView.findViewById(R.id.popup_menu_settings);
			settingsMenuItem.setOnClickListener(popupMenuClickListener);
			View moneyMenuItem = contentView.findViewById(R.id.popup_menu_money);
			moneyMenuItem.setOnClickListener(popupMenuClickListener);
			setupMoneyMenuItem(moneyMenuItem, settingsMenuItem);

			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			menuPopup.setAnimationStyle(R.style.PopupMenuAnimation);
			// The transparent background lets the outside-touchable popup close when the user
			// touches outside it.
			menuPopup.setBackgroundDrawable(new ColorDrawable(0));
			menuPopup.setFocusable(true);
			menuPopup.setOutsideTouchable(true);
			menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mDarkMaskView != null) {
						mDarkMaskView.animate().alpha(1.0f).alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								mDarkMaskView.setVisibility(View.GONE);
							}
						}).start();
					}
				}
			});
			int xOffset = DisplayUtils.dpToPx(this, 80.0F);
			int yOffset = DisplayUtils.dpToPx(this, 15.0F);
			menuPopup.showAsDropDown(moreView, -xOffset, -yOffset);
			/* 遮罩层 */
			if (mDarkMaskView != null) {
				mDarkMaskView.setVisibility(View.VISIBLE);
				mDarkMaskView.setAlpha(0.0f);
				mDarkMaskView.animate().alpha(0.0f).alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mDarkMaskView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						mDarkMaskView.setVisibility(View.VISIBLE);
					}
				}).start();
			}
		}
	}

	/**
	 * Opens the year-month-day picker at the selected day. Confirming jumps to the picked day
	 * without animation and scrolls back to the top; dismiss and cancel do nothing.
	 */
	private void showDatePicker() {
		com.norbetro.view.DatePickerDialog picker = new com.norbetro.view.DatePickerDialog(
				this, DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
		picker.setListener(new DatePickerDialog.DatePickerListener() {
			@Override
			public void onConfirm(
					com.norbetro.view.DatePickerDialog dialog,
					DatePickerDialog.PickedDate pickedDate) {
				Calendar pickedDateCalendar = Calendar.getInstance();
				pickedDateCalendar.set(pickedDate.getYear(),
						pickedDate.getMonth(), pickedDate.getDay());
				setSelectedDate(pickedDateCalendar, false);
				scrollToPosition(0, 0);
				Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_MP_C_DATE_CONFIRM);
			}

			@Override
			public void onDismissed(
					com.norbetro.view.DatePickerDialog dialog) {
				// Just ignore
			}

			@Override
			public void onCancel(
					com.norbetro.view.DatePickerDialog dialog) {
				// Just ignore
			}
		});
		picker.setDateFromCalendar(selectedDate);
		picker.show();
	}

	/**
	 * Posted through the pager so the popup is shown once the view is attached to a window, which
	 * showAtLocation needs; the icon choice depends on whether a named profile already exists.
	 */
	private void checkFortuneGuide() {
		if (showFortuneGuide) {
			fortuneOpened = isLoggedIn();
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					showFortuneGuide();
				}
			});
		}
	}

	/**
	 * Shows the top fortune guide with an arrow that moves from -offset/2 to offset and back, once
	 * per second and endlessly. Tapping it scrolls the page so the fortune panel rises toward two
	 * thirds of the screen height. The display time is saved even when showing the popup throws.
	 */
	private void showFortuneGuide() {
		if (isFinishing()) {
			return;
		}
		View contentView = getLayoutInflater().inflate(R.layout.pop_fortune_guide_slide, null, false);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		fortuneGuidePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fortuneGuidePopup.setBackgroundDrawable(new ColorDrawable(0));
		fortuneGuidePopup.setAnimationStyle(R.style.PopupGuideAnimation);
		fortuneGuidePopup.setOutsideTouchable(false);
		final int offset = getResources().getDimensionPixelSize(R.dimen.popwindow_guide_anime_distance);
		ImageView slide = (ImageView) contentView.findViewById(R.id.fortune_guide_slide);
		int slideRes = fortuneOpened ? R.drawable.fortune_guide_open_slide : R.drawable.fortune_guide_slide;
		slide.setImageResource(slideRes);
		View arrow = contentView.findViewById(R.id.fortune_guide_arrow);
		final ObjectAnimator arrowAnime = ObjectAnimator.ofFloat(arrow, "translationY",
				-offset / 2.0f, offset, -offset / 2.0f);
		arrowAnime.setDuration(1000);
		arrowAnime.setRepeatCount(ObjectAnimator.INFINITE);
		arrowAnime.setRepeatMode(ObjectAnimator.RESTART);
		arrowAnime.start();
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fortuneView != null && scrollView != null) {
					int[] location = new int[2];
					fortuneView.getLocationOnScreen(location);
					// Distance between the panel's top and the two-thirds line; with a 1920 px
					// screen and the panel at 2000 px the page scrolls by 2000 - 1280 = 720 px.
					int y = Math.abs(location[1] - (DisplayUtils.getScreenHeight() * 2) / 3);
					scrollView.scrollBy(0, y);
				}
				Analytics.trackEvent(CalendarMainActivity.this, fortuneOpened ?
						AnalyticsEvent.ANALYZE_FORTUNE_OPEN_GUIDE_TOP_CLICK :
						AnalyticsEvent.ANALYZE_FORTUNE_CLOSE_GUIDE_TOP_CLICK);
			}
		});
		int yOffset = getResources().getDimensionPixelSize(R.dimen.popwindow_guide_slide_top);
		try {
			fortuneGuidePopup.showAtLocation(viewPager, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		FortuneNotifier.saveGuideDisplayTime(getApplicationContext(), System.currentTimeMillis());
	}

	private void dismissFortuneGuide() {
		if (fortuneGuidePopup != null && fortuneGuidePopup.isShowing()) {
			fortuneGuidePopup.dismiss();
			fortuneGuidePopup = null;
		}
	}

	/**
	 * Counts the fortune panel as reached when its top is at or above two thirds of the screen
	 * height, or when the page cannot scroll further.
	 */
	private boolean isFortuneOnScreen() {
		boolean onScreen = false;
		if (fortuneView != null) {
			int[] location = new int[2];
			fortuneView.getLocationOnScreen(location);
			if (location[1] <= (DisplayUtils.getScreenHeight() * 2) / 3 || isScrolledToBottom()) {
				onScreen = true;
			}
		}
		return onScreen;
	}

	/**
	 * Shown once from the scroll listener when the fortune panel is reached. The tap opens the
	 * fortune detail for the selected day if a profile exists, otherwise the information form; it
	 * fades in over 250 ms.
	 */
	private void showFortuneBottomGuide() {
		ImageView click = (ImageView) findViewById(R.id.fortune_guide_click);
		int clickRes = fortuneOpened ? R.drawable.fortune_guide_open_click : R.drawable.fortune_guide_click;
		click.setImageResource(clickRes);
		fortuneGuideBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fortuneOpened) {
					FortuneDetailActivity.startWithRequest(v.getContext(), false, selectedDate);
				} else {
					UserInformationActivity.launch(CalendarMainActivity.this);
				}
				Analytics.trackEvent(CalendarMainActivity.this, fortuneOpened ?
						AnalyticsEvent.ANALYZE_FORTUNE_OPEN_GUIDE_BOTTOM_CLICK :
						AnalyticsEvent.ANALYZE_FORTUNE_CLOSE_GUIDE_BOTTOM_CLICK);
			}
		});
		View close = findViewById(R.id.fortune_guide_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFortuneBottomGuide();
			}
		});
		fortuneGuideBottom.setVisibility(View.VISIBLE);
		ObjectAnimator anime = ObjectAnimator.ofFloat(fortuneGuideBottom,
				"alpha", 0.0f, 1.0f);
		anime.setDuration(250);
		anime.start();
	}

	private void hideFortuneBottomGuide() {
		if (fortuneGuideBottom != null && fortuneGuideBottom.getVisibility() == View.VISIBLE) {
			fortuneGuideBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 102050 makes onHandleMessage post the open-fortune notification, only when
	 * FortuneNotifier asks for it and there is no named profile.
	 */
	private void checkSignInNotification() {
		if (FortuneNotifier.shouldShowGuide(getApplicationContext())
				&& !isLoggedIn()) {
			sendEmptyMessage(102050);
		}
	}

	/**
	 * A profile counts as logged in only when it exists and has a name.
	 */
	private boolean isLoggedIn() {
		FortuneProfile profile = UserInfoManager.getUserInfo(getApplicationContext());
		return profile != null && profile.hasName();
	}

	/**
	 * True only when the visible bottom lands exactly on the content's height.
	 */
	private boolean isScrolledToBottom() {
		return scrollContentLayout != null && scrollView != null
				&& scrollContentLayout.getHeight() == scrollView.getHeight() + scrollView.getScrollY();
	}

	/**
	 * A delay of zero or less scrolls at once and shows no guide. A positive delay posts the
	 * scroll and then calls showGuideOverlay, so only the intent-driven scrolls bring up guides.
	 */
	private void scrollToPosition(final int position, long delay) {
		if (delay <= 0) {
			if (scrollView != null) {
				scrollView.smoothScrollTo(0, position);
			}
		} else {
			postRunnableDelayed(new Runnable() {
				@Override
				public void run() {
					if (scrollView != null) {
						scrollView.smoothScrollTo(0, position);
						showGuideOverlay();
					}
				}
			}, delay);
		}
	}

	private void handleDataUri(Intent intent) {
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				PushRouter.handleUri(this, data);
			}
		}
	}

	/**
	 * Shows the plain tip under the title icon when no new-user ad is showing. It sits 105 dp left
	 * of the icon's left edge plus half the icon's width, and 5 dp up.
	 */
	private Runnable delayedGuideRunnable = new Runnable() {
		@Override
		public void run() {
			if (newUserAd == null) {
				int x = DisplayUtils.getLocationX(titleIconAdver) - DisplayUtils.dpToPx(
						CalendarMainActivity.this, 105.0F);
				if (titleIconAdver != null) {
					x += titleIconAdver.getMeasuredWidth() / 2;
				}
				int y = -DisplayUtils.dpToPx(
						CalendarMainActivity.this, 5.0F);
				showTip(null, titleBarView, titleIconAdver, true, x, y, "");
			}
		}
	};

	/**
	 * Same anchor and offsets as delayedGuideRunnable, but with the configured bubble text; it
	 * records that the main-page bubble was shown.
	 */
	private Runnable delayedAdRunnable = new Runnable() {
		@Override
		public void run() {
			if (newUserAd == null) {
				int x = DisplayUtils.getLocationX(titleIconAdver) - DisplayUtils.dpToPx(
						CalendarMainActivity.this, 105.0F);
				if (titleIconAdver != null) {
					x += titleIconAdver.getMeasuredWidth() / 2;
				}
				int y = -DisplayUtils.dpToPx(
						CalendarMainActivity.this, 5.0F);
				String tip = ConfigPrefs.getXqlmBubbleMainMsg(CalendarMainActivity.this);
				showTip(tip, titleBarView, titleIconAdver, false, x, y, "");
				BubbleConfig.markMainPageShown(CalendarMainActivity.this);
			}
		}
	};

	/**
	 * Removing the runnable first keeps at most one copy pending, so repeated calls restart the
	 * delay.
	 */
	private void postDelayedTask(Runnable taskRunnable, long delay) {
		removeRunnable(taskRunnable);
		postRunnableDelayed(taskRunnable, delay);
	}

	private void updateHuangLiDate(Calendar selectedDate) {
		if (huangLiView != null) {
			huangLiView.setDate(selectedDate);
		}
	}

	/**
	 * During a swipe, with animation, it shows the page's month and pulses the arrow, leaving the
	 * back-today button and huangli as they are. Without animation it shows the selected day,
	 * offers back-today only when that day is not today, hides the title icon in that case and
	 * updates huangli.
	 */
	private void refreshDateTitle(boolean performAnimation) {
		Calendar dateCalendar = selectedDate;
		if (performAnimation) {
			dateCalendar = getCurrentPageCalendar();
		}
		int year = dateCalendar.get(Calendar.YEAR);
		int month = dateCalendar.get(Calendar.MONTH);
		int date = dateCalendar.get(Calendar.DAY_OF_MONTH);
		// The lunar date is worked out once here and reused for the title text and for the huangli
		// panel.
		int[] lunarDate = LunarCalendar.solarToLunar(year, month, date);
		// Date
		SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy.MM.dd",
				Locale.getDefault());
		String dateString = dateSdf.format(dateCalendar.getTime());
		String week = CalendarUtil.getLongWeekName(dateCalendar);
		String lunarString = LunarCalendar.formatLunarDate(lunarDate) + "  " + week;
		dateText.setText(dateString);
		dateExtraText.setText(lunarString);
		if (performAnimation) {
			dateAnimator.setTarget(dateExtraImage);
			dateAnimator.start();
		} else {
			if (CalendarUtil.isSameDay(dateCalendar, Calendar.getInstance())) {
				backTodayView.setVisibility(View.INVISIBLE);
				titleIconAdver.setVisibility(View.VISIBLE);
			} else {
				backTodayView.setVisibility(View.VISIBLE);
				titleIconAdver.setVisibility(View.GONE);
			}
			updateHuangLi(year, month, date, week, lunarDate);
		}
	}

	/**
	 * Removes the data Uri and the date, scrollTo and isFromTaskList extras, so the same intent is
	 * not acted on again.
	 */
	private void clearIntentExtras(Intent intent) {
		if (intent != null) {
			intent.setData(null);
			intent.removeExtra("date");
			intent.removeExtra("scrollTo");
			intent.removeExtra("isFromTaskList");
		}
	}

	/**
	 * Turns a raw pager position into the shared offsets. pageOffsetDays is the month index
	 * wrapped into the supported range; Java's % can give a negative result, hence the correction.
	 * With 100 months, todayPosition 5 and a position 7 below the offset amount, -2 becomes 98.
	 */
	private void setCurrentPage(int position) {
		currentPosition = position;
		currentPageIndex = viewPager.getRealPosition(position);
		pageOffsetDays = (position - viewPager.getOffsetAmount() + todayPosition) % CalendarUtil.getMonthCount();
		if (pageOffsetDays < 0) {
			pageOffsetDays += CalendarUtil.getMonthCount();
		}
	}

	/**
	 * Extras and data Uris take separate paths: extras wait for layout, a Uri goes to PushRouter
	 * on the next handler turn. Either way the intent is cleared afterwards. handlingIntent stays
	 * true until onPause, so the onResume that follows skips the bubble tip.
	 */
	private void handleNewIntent(final Intent intent) {
		if (intent != null) {
			handlingIntent = true;
			Uri data = intent.getData();
			if (data == null) {
				launchedFromLink = false;
				// Posted through the scroll view, so on a new screen it runs after the first layout,
				// when the scrollTo target has its position.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						handleIntentExtras(intent);
						clearIntentExtras(intent);
					}
				});
			} else {
				launchedFromLink = true;
				postRunnable(new Runnable() {
					@Override
					public void run() {
						handleDataUri(intent);
						clearIntentExtras(intent);
					}
				});
			}
		}
	}

	private void openHuangLiDetail(Calendar calendar) {
		HuangLiDetailActivity.startWithFlags(this, calendar, false,
				false, false);
	}

	private void restoreXqlmEnable(){
		ConfigPrefs.restoreXqlmEnable(this);
	}

	/**
	 * Must run before initViews and initCalendarPager: it sets the dates, the month index, the
	 * event cache and the sizes they read.
	 */
	private void initData() {
		refreshDelay = getFetchDelay();
		pageStateChecker = new UpdateChecker(this);
		baseDay = CalendarUtil.getFirstDayOfWeek();
		today = Calendar.getInstance();
		selectedDate = Calendar.getInstance();
		todayPosition = CalendarUtil.getMonthIndex(selectedDate);
		dateAnimator = new ObjectAnimator();
		dateAnimator.setDuration(1000);
		dateAnimator.setPropertyName("alpha");
		// The title arrow's alpha dips and recovers twice over the 1000 ms pulse run by
		// refreshDateTitle.
		dateAnimator.setFloatValues(0.45f, 1f, 0.6f, 1f);
		eventManager = new EventCache();
		weekRowHeight = DisplayUtils.getWeekRowHeight(this);
		weekHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.calendar_main_week_header_height);
		showFortuneGuide = FortuneNotifier.needDisplayNotification(getApplicationContext());
	}

	/**
	 * Finds and configures every view, installs the sticky-week scroll logic and the snap on
	 * scroll stop, adds the week strip in code and wires the click targets.
	 */
	private void initViews() {
		weekHeaderView = findViewById(R.id.calendar_main_week_header_view);
		scrollView = (CustomScrollView) findViewById(R.id.calendar_main_scroll_view);
		scrollContentLayout = (LinearLayout) findViewById(R.id.calendar_main_scroll_content_layout);
		viewPager = (InfiniteViewPager) findViewById(R.id.view_pager);
		animBgView = findViewById(R.id.calendar_main_anim_bg_view);
		informationLayout = (InformationLayout) findViewById(R.id.calendar_main_information);
		informationLayout.setVisibility(View.GONE);
		scrollView.setScrollListener(new CustomScrollView.ScrollListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
				// Keeps a one-week strip pinned while the selected week is scrolled away. With 100
				// px rows, a 40 px header, five weeks and the selection in week 2: up to 100 px
				// the strip stays hidden above; up to 400 px it sits under the header; up to 540
				// px header and strip slide up together; beyond that both stay hidden.
				if (selectedDate != null) {
					int selectedMonthPosition = (CalendarUtil.getWeeksInMonth(selectedDate.getTimeInMillis(), baseDay) - 1) * weekRowHeight;
					int selectedDateTop = (selectedDate.get(Calendar.WEEK_OF_MONTH) - 1) * weekRowHeight;
					int weekLimit = weekHeaderHeight + weekRowHeight;
					int weekTop = y - selectedMonthPosition;
					int dateTop = y - selectedDateTop;
					if (dateTop <= 0) {
						weekHeaderView.setTranslationY(0);
						weekView.setTranslationY(-weekRowHeight);
						weekView.setDrawLine(true);
					} else if (weekTop <= 0) {
						weekHeaderView.setTranslationY(0);
						weekView.setTranslationY(weekHeaderHeight);
						weekView.setDrawLine(weekTop != 0);
					} else if (weekTop < weekLimit) {
						weekHeaderView.setTranslationY(-weekTop);
						weekView.setTranslationY(weekHeaderHeight - weekTop);
						weekView.setDrawLine(false);
					} else {
						weekHeaderView.setTranslationY(-weekLimit);
						weekView.setTranslationY(-weekRowHeight);
						weekView.setDrawLine(true);
					}
					// 周运显示在底部时;
					if (showFortuneGuide && isFortuneOnScreen()) {
						showFortuneBottomGuide();
						showFortuneGuide = false;
						dismissFortuneGuide();
					}
				}
			}
		});
		scrollView.setCustomListener(new CustomScrollView.CustomListener() {
			@Override
			public void onScrollStop() {
				// The 50 ms delay gives the scroll view a moment to settle before it snaps.
				postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
						scrollToNearestWeek();
					}
				}, 50);
			}
		});
		huangliIconAdver = (OptimizeIconView) findViewById(R.id.huangli_icon_adver);
		huangliIconAdver.setPosition("1");
		huangliIconAdver.setDefaultImageResId(R.drawable.calendar_img_default);
		textualAdver = (TextualAdverView) findViewById(R.id.textual_ad_view);
		textualAdver.setPosition("1");
		dateText = (TextView) findViewById(R.id.title_date_text_view);
		dateExtraImage = (MaskableImageView) findViewById(R.id.title_date_extra_img);
		dateExtraImage.setColorMaskEnable(true);
		dateExtraImage.setColorStateList(DisplayUtils.createColorStateList(Color.TRANSPARENT, Color.parseColor("#999999")));
		dateExtraImage.setImageResource(R.drawable.main_icon_arrow);
		try {
			// If the font asset cannot be loaded, the date keeps its default typeface.
			typeface = Typeface.createFromAsset(getAssets(), "fonts/avenir.otf");
			dateText.setTypeface(typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dateExtraText = (TextView) findViewById(R.id.title_date_extra_text_view);
		backTodayView = findViewById(R.id.title_back_today_view);
		titleIconAdver = (OptimizeIconView) findViewById(R.id.title_icon_ad_view);
		titleIconAdver.setPosition("2");
		titleIconAdver.setMaxShowCount(1);
		titleIconAdver.setDefaultImageResId(R.drawable.main_icon_tools_default);
		titleIconAdver.setErrorImageResId(R.drawable.main_icon_tools_default);
		moreView = findViewById(R.id.title_more_view);
		weatherView = (WeatherView) findViewById(R.id.weather_view);
		huangLiView = (HuangLiView) findViewById(R.id.huangli_view);
		festivalsView = (FestivalsView) findViewById(R.id.festivals_view);
		huangEventLayout = findViewById(R.id.calendar_main_huang_event_layout);
		initEventsListView();
		pictureAdver = (PictureAdverView) findViewById(R.id.picture_adver_view);
		augustAdver = (OptimizeAdverView) findViewById(R.id.august_adver_view);
		fortuneView = (FortuneMainView) findViewById(R.id.calendar_main_fortune_view);

		findViewById(R.id.title_date_view_layout).setOnClickListener(this);
		backTodayView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		huangLiView.setOnClickListener(this);
		festivalsView.setOnClickListener(this);

		fortuneGuideBottom = findViewById(R.id.fortune_guide_click_layout);
		// Added in code above the pager; the -weekRowHeight translation starts it hidden until the
		// scroll listener moves it.
		weekView = new WeekView(this);
		weekView.setData(eventManager, selectedDate, false);
		FrameLayout weekLayout = (FrameLayout) findViewById(R.id.calendar_main_frame_layout);
		weekLayout.addView(weekView);
		weekView.setTranslationY(-weekRowHeight);
		weekView.setClickable(true);

		mDarkMaskView = findViewById(R.id.calendar_main_dark_mask);
		// Brought to front so the mask covers everything under the menu popup.
		mDarkMaskView.bringToFront();
		mDarkMaskView.setVisibility(View.GONE);

		floatingAdver = (OptimizeIconView) findViewById(R.id.calenadr_main_floating_view);
		floatingAdver.setPosition("3");
		floatingAdver.setMaxShowCount(1);
		floatingAdver.setDefaultImageResId(R.drawable.calendar_main_floating_icon);
		floatingAdver.setErrorImageResId(R.drawable.calendar_main_floating_icon);
	}

	/**
	 * Snaps the scroll after it stops. With a 400 px month span, 150 returns to the top, 300 snaps
	 * to 400, and 500 or more stays put.
	 */
	private void scrollToNearestWeek() {
		int selectedMonthPosition = (CalendarUtil.getWeeksInMonth(selectedDate.getTimeInMillis(), baseDay) - 1) * weekRowHeight;
		int scrollY = scrollView.getScrollY();
		if (scrollY < selectedMonthPosition / 2) {
			scrollToPosition(0, 0);
		} else if (scrollY < selectedMonthPosition) {
			scrollToPosition(selectedMonthPosition, 0);
		}
	}

	/**
	 * Runs only with the xqlm feature on. A new login is counted, its flag cleared, user info
	 * requested and the token passed on. A silent login is attempted every time, and on success
	 * the task list is fetched to refresh the sign-in icon.
	 */
	private void syncUserCenter() {
		if (ConfigPrefs.isXqlmEnabled(this)) {
			if (UserCenterHelper.isNewLogin(this)) {
				EventTracker.trackEvent(this, "登录成功用户数");
				UserCenterHelper.clearNewLogin(this);
				TaskApi.requestUserInfo(this, true);
				PlanetSdkHelper.login2(this,
						UserCenterHelper.getUserToken(this),
						UserCenterHelper.getLoginPhone(this),
						null);

			}
			// 静默授权
			UserCenterHelper.silentLogin(this, new UserCenterHelper.LoginCallback() {
				@Override
				public void onResult(boolean loginSuccess) {
					if (loginSuccess) {
						TaskApi.requestTaskList(CalendarMainActivity.this,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String s) {
										refreshSignIn();
									}
								}, null);
					}
				}
			});
			UserCenterHelper.tryAutoLogin(this, null);
		}
	}

	/**
	 * Never shown after a link or push launch, or once it has been shown before. It returns true
	 * as soon as an image is configured, so the caller skips the bubble even though the dialog
	 * appears only if the image loads.
	 */
	private boolean showAdPopupIfNeeded() {
		boolean showAd = false;
		if (!launchedFromLink && !fromPush && !ConfigPrefs.hasShownXqlmDotaskPop(this)) {
			if (InsertAdHelper.isAvailable(this)) {
				if (ConfigPrefs.isXqlmDotaskShowPop(this)) {
					final String adImage = ConfigPrefs.getXqlmDotaskPopImage(this);
					if (!TextUtils.isEmpty(adImage)) {
						showAd = true;
						AdLoader.loadImageOrGif(this, adImage, new AdLoader.AdResultCallback() {
							@Override
							public void onResult(boolean success) {
								if (success) {
									showTaskDialog(adImage);
								}
							}
						});
					}
				}
			}
		}
		return showAd;
	}

	/**
	 * The timer first fires 60 s after onResume, then every updateInADInterval seconds, and opens
	 * the ad screen on the UI thread; onPause cancels it and each onResume makes a new one.
	 */
	private void updateAD() {
		Constants.timer1 = new Timer();
		Constants.timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(CalendarMainActivity.this, ADActivity.class);
						startActivity(intent);
					}
				});
			}
		}, 60000, Constants.updateInADInterval * 1000);
	}

	/**
	 * Stops overlapping refreshes: the cache reloads in the background, then the UI updates and
	 * the flag clears on the UI thread, so later calls are dropped until then.
	 */
	private boolean startingTasks = false;
	private void startBackgroundTasks(){
		if (startingTasks) {
			return;
		}
		startingTasks = true;
		postToBackground(new Runnable() {
			@Override
			public void run() {
				eventManager.refresh(CalendarMainActivity.this);
				postRunnable(new Runnable() {
					@Override
					public void run() {
						refreshEventsData();
						startingTasks = false;
					}
				});
			}
		});
	}

	/**
	 * Hands the reloaded event cache to every adapter, then rebuilds the event list for the
	 * selected day.
	 */
	private void refreshEventsData() {
		for (SimpleWeeksAdapter adapter : monthAdapters) {
			if (adapter != null) {
				adapter.setDayClickListener(eventManager);
				adapter.notifyDataSetChanged();
			}
		}
		refreshEventInfoList();
	}

	private void refreshSignIn() {
		if (ConfigPrefs.isXqlmEnabled(this)) {
			refreshSignInView();
		}
	}

	/**
	 * Handler for the ids sent in this class; 101010 comes from the pager settling and from jumps
	 * without animation.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 101010:
				refreshAll();
				break;
			case 103030:
				if (pageStateChecker != null) {
					pageStateChecker.check();
				}
				break;
			case 102020:
				clearCache();
				MyAppActiveHelper.claimRewardIfEligible(this);
				break;
			case 102040:
				loadLunarAd();
				break;
			case 102050:
				FortuneNotifier.showNotification(this,
						getString(R.string.notification_open_fortune_title),
						getString(R.string.notification_open_fortune_detail),
						getString(R.string.notification_open_fortune_more));
				break;
			default:
				break;
		}
	}

	private void loadWeatherCache() {
		weatherView.loadCache();
	}

	private void refreshWeather() {
		weatherView.syncCity();
	}

	private void refreshFortune() {
		fortuneView.refresh();
	}

	/**
	 * Both bubble tips are cancelled; only a claimed reward reschedules the plain tip, after 2 s.
	 */
	@Override
	protected void onRewardClaimed(boolean claimed) {
		super.onRewardClaimed(claimed);
		removeRunnable(delayedGuideRunnable);
		removeRunnable(delayedAdRunnable);
		if (claimed) {
			postDelayedTask(delayedGuideRunnable, 2000);
		}
	}

	/**
	 * Deferred startup after the first frame: enables the adapters' extra info, starts data syncs,
	 * loads the cached weather and fills the panels and ads. It also loads events in the
	 * background and starts the resident notification and the alert service.
	 */
	@Override
	protected void onDelayedInit() {
		super.onDelayedInit();
		refreshInfoViews();
		CalendarUpdater.requestUpdates(this);
		FortuneManager.sync(this);
		// 加载天气数据;
		loadWeatherCache();
		refreshWeatherView();
		refreshFortuneView();
		refreshPictureAdver();
		reloadIconAdvers();
		refreshOptimizeAdver();
		startBackgroundTasks();
		// 常驻通知栏
		ResidentNotificationHelper.checkResidentNotification(this);
		// 启动提醒service
		AlertService.startAlertService(this);
	}

	private void updateCalendarSettings() {
		UserInfoManager.showBirthdayReminder(this, today);
	}

	/**
	 * Registration errors are printed and ignored, so a failure here only means the screen will
	 * not notice a day change while open.
	 */
	protected void registerDateReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(dateChangeReceiver, filter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The three system time actions are also registered here, but refreshReceiver sends them to
	 * its default branch.
	 */
	protected void registerRefreshReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction("action_refresh_main_view_norbetro");
			filter.addAction("action_city_db_updated_norbetro");
			filter.addAction("action_dream_db_updated_norbetro");
			filter.addAction("action_refresh_city_weather_norbetro");
			filter.addAction("action_refresh_fortune_norbetro");
			filter.addAction("action_event_info_changed_norbetro");
			filter.addAction("action_refresh_huangli_norbetro");
			filter.addAction("action_refresh_city_name_norbetro");
			filter.addAction("action_day_update_finished_norbetro");
			filter.addAction("action_user_city_changed_norbetro");
			registerReceiver(refreshReceiver, filter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	 * caught so onPause always completes.
	 */
	protected void unregisterDateReceiver() {
		try {
			unregisterReceiver(dateChangeReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void unregisterRefreshReceiver() {
		try {
			unregisterReceiver(refreshReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only request 10001, from the add-reminder row, is handled; the alarm dialog opens when the
	 * editor reports showAlarmedDialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				if (data != null &&
						data.getBooleanExtra("showAlarmedDialog", false)) {
					AlarmDialogHelper.showAlarmDialog(this);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 新手引导显示时 back 按钮不可用
		if (guideShowing != null && guideShowing.length > 0 && guideShowing[0]) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Handles the title date (picker), back-today, the more button (menu), the festivals panel and
	 * the huangli panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_date_view_layout:
				showDatePicker();
				Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MP_CHANGE_DATE);
				break;
			case R.id.title_back_today_view:
				// Jumps to today without animation and scrolls back to the top.
				setSelectedDate(Calendar.getInstance(), false);
				scrollToPosition(0, 0);
				Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MP_BACK_TODAY);
				break;
			case R.id.title_more_view:
				showMenu();
				Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MP_MENU_CLICK);
				break;
			case R.id.festivals_view:
				Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_FESTIVAL_MODULE_CLICK);
				if (festivalsView != null) {
					festivalsView.trackClick(this);
				}
				FestivalsInDayActivity.start(this, selectedDate);
				break;
			case R.id.huangli_view: {
				Calendar minValid = CalendarUtil.createCalendar();
				minValid.set(1901, Calendar.FEBRUARY, 19);
				// Days before the earliest supported day show the range toast instead of opening
				// the detail.
				if (selectedDate.before(minValid)) {
					showToast("有效时间范围为1901年2月19日~2099年12月31日");
					return;
				}
				openHuangLiDetail(selectedDate);
				Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_MP_HUANGLI_CLICK);
				EventTracker.trackEvent(this, "");
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Stops what runs only while visible: the date receiver, advert auto play and the ad timer; it
	 * also ends the intent-handling window.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterDateReceiver();
		pauseAdvers();
		handlingIntent = false;
		if (Constants.timer1 != null) {
			Constants.timer1.cancel();
		}
	}

	/**
	 * Restarts the ad timer and date receiver. After a day change it resets to today, then posts a
	 * full refresh and restarts advert auto play. The plain bubble tip follows after 2 s only when
	 * the bubble is visible, no intent is being handled and fewer than two popups have been shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateAD();
		registerDateReceiver();
		if (pagesInitialized) {
			Calendar newTodayCalendar = Calendar.getInstance();
			// 跨天后自动回到今天
			if (!CalendarUtil.isSameDay(today, newTodayCalendar)) {
				resetToToday();
			}
		}

		postRunnable(new Runnable() {
			@Override
			public void run() {
				// 重置天气信息
				refreshWeather();
				// 重置福缘信息
				refreshFortune();
				refreshAll();
				updateCalendarSettings();
				resumeAdvers();
				// 刷新签到图标
				refreshSignInView();
			}
		});
		dismissFortuneGuide();
		hideFortuneBottomGuide();
		if (BubbleConfig.isBubbleVisible()
				&& !handlingIntent
				&& popupShowCount < 2) {
			postDelayedTask(delayedGuideRunnable, 2000);
		}
	}

	/**
	 * Releases what onCreate set up and hides the bubble for the next screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
		destroyAdvers();
		dismissMenu();
		dismissFortuneGuide();
		BubbleConfig.setBubbleVisible(false);
	}

	/**
	 * An intent that reuses this screen goes through the same path as in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNewIntent(intent);
	}

	/**
	 * Debounces the refresh: settling schedules refreshAll after refreshDelay, and any new
	 * movement cancels the pending one, so fast swipes refresh once at the end.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Indicate whether it's a scrolling state
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			removeMessages(101010);
			sendEmptyDelayed(101010, refreshDelay);
		} else {
			removeMessages(101010);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Ignore
	}

	@Override
	public void onPageSelected(int index) {
		if (index != currentPosition) {
			setCurrentPage(index);
			Analytics.trackEvent(CalendarMainActivity.this, AnalyticsEvent.ANALYZE_EVENT_MP_M_CHAT_SCROLL);
			EventTracker.trackEvent(this, "");
			TaskRegistry.dispatchEvent(this, "signin", -1000);
			if (skipAnimation) {
				skipAnimation = false;
				sendEmptyMessage(101010);
			} else {
				refreshDateTitle(true);
			}
		}
	}
}
