/*
 * Shows the weekly fortune card for a chosen date and switches it between five states: a prompt to
 * enter profile details, a "no data" retry card, a "no network" retry card, hidden, and the filled
 * fortune summary. updateDate picks the state from the stored profile, the cached fortune for that
 * date, whether the date is today, and network availability. Each state sets the whole view's
 * click listener to one of the three listener fields, so a tap either opens the profile form,
 * retries the download, or opens the detail screen. refresh asks FortuneManager to reload and only
 * compares profiles; it does not redraw the card itself. dispatchTouchEvent saves the press
 * position so the detail click can report it.
 */
package com.norbetro.view;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.R;
import com.norbetro.activity.FortuneDetailActivity;
import com.norbetro.activity.UserInformationActivity;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.UserInfoManager;
import com.norbetro.model.DailyFortune;
import com.norbetro.model.DayAnalysis;
import com.norbetro.model.FortuneProfile;
import com.norbetro.stats.EventTracker;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 运势主界面
 */
public class FortuneMainView extends LinearLayout {

	private View background;
	private View container;

	private TextView weekScoreView;
	private TextView nameView;
	private TextView analysisView;

	private TextView hint1View;
	private TextView hint2View;

	private TextView luckyNumView;
	private TextView luckyColorView;

	private View hasDataLayout;
	private View noDataLayout;

	private TextView weekTimeView;

	private MaskableImageView errorImage;

	/**
	 * Reused after the first message so a new toast replaces the text of the previous one instead
	 * of queueing another.
	 */
	private Toast toast;
	/**
	 * Profile seen by the last refresh call, compared with equals to tell FortuneManager whether
	 * the account changed.
	 */
	private FortuneProfile account;
	private View titleView;
	private Context context;
	/**
	 * Coordinates of the latest ACTION_DOWN within this view, read by detailListener when the
	 * click fires.
	 */
	private float touchX;
	private float touchY;

	/**
	 * Set only when a fortune is actually displayed, so the detail screen opens on the date the
	 * card is showing.
	 */
	private Calendar selectedDate;

