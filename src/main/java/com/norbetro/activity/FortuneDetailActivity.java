/*
 * Shows one user's weekly fortune for a date passed in the launch extras, in a loading, content or
 * error state, with sharing, profile editing and task events. onCreate reads the intent, binds
 * views, loads the stored fortune through FortuneManager and renders it, and may then request a
 * fresh one. The shared loadListener reloads and re-renders when a request succeeds, fails or
 * completes. onResume requests again when the stored profile no longer equals the one the page was
 * drawn with. A tooltip runnable and a delayed task event are posted through postRunnableDelayed,
 * and they rely on titleBar, adIconView and comeFrom having been set first.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.FortuneManager;
import com.norbetro.data.UserInfoManager;
import com.norbetro.model.DailyFortune;
import com.norbetro.model.FortuneProfile;
import com.norbetro.model.Task;
import com.norbetro.share.ShareHelper;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.BubbleConfig;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.AppUtils;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.view.DonutProgress;
import com.norbetro.view.FortuneSeparatedView;
import com.norbetro.view.OptimizeIconView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FortuneDetailActivity extends BaseActivity2 implements View.OnClickListener {
    // 标题栏
    private View titleBar;
    // 展示的日期
    private Calendar fortuneDate;
    // 是否需要请求运势
    private boolean requestFortune = false;
    // 运势数据
    private DailyFortune fortune;
    // 用户信息
    private FortuneProfile userProfile;
    // 来源页面
    private String comeFrom;
    
    // 用户名
    private TextView userNameView;
    // 出生日期
    private TextView birthdayView;
    // 星期日期
    private TextView weekDateView;
    // 内容布局
    private View contentLayout;
    // 加载中展示的内容
    private View loadingLayout;
    // 空内容展示布局
    private View emptyLayout;
    // 圆形进度显示运势指数
    private DonutProgress scoreProgress;
    // 运势描述
    private TextView descriptionView;
    // 幸运数字
    private TextView luckNumberView;
    // 幸运颜色
    private TextView luckColorView;
    // 幸运日
    private TextView luckDayView;
    // 分格显示工具
    private FortuneSeparatedView separatedView;
    // 分享按钮
    private View shareButton;
    // 编辑个人信息按钮
    private View editInfoButton;
    // 标题栏图标广告
    private OptimizeIconView adIconView;
    
    /**
     * Anchors the tip to the title bar, 105dp left of the icon's centre and 5dp up. At density 3,
     * with the icon at x 900 and 90 px wide, this gives 900 - 315 + 45 = 630 and a top offset of
     * -15.
     */
    private Runnable tooltipRunnable = new Runnable() {
        @Override
        public void run() {
            if (adIconView != null) {
            	adIconView.reload();
            	int loc = DisplayUtils.getLocationX(adIconView) - DisplayUtils.dpToPx(FortuneDetailActivity.this, 105.0F) + adIconView.getMeasuredWidth()/2;
            	int topOffset = -DisplayUtils.dpToPx(FortuneDetailActivity.this, 5.0F);
                showTipAt(titleBar, adIconView, loc, topOffset, "周运详情页");
            }
        }
    };
    
    /**
     * 查找并初始化视图控件
     */
    private void initViews() {
        
		shareButton = findViewById(R.id.share_btn);
		editInfoButton = findViewById(R.id.fortune_detail_edit_information);
        userNameView = (TextView)findViewById(R.id.fortune_detail_user_name_view);
        birthdayView = (TextView)findViewById(R.id.fortune_detail_user_birthday_view);
        weekDateView = (TextView)findViewById(R.id.fortune_detail_week_date);
        
        scoreProgress = (DonutProgress)findViewById(R.id.fortune_general_score);
        descriptionView = (TextView)findViewById(R.id.fortune_general_description);
        luckNumberView = (TextView)findViewById(R.id.fortune_luck_number);
        luckColorView = (TextView)findViewById(R.id.fortune_luck_color);
        luckDayView = (TextView)findViewById(R.id.fortune_luck_day);
        separatedView = (FortuneSeparatedView)findViewById(R.id.fortune_separated_view);
        contentLayout = findViewById(R.id.fortune_content_layout);
        loadingLayout = findViewById(R.id.fortune_loading_layout);
        emptyLayout = findViewById(R.id.fortune_empty_layout);
        
        // Configures the title-bar ad icon; the same default image is used while loading and on
        // error.
        adIconView = (OptimizeIconView) findViewById(R.id.title_icon_ad_view);
        adIconView.setPosition("2");
        adIconView.setMaxShowCount(1);
        adIconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
        adIconView.setErrorImageResId(R.drawable.main_icon_tools_default);
        adIconView.reload();
    }
    
    /**
     * Hides or shows the birthday and edit button together; shareFortune uses this to keep them
     * out of the captured image.
     */
    private void setInfoVisibility(int visibility) {
    	birthdayView.setVisibility(visibility);
    	editInfoButton.setVisibility(visibility);
    }
    
    /**
     * Goes through postRunnableDelayed with the shared runnable, so
     * removeRunnable(tooltipRunnable) can cancel it.
     */
    private void showTooltipDelayed(long delay) {
        postRunnableDelayed(tooltipRunnable, delay);
    }

	/**
	 * 启动周运详情页面
	 * @param context 上下文
	 * @param date 日期
	 * @param requestFortune 是否需要请求运势
	 * @param backToMain 是否回到主页
	 */
    public static void start(Context context, Calendar date, boolean requestFortune, boolean backToMain) {
        // A null date falls back to today; the month is stored zero-based from Calendar.MONTH.
        if(date == null) {
            date = Calendar.getInstance();
        }
		HashMap<String, Object> extras = new HashMap<>();
		extras.put("backToMain", backToMain);
		extras.put("year", date.get(Calendar.YEAR));
		extras.put("month", date.get(Calendar.MONTH));
		extras.put("day", date.get(Calendar.DAY_OF_MONTH));
		extras.put("request_fortune", requestFortune);
		CalendarUtil.startActivityWithExtras(context, FortuneDetailActivity.class, extras);
    }

	/**
	 * 从引导页面启动周运详情页面
	 * @param context 上下文
	 * @param requestFortune 是否需要请求运势
	 */
	public static void startFromGuide(Context context, boolean requestFortune) {
        // Always today, never back to main, and comeFrom set to guide, which cuts the stay time in
        // sendTaskEvents to 2 seconds.
        Calendar calendar = Calendar.getInstance();
		HashMap<String, Object> extras = new HashMap<>();
		extras.put("backToMain", false);
		extras.put("year", calendar.get(Calendar.YEAR));
		extras.put("month", calendar.get(Calendar.MONTH));
		extras.put("day", calendar.get(Calendar.DAY_OF_MONTH));
		extras.put("request_fortune", requestFortune);
		extras.put("comeFrom", "guide");
		CalendarUtil.startActivityWithExtras(context, FortuneDetailActivity.class, extras);
	}

	/**
	 * 启动周运详情页面，并设置是否需要请求运势
	 * @param context 上下文
	 * @param requestFortune 是否需要请求运势
	 * @param date 日期
	 */
	public static void startWithRequest(Context context, boolean requestFortune, Calendar date) {
		// Never returns to the main screen on back.
		start(context, date, requestFortune, false);
	}
    
    /**
     * 解析意图参数
     * @param intent 意图
     */
    private void readIntent(Intent intent) {
        // A missing year, month or day keeps today. requestFortune stays at its false default
        // unless the extra is present.
        fortuneDate = Calendar.getInstance();
        if(intent != null) {
        	 int year = intent.getIntExtra("year", -1);
             int month = intent.getIntExtra("month", -1);
             int day = intent.getIntExtra("day", -1);
             if(year != -1 && month != -1 && day != -1) {
                 fortuneDate.set(year, month, day);
             }
            if (intent.hasExtra("request_fortune")) {
                requestFortune = intent.getBooleanExtra("request_fortune", false);
            }
            comeFrom = intent.getStringExtra("comeFrom");
            // Removing the extra from the activity's intent means later reads of that intent no
            // longer see the guide source.
            intent.removeExtra("comeFrom");
        }
    }

    /**
     * 显示错误状态
     * @param isNetworkError 是否为网络错误
     */
    private void showErrorState(final boolean isNetworkError) {
		// 隐藏内容布局
		contentLayout.setVisibility(View.GONE);
		// 隐藏加载布局
		loadingLayout.setVisibility(View.GONE);
		// 显示空数据布局
		emptyLayout.setVisibility(View.VISIBLE);

		// 获取空数据布局中的控件
		ImageView emptyImage = (ImageView) emptyLayout.findViewById(R.id.empty_data_image_view);
		TextView emptyDetailText = (TextView) emptyLayout.findViewById(R.id.empty_data_detail_text_view);
		View emptyRetryButton = emptyLayout.findViewById(R.id.empty_data_retry_button);

		// Retry goes through requestFortune, which switches to the loading layout before fetching.
		if (emptyRetryButton != null) {
            emptyRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestFortune();
                }
            });
        }

		// 根据错误类型设置显示内容
		if (isNetworkError) {
			if (emptyImage != null) {
				emptyImage.setImageResource(R.drawable.holidays_img_nonetwork);
			}
			if (emptyDetailText != null) {
				emptyDetailText.setText(R.string.calendar_networking_retry);
			}
		} else {
			if (emptyImage != null) {
				emptyImage.setImageResource(R.drawable.holidays_img_error);
			}
			if (emptyDetailText != null) {
				emptyDetailText.setText(R.string.calendar_network_request_failed);
			}
		}
	}

	/**
	 * 派发周运任务事件，停留指定时间后再次派发
	 */
	private void sendTaskEvents() {
		// Dispatches -2 at once and 0 after the task's stay time; onDestroy dispatches -1. A stay
		// time of 5 posts after 5000 ms, the guide source forces 2000 ms, and a negative value
		// becomes 0 and runs on the next pass.
		if (ConfigPrefs.isXqlmEnabled(this)) {
			TaskRegistry.dispatchEvent(this, "fortune", -2);
			Task task = BubbleConfig.findTaskByTag("fortune");
			if (task != null) {
				long second = task.getStayInPageTime();
				if (TextUtils.equals(comeFrom, "guide"))
                    second = 2;
				if (second < 0) {
					second = 0;
				}
				postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
						TaskRegistry.dispatchEvent(FortuneDetailActivity.this, "fortune", 0);
					}
				}, second * 1000);
			}
		}
	}

	/**
	 * 设置点击监听
	 */
	private void initListeners() {
		findViewById(R.id.title_back).setOnClickListener(this);
		shareButton.setOnClickListener(this);
		editInfoButton.setOnClickListener(this);
	}
    
	/**
	 * 读取用户信息和周运数据
	 */
	private void loadData() {
		// The stored fortune is loaded only when the manager holds none. getFortune may still
		// return null, which renderFortune shows as an error.
		userProfile = UserInfoManager.getUserInfo(this);
		if (!FortuneManager.hasFortune()) {
			FortuneManager.loadFortune(this);
		}
		fortune = FortuneManager.getFortune(userProfile, fortuneDate, true);
	}

	/**
	 * 自动请求周运信息
	 */
	private void autoRequestIfNeeded() {
		if (requestFortune) {
			requestFortune();
		}
	}

	/**
	 * 渲染周运信息
	 */
	private void renderFortune() {
		// A null fortune picks the error kind from network availability at render time. A fortune
		// without a profile changes nothing, so whichever layout was showing stays.
		if (fortune == null) {
			if (AppUtils.isNetworkAvailable(this)) {
				showErrorState(false);
			} else {
				showErrorState(true);
			}
		} else if (userProfile != null) {
			showContent();
			userNameView.setText(userProfile.getName());
			String birthday = userProfile.getBornYear() + "年" + userProfile.getBornMonth() + "月" + userProfile.getBornDay() + "日";
			birthdayView.setText(birthday);

			// The header shows the fortune's own start and end dates, not fortuneDate.
			SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
			String start = formatter.format(fortune.getTimeStart().getTime());
			String end = formatter.format(fortune.getTimeEnd().getTime());
			weekDateView.setText("(" + start + "~" + end + ")");

			scoreProgress.setProgress(fortune.getTotalIndex());
			// Two ideographic spaces indent the first line of the analysis.
			descriptionView.setText("\u3000\u3000" + fortune.getTotalAnalysis());
			luckNumberView.setText(fortune.getLuckyNum());
			luckColorView.setText(fortune.getLuckyColor());
			luckDayView.setText(fortune.getLuckyDay());

			separatedView.setFortune(fortune);
		}
	}

	/**
	 * 分享周运信息
	 */
	private void shareFortune() {
		try {
			// Sharing needs a named profile, a fortune and the content layout on screen; otherwise
			// the click does nothing.
			if (userProfile != null && userProfile.hasName() && fortune != null && contentLayout.getVisibility() == View.VISIBLE) {
				// 隐藏个人信息
				setInfoVisibility(View.INVISIBLE);
				// 延迟捕获视图
				postRunnableDelayed(new Runnable() {
					@Override
					public void run() {
					// 捕获内容视图
					Bitmap viewBitmap = BitmapUtil.captureView(contentLayout);
					String content = ShareHelper.buildLuckyText(userProfile, fortune);
					// 显示个人信息
					setInfoVisibility(View.VISIBLE);

					if (viewBitmap != null) {
						// 设置分享内容
						ShareActivity.ShareLauncher.setContent(content);
						// 设置分享图片
						ShareActivity.ShareLauncher.setBitmap(viewBitmap);
						// 设置分享额外信息
						ShareActivity.ShareLauncher.setExtra((String) null);
						// 启动分享界面
						ShareActivity.ShareLauncher.launch(FortuneDetailActivity.this);
					}
					}
				}, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success, error and completion all reload from the manager and re-render, so the page
	 * reflects whatever the manager now holds.
	 */
	private FortuneManager.FortuneCallback loadListener = new FortuneManager.FortuneCallbackAdapter() {
		
		@Override
		public void onStart() {
			showToast(getString(R.string.fetch_fortune));
		}
		
		@Override
		public void onSuccess() {
			loadData();
			renderFortune();
		}
		
		@Override
		public void onError() {
			showToast(getString(R.string.fetch_fortune_failed));
			loadData();
			renderFortune();
		}
		
		@Override
		public void onComplete() {
			loadData();
			renderFortune();
		}
	};
	
	/**
	 * 请求运势数据
	 */
	private void requestFortune() {
		// Uses the profile currently stored in UserInfoManager, not the cached userProfile.
		showLoading();
		FortuneManager.refreshFortuneWithCallback(this, UserInfoManager.getUserInfo(this), true, false, false, loadListener);
	}

	/**
	 * 显示加载状态
	 */
	private void showLoading() {
		// 隐藏内容布局
		contentLayout.setVisibility(View.GONE);
		// 显示加载布局
		loadingLayout.setVisibility(View.VISIBLE);
		// 隐藏空数据布局
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		// 显示内容布局
		contentLayout.setVisibility(View.VISIBLE);
		// 隐藏加载布局
		loadingLayout.setVisibility(View.GONE);
		// 隐藏空数据布局
		emptyLayout.setVisibility(View.GONE);
	}

    @Override
    protected void onRewardClaimed(boolean isMainUi) {
        super.onRewardClaimed(isMainUi);
        // A pending tooltip is cancelled, and it is re-posted after 2 seconds only when isMainUi
        // is true.
        removeRunnable(tooltipRunnable);
        if (isMainUi) {
            showTooltipDelayed(2000);
        }
    }

    @Override
    public void onBackPressed() {
    	// When launched with backToMain, back opens the main screen before finishing.
    	if (backToMain) {
		CalendarMainActivity.start2(this);
	}
        finish();
    }
    
    @Override
    public void onClick(View view) {
    	// The title back button goes through onBackPressed, so it gets the same main-screen
    	// handling, and its event is tracked after finish is requested.
    	switch (view.getId()) {
            case R.id.title_back:
            	onBackPressed();
                // 记录事件
                EventTracker.trackEvent(this, "XQLM_每周运势详情页_返回_点击");
            	break;
		case R.id.share_btn:
			shareFortune();
			break;
		case R.id.fortune_detail_edit_information:
			Analytics.trackEvent(FortuneDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_FORTUNE_DETAIL_EDIT_INFORMATION);
			UserInformationActivity.launchForBusinessCard(FortuneDetailActivity.this);
			break;
		default:
			break;
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleBar is set before any tooltip can run, and readIntent runs before loadData, which
        // needs fortuneDate. renderFortune runs before autoRequestIfNeeded, so stored content
        // appears first and the loading layout then replaces it when a request is wanted. The
        // bubble delay is given in seconds, hence the factor of 1000.
        setContentView(R.layout.activity_fortune_detail);
        applyTransparentStatusBar();
        titleBar = findViewById(R.id.activity_title_bar);
        setClipPaddingView(titleBar);
        readIntent(getIntent());
        initViews();
        initListeners();
        loadData();
        renderFortune();
        autoRequestIfNeeded();
        sendTaskEvents();
        showTooltipDelayed(ConfigPrefs.getXqlmBubbleShowDelay(this) * 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dispatches -1 to close the event sequence that sendTaskEvents started with -2.
        TaskRegistry.dispatchEvent(this, "fortune", -1);
        if (adIconView != null) {
        	adIconView.pauseAutoPlay();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Autoplay stops while paused and restarts in onResume.
        if (adIconView != null) {
        	adIconView.stopAutoPlay();
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	FortuneProfile user = UserInfoManager.getUserInfo(this);
    	// In the first onResume the profile normally equals the one read in onCreate. After the
    	// user edits their information it differs, which triggers a fresh request; a null stored
    	// profile triggers nothing.
    	if (user != null && !user.equals(userProfile)) {
    		requestFortune();
    	}
    	if (adIconView!= null) {
    		adIconView.startAutoPlay();
    	}
    }
}
