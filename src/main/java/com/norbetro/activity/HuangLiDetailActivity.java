/*
 * Shows the almanac detail for one day and lets the user page through every day from baseDate
 * (1901-02-19, since Calendar months count from 0) to maxDate (2099-12-31). A pager cycles through
 * only three HuangLiDetailView instances. Three fields track the position: currentPosition is the
 * raw pager item, currentPageIndex picks one of the three views, and currentDayOffset counts days
 * from baseDate. When scrolling stops, or after a jump without animation, a message calls
 * refreshPages, which binds the current day and its two neighbours to the views. The title, share
 * image and "back to today" button follow currentDayOffset.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.norbetro.R;
import com.norbetro.adapter.InfinitePagerAdapter;
import com.norbetro.adapter.ViewPagerAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.city.DbTools;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.NoviceGuidance;
import com.norbetro.view.DatePickerDialog;
import com.norbetro.view.FloatShareView;
import com.norbetro.view.HuangLiDetailView;
import com.norbetro.view.OptimizeIconView;
import com.norbetro.view.RollPictureViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 黄历详情
 *
 */
public class HuangLiDetailActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener, FloatShareView.OnPlatformClickListener, HuangLiDetailView.DateNavigationListener {

    /**
     * MSG_SCROLL_PAGE is the only message this screen sends, and onHandleMessage refreshes the
     * pages no matter which message arrives.
     */
    private static final int MSG_SCROLL_PAGE = 0;
    /**
     * The day after baseDate; refreshPages binds it as the next page when the current day is
     * baseDate.
     */
    private Calendar minDateNextDay;
    /**
     * goToDate sets this for jumps without animation, so that onPageSelected refreshes the pages
     * at once instead of waiting for an idle scroll state.
     */
    private boolean scrollPending;