	private OnClickListener detailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENT_MP_FORTUNE_DETAIL); // 我的运势主界面（点击进入详情）

			FortuneDetailActivity.startWithRequest(v.getContext(), false, selectedDate);

			// 运势-周运势-点击
			EventTracker.trackClick(context, "XQLM_主界面每周运势_点击", FortuneMainView.this, touchX, touchY);
		}
	};

	private OnClickListener addInfoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent(getContext(), AnalyticsEvent.ANALYZE_EVENT_MP_FORTUNE_ADD_INFORMATION); // 我的运势（点击 添加新信息，打开 性别信息界面）

			UserInformationActivity.launch(getContext());
		}
	};

	/**
	 * Used by both error states: offline taps just show a toast, online taps reload the current
	 * profile's fortune and report start and failure through toasts.
	 */
	private OnClickListener retryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!AppUtils.isNetworkAvailable(v.getContext())) {
				showToast(v.getContext(), v.getContext().getString(R.string.calendar_networking_retry));
			} else {
				FortuneProfile info = UserInfoManager.getUserInfo(v.getContext());
				// The anonymous adapter refers to FortuneMainView.this.getContext() because v may
				// be a different view than this card.
				FortuneManager.refreshFortuneWithCallback(v.getContext(), info, true, false, false, new FortuneManager.FortuneCallbackAdapter() {
					@Override
					public void onStart() {
						showToast(FortuneMainView.this.getContext(), FortuneMainView.this.getContext().getString(R.string.fetch_fortune));
					}

					@Override
					public void onError() {
						showToast(FortuneMainView.this.getContext(), FortuneMainView.this.getContext().getString(R.string.fetch_fortune_failed));
					}
				});
			}
		}
	};

	public FortuneMainView(Context context) {
		super(context);
		init(context);
	}

	public FortuneMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FortuneMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 在四个分析中找出运势最好的一个
	 *
	 * @return 如果指定天的运势有值，就返回四个分析中分析数值最高的分析；否则就返回null
	 */
	private DayAnalysis findHighestItem(DailyFortune fortune) {
		DayAnalysis ret = null;

		if (fortune != null) {
			DayAnalysis love = fortune.getLove();
			DayAnalysis money = fortune.getMoney();
			DayAnalysis work = fortune.getWork();
			DayAnalysis health = fortune.getHealth();

			ret = pickHigher(love, money);
			ret = pickHigher(ret, work);
			ret = pickHigher(ret, health);
		}

		return ret;
	}

	/**
	 * Ties go to a1, so among equal scores the earlier argument wins; a null on either side
	 * returns the other, and two nulls return null.
	 */
	private DayAnalysis pickHigher(DayAnalysis a1, DayAnalysis a2) {
		if (a1 == null) {
			return a2;
		}

		if (a2 == null) {
			return a1;
		}

		// Example: a1 index 80, a2 index 80 gives a1; a1 80, a2 85 gives a2.
		if (a1.getIndex() < a2.getIndex()) {
			return a2;
		} else {
			return a1;
		}
	}

	/**
	 * 根据运势的类型（四项中的哪一项？）来取得文案
	 */
	private String getBestLabel(int analysisType) {
		// Position codes outside 1 to 4 fall through and yield an empty string, so the caller's
		// label becomes just ":".
		String ret = "";
		switch (analysisType) {
			// Code 2 maps to work and 3 to money, the same mapping FortuneSeparatedView uses for
			// category names.
			case 1:
				ret = getResources().getString(R.string.fortune_love_best);
				break;
			case 2:
				ret = getResources().getString(R.string.fortune_work_best);
				break;
			case 3:
				ret = getResources().getString(R.string.fortune_money_best);
				break;
			case 4:
				ret = getResources().getString(R.string.fortune_health_best);
				break;
		}

		return ret;
	}

	/**
	 * Inflates the layout straight into this LinearLayout, caches child views, then hides the
	 * whole card until updateDate gets a non-null date.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_fortune_info_main, this);
		setOrientation(VERTICAL);

		hasDataLayout = findViewById(R.id.fortune_has_data_layout);
		noDataLayout = findViewById(R.id.fortune_no_data_layout);

		background = findViewById(R.id.fortune_main_bg);
		container = findViewById(R.id.fortune_main_container);

		weekScoreView = (TextView) findViewById(R.id.fortune_main_week_score);
		nameView = (TextView) findViewById(R.id.fortune_main_name_view);
		analysisView = (TextView) findViewById(R.id.fortune_main_fortune_analysis);

		luckyNumView = (TextView) findViewById(R.id.fortune_detail_lucky_num);
		luckyColorView = (TextView) findViewById(R.id.fortune_detail_lucky_color);

		errorImage = (MaskableImageView) findViewById(R.id.fortune_main_error_image);
		errorImage.setColorMaskEnable(true);
		errorImage.setColorStateList(getResources().getColorStateList(R.color.event_color_drawable_selector));

		hint1View = (TextView) findViewById(R.id.fortune_main_hint1);
		hint2View = (TextView) findViewById(R.id.fortune_main_hint2);

		titleView = findViewById(R.id.fortune_main_title);
		weekTimeView = (TextView) findViewById(R.id.fortune_main_week_time);

		MaskableImageView iconView = (MaskableImageView) findViewById(R.id.fortune_detail_lucky_num_icon);
		iconView.setColorMaskEnable(true);
		iconView.setColorStateList(getResources().getColorStateList(R.color.event_color_drawable_selector));
		iconView = (MaskableImageView) findViewById(R.id.fortune_detail_lucky_color_icon);
		iconView.setColorMaskEnable(true);
		iconView.setColorStateList(getResources().getColorStateList(R.color.event_color_drawable_selector));

		// Runs after every view is looked up, since it edits analysisView's layout params and the
		// lucky-item titles.
		adjustForScreen();

		this.setVisibility(View.GONE);
	}

	private void adjustForScreen() {
		// On Lollipop and later the analysis text gets a 4 dp bottom margin, converted to pixels
		// for the current density.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) analysisView.getLayoutParams();
			lp.bottomMargin = DisplayUtils.dpToPx(getContext(), 4.0F);
			analysisView.setLayoutParams(lp);
		}

		int width = DisplayUtils.getScreenWidth();
		// When DisplayUtils reports a screen width of 480 or less, the lucky number and colour
		// titles switch to their short strings.
		if (width <= 480) {
			TextView title = (TextView) findViewById(R.id.fortune_detail_lucky_num_title);
			title.setText(R.string.fortune_luck_number_short);

			title = (TextView) findViewById(R.id.fortune_detail_lucky_color_title);
			title.setText(R.string.fortune_luck_color_short);
		}
	}

	/**
	 * Unlike the retry states, the container is GONE here, so it takes no space and the plus icon
	 * and hints fill the card.
	 */
	private void showLoginPrompt() {
		titleView.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		background.setBackgroundResource(R.drawable.fortune_bg_index_null_selector);

		container.setVisibility(View.GONE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.drawable.fortune_icon_plus);

		hint1View.setVisibility(View.VISIBLE);
		// A stored random entry supplies both hint lines; with none stored, the two default
		// strings are used instead.
		ConfigPrefs.FortuneEntry entry = ConfigPrefs.getRandomFortune(context);
		if (entry == null) {
			hint1View.setText(R.string.fortune_main_hint1);
			hint2View.setText(R.string.fortune_main_hint2);
		} else {
			hint1View.setText(entry.getTitle());
			hint2View.setText(entry.getSubText());
		}

		setOnClickListener(addInfoListener);
	}

	private void showNoData() {
		titleView.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		background.setBackgroundResource(R.drawable.fortune_bg_index_null_selector);

		// INVISIBLE keeps the container's space so the card's height matches the data state; the
		// error icon and first hint are hidden, leaving only the no-data message.
		container.setVisibility(View.INVISIBLE);
		errorImage.setVisibility(View.GONE);
		hint1View.setVisibility(View.GONE);
		hint2View.setText(R.string.fortune_main_no_data);

		setOnClickListener(retryListener);
	}

	private void showNetworkError() {
		titleView.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		background.setBackgroundResource(R.drawable.fortune_bg_index_null_selector);

		// Same layout as showNoData but with the refresh icon shown and the no-network message.
		container.setVisibility(View.INVISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.drawable.fortune_icon_refresh);
		hint1View.setVisibility(View.GONE);
		hint2View.setText(R.string.fortune_main_no_network);

		setOnClickListener(retryListener);
	}

	/**
	 * With no stored profile nothing happens; on the first call account is null, so the profile
	 * counts as a different account and the reload is flagged.
	 */
	public void refresh() {
		FortuneProfile info = UserInfoManager.getUserInfo(context);

		if (info != null) {
			boolean isDifferentAccount = (account == null) ? true : !account.equals(info);
			account = info;

			FortuneManager.refreshFortune(context, info, isDifferentAccount, false, true);
		}
	}

	/**
	 * Null or empty messages are dropped; the toast is built with the application context, so the
	 * context argument is only used on first creation.
	 */
	public void showToast(Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * A null date leaves the view untouched; otherwise the card is made visible before the state
	 * is chosen, and the no-data path for another day hides it again.
	 */
	public void updateDate(Calendar date) {
		if (date != null) {
			setVisibility(View.VISIBLE);

			FortuneProfile firstInfo = UserInfoManager.getUserInfo(getContext());
			boolean isCurrentDate = CalendarUtil.isSameDay(Calendar.getInstance(), date);

			// A profile without a name is treated the same as no profile at all.
			if (firstInfo == null || !firstInfo.hasName()) {
				// 提示填写个人信息
				showLoginPrompt();
			} else {
				DailyFortune fortune = FortuneManager.getFortune(firstInfo, date, true);
				if (fortune == null) {
					// Missing data is only reported for today; for any other day the card simply
					// disappears.
					if (isCurrentDate) {
						if (AppUtils.isNetworkAvailable(getContext())) {
							showNoData();
						} else {
							showNetworkError();
						}
					} else {
						// 不是当前日期，并且没有运势数据，不显示UI
						setVisibility(View.GONE);
					}
				} else {
					selectedDate = date;

					titleView.setVisibility(View.VISIBLE);
					hasDataLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
					background.setBackgroundResource(R.drawable.fortune_bg_index_selector);

					// Formats the fortune's start and end days, e.g. a span from 3 March to 9
					// March shows "（3月3日~3月9日）".
					SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
					String sText = sdf.format(fortune.getTimeStart().getTime());
					String eText = sdf.format(fortune.getTimeEnd().getTime());
					weekTimeView.setText("（" + sText + "~" + eText + "）");
					nameView.setText(firstInfo.getName());
					weekScoreView.setText(fortune.getTotalIndex() + "");
					luckyColorView.setText(fortune.getLuckyColor());
					luckyNumView.setText(fortune.getLuckyNum());

					// The style span covers only the label, e.g. label "X:" has length 2, so
					// characters 0 to 2 are styled and the space plus analysis text keep the
					// default style.
					TextAppearanceSpan span = new TextAppearanceSpan(getContext(), R.style.week_fortune_main_analysis_style);
					String label = "";
					String text = "";
					// 找出各项中运势最高的那项
					DayAnalysis analysis = findHighestItem(fortune);
					if (analysis != null) {
						label = getBestLabel(analysis.getPosition()) + ":";
						text = analysis.getAnalysis();
					}

					// If no analysis was found or its text is empty, the label is dropped too and
					// the line is cleared.
					if (TextUtils.isEmpty(text)) {
						analysisView.setText("");
					} else {
						SpannableStringBuilder spannable = new SpannableStringBuilder();
						spannable.append(label).append(" ").append(text);
						spannable.setSpan(span, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						analysisView.setText(spannable);
					}

					setOnClickListener(detailListener);
				}
			}
		}
	}

	/**
	 * Records the press point before passing the event on, so the coordinates are already set when
	 * the click listener runs on release.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 运势-周运势-点击
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = ev.getX();
				touchY = ev.getY();
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