    /**
     * A system time change can turn a different day into today, so the title and the today button
     * are recomputed.
     */
    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDateTitle();
        }
    }

    /**
     * The number of days from baseDate to maxDate, both ends included; syncPosition wraps day
     * offsets modulo this value so paging past either end continues at the other.
     */
    private int dayCount;
    /**
     * The number of days from baseDate to the date read from the intent; pager item 0 corresponds
     * to this day.
     */
    private int todayOffset;
    /**
     * These three fields must change together, through updateOffsets or syncPosition, because
     * refreshPages, updateDateTitle and sharing read them as one state.
     */
    private int currentPosition;
    private int currentPageIndex;
    private int currentDayOffset;

    private Calendar selectedDate;
    private Calendar baseDate;
    private Calendar maxDate;
    private Calendar maxDateMinusOne;
    private SimpleDateFormat ymdFormat;
    private SimpleDateFormat chineseDateFormat;

    private InfinitePagerAdapter pagerAdapter;

    /**
     * Exactly three views are reused: the current day sits at currentPageIndex, the next day at +1
     * and the previous day at +2, modulo 3.
     */
    private HuangLiDetailView[] detailPages = new HuangLiDetailView[3];
    /**
     * Comes from getInitialDelay, which returns 0, so a refresh is queued as soon as scrolling
     * goes idle.
     */
    private long scrollDelay;
    private HuangLiDetailActivity.TimeChangeReceiver timeChangeReceiver;
    /**
     * -1 means no page has been selected yet, so the first selection records a position but tracks
     * no direction.
     */
    private int lastPosition = -1;
    private boolean hideInquiryEntrance;
    private TextView shareTitleText;
    private View titleBarView;
    private View backButton;
    private View shareTitleView;
    private TextView dateText;
    private View todayBackView;
    private View dateLayout;
    private RollPictureViewPager pager;
    private OptimizeIconView adIconView;
    /**
     * 分享按钮
     */
    private FloatShareView floatShareView;
    boolean isFromTaskList = false;

    /**
     * Treats targetPosition as a day count relative to the launch date. For example, with
     * targetPosition 0 the day offset equals todayOffset, and the raw item is the pager's offset
     * amount.
     */
    private void updateOffsets(int targetPosition) {
        this.currentPosition = this.pager.getOffsetAmount() + targetPosition;
        this.currentPageIndex = this.pager.toRealPosition(this.currentPosition);
        this.currentDayOffset = todayOffset + targetPosition;
    }


    /**
     * Returns 0 when either date is null. The result comes straight from
     * CalendarUtil.getDaysBetween, so callers that need a distance wrap it in Math.abs.
     */
    private int daysBetween(Calendar startDate, Calendar endDate){
        if (startDate == null || endDate == null){
            return 0;
        }
        return (int)CalendarUtil.getDaysBetween(startDate.getTimeInMillis(), endDate.getTimeInMillis());
    }

    /**
     * 新手引导蒙层显示时为 true，此时不响应返回键
     */
    private boolean[] guideShown = new boolean[]{false};
    /**
     * Places the guide tip under the ad icon. For example, an icon at x=900px that is 60px wide,
     * on a 3x density screen, gives tipX = 900 − 315 + 30 = 615. tipY is −5dp, which is −15px at
     * that density.
     */
    private Runnable showGuideRunnable = new Runnable() {

        @Override
        public void run() {
            if (adIconView != null) {
                int tipX = DisplayUtils.getLocationX(adIconView)
                        - DisplayUtils.dpToPx(HuangLiDetailActivity.this, 105.0F) + adIconView.getMeasuredWidth() / 2;
                int tipY = -DisplayUtils.dpToPx(HuangLiDetailActivity.this, 5.0F);
                showTipAt(titleBarView, adIconView, tipX, tipY, "黄历详情页");
            }
        }
    };

    /**
     * onCreate schedules the guide with a delay from config, and onRewardClaimed schedules it
     * again after 2 seconds.
     */
    private void scheduleGuide(long delayMillis) {
        postRunnableDelayed(this.showGuideRunnable, delayMillis);
    }

    /**
     * A null date falls back to now. The inquiry entrance is always shown, and "from" is put only
     * when it is non-empty, so handleIntent sees no extra for it otherwise.
     */
    public static void startFromSource(Context context, Calendar date, String from, boolean isFromTaskListTemp) {
        if (date == null) {
            date = Calendar.getInstance();
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("backToMain", false);
        data.put("year", date.get(Calendar.YEAR));
        data.put("month", date.get(Calendar.MONTH));
        data.put("day", date.get(Calendar.DAY_OF_MONTH));
        data.put("hide_inquiry_entance", false);
        if (!TextUtils.isEmpty(from)) {
            data.put("from", from);
        }
        data.put("isFromTaskList", isFromTaskListTemp);
        CalendarUtil.startActivityWithExtras(context, HuangLiDetailActivity.class, data);
    }


    public static void startForDate(Context context, Calendar date, boolean hideInquiryEntrance) {
        startWithFlags(context, date, hideInquiryEntrance, false, false);
    }

    /**
     * Starts nothing when date is null. The extra keys must match the ones initData and
     * handleIntent read, including the spelling "hide_inquiry_entance".
     */
    public static void startWithFlags(Context context, Calendar date, boolean hideInquiryEntrance, boolean backToMain, boolean isFromTaskList) {
        if (date != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("backToMain", backToMain);
            data.put("year", date.get(Calendar.YEAR));
            data.put("month", date.get(Calendar.MONTH));
            data.put("day", date.get(Calendar.DAY_OF_MONTH));
            data.put("hide_inquiry_entance", hideInquiryEntrance);
            data.put("isFromTaskList", isFromTaskList);
            CalendarUtil.startActivityWithExtras(context, HuangLiDetailActivity.class, data);
        }
    }

    /**
     * 处理传入的 Intent
     * @param intent 启动或新传入的 Intent
     */
    private void handleIntent(Intent intent) {
        // A "from" value containing "xqlm" triggers a silent login, but only when that feature is
        // enabled in ConfigPrefs.
        if (intent != null){

            String from = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(from) && from.contains("xqlm")){
                if (ConfigPrefs.isXqlmEnabled(this)) {
                    UserCenterHelper.silentLogin(this, null);
                }
            }

            this.isFromTaskList = intent.getBooleanExtra("isFromTaskList", false);
            intent.removeExtra("isFromTaskList");// 只使用一次，读取后移除
            // guideShown is passed as a one-element array, so the flag can be shared with
            // NoviceGuidance. The dismiss callback clears it, which lets onBackPressed work again,
            // and then shares the current page.
            NoviceGuidance.showGuide(this.guideShown, this.isFromTaskList, "huang_detail", this, findViewById(R.id.share_btn), new NoviceGuidance.GuideCallback() {
                @Override
                public void onDismiss() {
                    if (guideShown != null && guideShown.length >0){
                        guideShown[0] = false;
                    }
                    shareCurrentPage();
                    EventTracker.trackEvent(HuangLiDetailActivity.this, "看黄历_新手引导蒙层_黄历详情页_分享按钮点击");
                }
            });
        }
    }

    private void goToDate(Calendar targetDate, boolean animate){
        // Does nothing for a null date or for the day already shown, so no selection event or
        // refresh follows.
        if (targetDate != null && !CalendarUtil.isSameDay(targetDate, dateAtOffset(currentDayOffset))) {
            scrollPending =! animate;
            // Pager items count days from the launch date (selectedDate), not from baseDate. For
            // example, if the app was launched on the 10th and the target is the 12th, item 2 is
            // chosen, assuming getDaysBetween counts forward.
            int moved = daysBetween(selectedDate, targetDate);
            this.pager.setCurrentItem(moved, animate);
        }
    }



    private void sharePage(Platform platform){
        try {
            // The captured title view carries the Chinese date set by updateDateTitle. Any failure
            // while capturing or sharing is only printed.
            Bitmap imageBitmap = BitmapUtil.captureView(shareTitleView);
            HuangLiDetailView view = detailPages[currentPageIndex % detailPages.length];
            view.shareToPlatform(imageBitmap, isFromTaskList,  platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncPosition(int item) {
        this.currentPosition = item;
        this.currentPageIndex = this.pager.toRealPosition(this.currentPosition);
        // The offset is reduced modulo dayCount and made non-negative again, because Java's %
        // keeps the sign of the dividend. For example, with todayOffset 0 and item one step before
        // the offset amount, (−1) % dayCount is −1, which becomes dayCount−1, that is maxDate.
        this.currentDayOffset = (this.currentPosition - this.pager.getOffsetAmount() + todayOffset) % this.dayCount;
        if (this.currentDayOffset < 0) {
            this.currentDayOffset += this.dayCount;
        }
    }

    private Calendar dateAtOffset(int offset){
        // Works on a clone so that baseDate itself is never moved.
        Calendar instance = (Calendar)  baseDate.clone();
        instance.add(Calendar.DATE, offset);
        return instance;
    }


    /**
     * Reads the date extras and sets up the fixed date range. It must run before setupPager, which
     * depends on dayCount and todayOffset.
     */
    private void initData() {
        // If any of year, month or day is missing, the date stays at now. Calendar.set changes
        // only those three fields and keeps the current time of day.
        selectedDate = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            int year = intent.getIntExtra("year", -1);
            int month = intent.getIntExtra("month", -1);
            int day = intent.getIntExtra("day", -1);
            if (year != -1 && month != -1 && day != -1) {
                selectedDate.set(year, month, day);
            }
            hideInquiryEntrance = intent.getBooleanExtra("hide_inquiry_entance", false);
        }
        scrollDelay = getInitialDelay();

        ymdFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

        baseDate = Calendar.getInstance();
        // Months count from 0, so 1 is February and 11 is December.
        baseDate.set(1901, 1, 19);

        minDateNextDay = Calendar.getInstance();
        minDateNextDay.set(1901, 1, 20);

        maxDate = Calendar.getInstance();
        maxDate.set(2099, 11, 31);

        maxDateMinusOne = Calendar.getInstance();
        maxDateMinusOne.set(2099, Calendar.DECEMBER, 30);



        // Adding 1 counts both end days, which makes offsets 0 through dayCount−1 valid.
        dayCount = Math.abs(daysBetween(baseDate, maxDate)) + 1;
        todayOffset = Math.abs(daysBetween(baseDate, selectedDate));
    }

    /**
     * Looks up the views and sets up the ad icon and the float share bar.
     */
    private void initViews() {
        shareTitleView = findViewById(R.id.view_share_title);
        shareTitleText = (TextView) findViewById(R.id.tv_share_title);


        backButton = findViewById(R.id.title_back);
        dateText = (TextView) findViewById(R.id.title_date_text_view);
        todayBackView = findViewById(R.id.title_back_today_view);
        dateLayout = findViewById(R.id.title_date_view_layout);
        pager = (RollPictureViewPager) findViewById(R.id.view_pager);

        adIconView = (OptimizeIconView) findViewById(R.id.title_icon_ad_view);
        adIconView.setPosition("2");
        adIconView.setMaxShowCount(1);
        adIconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
        adIconView.setErrorImageResId(R.drawable.main_icon_tools_default);
        adIconView.reload();

        floatShareView = (FloatShareView) findViewById(R.id.float_share_view);
        // The floating share bar appears only when ConfigPrefs enables it; its clicks go to
        // onPlatformClick.
        floatShareView.setVisibility(ConfigPrefs.isShowFloatShare(this) ? View.VISIBLE: View.GONE);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.todayBackView.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        this.dateLayout.setOnClickListener(this);
        this.pager.setOnPageChangeListener(this);
        this.floatShareView.setOnPlatformClickListener(this);
    }

    /**
     * The three views must exist before the adapter wraps them. updateOffsets(0) puts the day
     * state on the launch date before refreshPages and updateDateTitle read it.
     */
    private void setupPager() {
        for (int i = 0; i < detailPages.length; i++) {
            detailPages[i] = new HuangLiDetailView(this, hideInquiryEntrance);
        }
        this.pagerAdapter = new InfinitePagerAdapter(new ViewPagerAdapter(this, detailPages));
        this.pager.setAdapter(this.pagerAdapter);
        updateOffsets(0);
        this.pager.setCurrentItem(0);
        refreshPages();
        updateDateTitle();
    }

    private void initDatabase() {
        // Runs off the main thread. If no writable database is returned, the hour and translation
        // data are simply not seeded.
        this.postToBackground(new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase database = DbTools.getWritableDb(HuangLiDetailActivity.this);
                if (database != null) {
                    HuangliStore.seedHours(HuangLiDetailActivity.this, database);
                    HuangliStore.seedTranslations(HuangLiDetailActivity.this, database);
                }
            }
        });
    }

    private void registerTimeReceiver() {
        this.timeChangeReceiver = new HuangLiDetailActivity.TimeChangeReceiver();
        // Registered in onCreate and unregistered in onDestroy; any exception during unregistering
        // is printed and ignored.
        registerReceiver(this.timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_CHANGED));
    }

    private void unregisterTimeReceiver() {
        try {
            if (this.timeChangeReceiver != null) {
                unregisterReceiver(this.timeChangeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDateTitle(){
        Calendar instance = (Calendar)  baseDate.clone();
        instance.add(Calendar.DATE, currentDayOffset);
        dateText.setText(ymdFormat.format(instance.getTime()));
        shareTitleText.setText(chineseDateFormat.format(instance.getTime()));

        // On today, the back-to-today button stays invisible but keeps its space, and the ad icon
        // is shown. On any other day the ad icon is removed from the layout.
        if (CalendarUtil.isSameDay(instance, Calendar.getInstance())){
            todayBackView.setVisibility(View.INVISIBLE);
            adIconView.setVisibility(View.VISIBLE);
        }else{
            todayBackView.setVisibility(View.VISIBLE);
            adIconView.setVisibility(View.GONE);
        }
    }

    private void shareCurrentPage(){
        try {
            Analytics.trackEvent(this,AnalyticsEvent.ANALYZE_EVENT_SHARE_HUANGLI);
            Bitmap imageBitmap = BitmapUtil.captureView(shareTitleView);
            EventTracker.trackEvent(HuangLiDetailActivity.this, "XQLM_分享_黄历详情页_右上角分享_点击");
            HuangLiDetailView view = detailPages[currentPageIndex % detailPages.length];
            view.shareHuangLi(imageBitmap, isFromTaskList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getInitialDelay(){
        return 0L;
    }

    /**
     * The first two branches cover the ends of the range, where a neighbour wraps across it. At
     * maxDate the next page is baseDate; at baseDate the previous page is maxDate.
     */
    private void refreshPages(){
        Calendar instance = dateAtOffset(currentDayOffset);
        Calendar date;
        if (CalendarUtil.isSameDay(instance, maxDate)){
            detailPages[currentPageIndex % detailPages.length].setDate(maxDate);
            detailPages[(currentPageIndex + 1) % detailPages.length].setDate(baseDate);
            detailPages[(currentPageIndex + 2)% detailPages.length].setDate(maxDateMinusOne);
        }else if (CalendarUtil.isSameDay(instance, baseDate)){
            detailPages[currentPageIndex % detailPages.length].setDate(baseDate);
            detailPages[(currentPageIndex + 1) % detailPages.length].setDate(minDateNextDay);
            detailPages[(currentPageIndex +2 )% detailPages.length].setDate(maxDate);
        }else{
            // Ordinary case. For example, with currentPageIndex 1 and day offset d, view 1 gets d,
            // view 2 gets d+1 and view 0 gets d−1.
            for (int i = 0;i < detailPages.length;i++){
                int pageIndex = (currentPageIndex + i) % detailPages.length;
                int dayOffset = currentDayOffset + i;
                if(i == detailPages.length - 1){
                    dayOffset = currentDayOffset -1;
                }
                HuangLiDetailView detailView = detailPages[pageIndex];
                if (detailView != null){
                    date = (Calendar) baseDate.clone();
                    date.add(Calendar.DATE, dayOffset);
                    detailView.setDate(date);
                }
            }
        }
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.PickerMode.YEAR_MONTH_DAY);
        datePickerDialog.setListener(new DatePickerDialog.DatePickerListener() {
            @Override
            public void onDismissed(DatePickerDialog dialog) {

            }

            @Override
            public void onConfirm(DatePickerDialog dialog, DatePickerDialog.PickedDate selectedDate) {
                Analytics.trackEvent(HuangLiDetailActivity.this,AnalyticsEvent.ANALYZE_EVENT_HUANGLI_SELECT_TIME_CONFIRM);
                Calendar date = Calendar.getInstance();
                // The picked year, month and day go straight into Calendar.set. The jump uses no
                // animation, so the pages refresh immediately.
                date.set(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
                HuangLiDetailActivity.this.goToDate(date, false);
            }

            @Override
            public void onCancel(DatePickerDialog dialog) {

            }
        });
        // The picker opens on the day currently shown.
        Calendar calendar = dateAtOffset(this.currentDayOffset);
        datePickerDialog.setDateFromCalendar(calendar);
        datePickerDialog.show();
    }

    @Override
    public void showPreviousDay() {
        if (this.pager != null){
            // Day navigation from inside a detail view uses the same path as the date picker:
            // goToDate with no animation.
            this.goToDate(this.dateAtOffset(this.currentDayOffset - 1), false);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        // Each message, whether queued after scrolling stops or sent at once after a jump, rebinds
        // all three views to the days around currentDayOffset.
        this.refreshPages();
    }



    @Override
    public void onPlatformClick(Platform platform) {
        this.sharePage(platform);
    }


    @Override
    protected void onRewardClaimed(final boolean loginSilently) {
        super.onRewardClaimed(loginSilently);

        // 先移除尚未执行的提示
        this.removeRunnable(showGuideRunnable);

        if (loginSilently) {
            scheduleGuide(2 * 1000);
        }

    }

    @Override
    public void showNextDay() {
        if (this.pager != null){
            this.goToDate(this.dateAtOffset(this.currentDayOffset + 1), false);
        }
    }

    // 引导蒙层显示时不响应返回键
    @Override
    public void onBackPressed() {
        // While the guide overlay is showing, back presses are ignored entirely.
        if (guideShown != null && guideShown.length> 0 && guideShown[0]) {
            return;
        }
        // When the launch asked to return to main, the main activity is started before this one
        // finishes. The title back button does the same.
        if(backToMain){
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_btn:
                shareCurrentPage();
                break;

            case R.id.title_date_view_layout:
                showDatePicker();
                break;

            case R.id.title_back_today_view:
                Analytics.trackEvent(view.getContext(),AnalyticsEvent.ANALYZE_EVENT_HUANGLI_BACK_TODAY_CLICK);
                this.goToDate(Calendar.getInstance(), false);
                break;

            case R.id.title_back:
                if(backToMain){
                    CalendarMainActivity.start2(this);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below is required: initData sets up the date range, initViews finds the views
        // that bindListeners and setupPager use, and setupPager must run before the guide that
        // reads guideShown and currentPageIndex.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huangli_detail);
        applyTransparentStatusBar();
        this.titleBarView = findViewById(R.id.activity_title_bar);
        setClipPaddingView(this.titleBarView);

        initData();
        initViews();
        bindListeners();
        setupPager();
        initDatabase();
        registerTimeReceiver();
        handleIntent(getIntent());
        scheduleGuide(((long) ConfigPrefs.getXqlmBubbleShowDelay(this)) * 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the time receiver happens here only; the ad icon's auto play is paused as
        // well.
        unregisterTimeReceiver();
        if (adIconView != null) {
            adIconView.pauseAutoPlay();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Any pending refresh is cancelled first, so at most one is queued. Other scroll
            // states only cancel, which keeps the views from being rebound while the pager moves.
            removeMessages(MSG_SCROLL_PAGE);
            sendEmptyDelayed(MSG_SCROLL_PAGE, scrollDelay);
        } else {
            removeMessages(MSG_SCROLL_PAGE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (lastPosition != -1){
            if (position > lastPosition){
                Analytics.trackEvent(this,AnalyticsEvent.ANALYZE_EVENT_HUANGLI_PREVIOUS_DAY_CLICK);
            }else if(position < lastPosition){
                Analytics.trackEvent(this,AnalyticsEvent.ANALYZE_EVENT_HUANGLI_NEXT_DAY_CLICK);
            }
        }
        lastPosition = position;

        // A selection equal to the stored currentPosition recomputes nothing.
        if (position != this.currentPosition) {
            syncPosition(position);
            // Set only for jumps without animation, and cleared here so that the immediate refresh
            // happens once.
            if (scrollPending) {
                scrollPending = false;
                sendEmptyMessage(MSG_SCROLL_PAGE);
            }
            updateDateTitle();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad icon's auto play stops in onPause and restarts in onResume, so it runs only while
        // the screen is in the foreground.
        if (adIconView != null) {
            adIconView.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adIconView != null) {
            adIconView.startAutoPlay();
        }
    }



}
