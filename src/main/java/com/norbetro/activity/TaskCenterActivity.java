/*
 * Shows the task-center screen: a header with the user's login state and coin balances, a list of
 * bubble tasks, a footer list of extra tasks, an empty/loading panel and a "slide down" guide.
 * Most refreshes go through refreshAll, which rereads BubbleConfig and reloads the header ad, the
 * footer and the guide. It is triggered from onCreate, from a successful task request and from the
 * broadcast receiver. requestTaskData is the only network request here and is kept to one at a
 * time by the loading flag. Guide visibility depends on the adapter count, the footer's tasks,
 * login state, the list's scroll position and a stored show time.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.insertad.InsertAdHelper;
import com.norbetro.adapter.TaskCenterAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.TaskApi;
import com.norbetro.planet.PlanetSdkHelper;
import com.norbetro.planet.download.PlanetJsBridge;
import com.norbetro.push.PushRouter;
import com.norbetro.task.BubbleConfig;
import com.norbetro.stats.EventTracker;
import com.norbetro.usercenter.UserCenterHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.PrefsHelper;
import com.norbetro.util.SpannableBuilder;
import com.norbetro.view.StartUpAdDialog;
import com.norbetro.view.TaskCenterTextualView;
import com.norbetro.view.TaskListView;
import com.taltelix.sdk.PlanetCallBack;
import com.taltelix.sdk.user.User;

import java.util.HashMap;

public class TaskCenterActivity extends BaseActivity2 {
    private View unLoginLayout;
    private View loginLayout;
    private TextView loginTipView;
    private TextView loginView;
    private TextView userPhoneView;
    private TextView todayCoinView;
    private TextView totalCoinView;
    private TextView withDrawMoneyView;
    private TextView getCoinView;
    private TextView exchangeTipsView;
    private NetworkImageView inviteImageView;
    private ListView listView;
    private TaskCenterAdapter adapter;
    private View slidingGuideView;
    private TextView slidingGuideTitle;
    private View slidingGuideAnim;
    private ImageView emptyImageView;
    private View emptyRetryButton;
    private View emptyTextView;
    private View emptyLayout;
    private Animation rotateAnimation;
    private TaskCenterTextualView textualView;
    private TaskListView footerView;
    private boolean needRefresh;
    private boolean fromXqlmTask;
    private boolean exposureLogged;

    /**
     * Receives the three actions registered in registerTaskReceiver. An update reloads the header
     * and requests tasks again. A refresh rebuilds the screen from stored data without a request.
     * A high-task update reloads only the footer and then rechecks the guide.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "action_xqlm_task_update")) {
                refreshUserInfo();
                requestTaskData();
            } else if (intent != null && TextUtils.equals(intent.getAction(), "action_xqlm_task_refresh")) {
                refreshAll();
                refreshEmptyState();
            } else if (intent != null && TextUtils.equals(intent.getAction(), "action_xqlm_high_task_update")) {
                if (footerView != null) {
                    footerView.loadTasks();
                }
                updateSlidingGuide();
            }
        }
    };
    /**
     * True while a task request is in flight; both the success and error listeners reset it, so a
     * failed request does not block later retries.
     */
    private boolean loading = false;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Opens the screen with backToMain false and a "from" extra; handleIntent reacts when that
     * extra contains "xqlm".
     */
    public static void showRewardHint(Context context, String from) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("backToMain", false);
        param.put("from", from);
        CalendarUtil.startActivityWithExtras(context, TaskCenterActivity.class, param);
    }

    public static void start(Context context, boolean backToMain) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("backToMain", backToMain);
        CalendarUtil.startActivityWithExtras(context, TaskCenterActivity.class, param);
    }

    /**
     * Runs for the first intent in onCreate and again for each new intent delivered to an existing
     * instance. Once set, fromXqlmTask is never cleared.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)
                && from.contains("xqlm")
                && ConfigPrefs.isXqlmEnabled(this)) {
            this.fromXqlmTask = true;
            UserCenterHelper.silentLogin(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the first refreshTaskList call scroll the list once to a highlighted row.
        this.needRefresh = true;
        setContentView(R.layout.activity_task_center);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        loadRotateAnimation();
        // Views must exist before refreshAll, because refreshUserInfo writes into the header views
        // without null checks.
        initViews();
        refreshAll();
        refreshEmptyState();
        registerTaskReceiver();
        handleIntent(getIntent());
        // The new-user dialog is posted 200 ms later instead of being shown inside onCreate.
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                showNewUserDialog();
            }
        }, 200);
        BubbleConfig.setBubbleVisible(true);
        loadUserInfo();
        EventTracker.trackEvent(this, "任务页_展现次数");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterTaskReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh tasks on every resume, including the first one after onCreate. A request
        // already in flight makes this a no-op.
        requestTaskData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the header's invite image when BubbleConfig has no image URL, so an empty URL never
     * reaches the image loader.
     */
    private void updateInviteImage() {
        String picUrl = BubbleConfig.getImgUrl();
        if (TextUtils.isEmpty(picUrl)) {
            inviteImageView.setVisibility(View.GONE);
        } else {
            inviteImageView.setVisibility(View.VISIBLE);
            inviteImageView.setImageUrl(picUrl);
        }
    }

    /**
     * Replaces the adapter's tasks with the currently visible ones. Only the first call after
     * onCreate (while needRefresh is true) scrolls. When fromXqlmTask is set, it targets list
     * position 1, the row right after the header at position 0. With no tasks it uses -1, which
     * scrollListTo ignores.
     */
    private void refreshTaskList() {
        if (adapter != null) {
            adapter.setTasks(BubbleConfig.getVisibleTasks(this));
            if (needRefresh) {
                needRefresh = false;
                int position = adapter.findHighlightPosition();
                if (fromXqlmTask) {
                    position = adapter.getCount() > 0 ? 1 : -1;
                }
                scrollListTo(position);
            }
        }
    }

    /**
     * Shows the guide only when all of these hold: it is not already shown, there are adapter rows
     * and footer tasks, the configured interval is positive and has elapsed, the user is logged
     * in, the footer is not already in view, and a message is configured. Any failed check hides
     * the guide. The show time is saved only when it is actually shown.
     */
    private void updateSlidingGuide() {
        if (slidingGuideView == null) {
            return;
        }
        // A guide that is already visible is left as is; onScroll or a click on the guide hides
        // it.
        if (slidingGuideView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (adapter == null || adapter.getCount() <= 0 || !footerView.hasTasks()) {
            slidingGuideView.setVisibility(View.GONE);
            return;
        }
        int minDays = ConfigPrefs.getXqlmTaskSlidingInterval(this);
        if (minDays <= 0 || !isGuideDue(minDays)) {
            slidingGuideView.setVisibility(View.GONE);
            return;
        }
        if (!UserCenterHelper.isLoggedIn(this)) {
            slidingGuideView.setVisibility(View.GONE);
            return;
        }
        if (isFooterAtBottom()) {
            slidingGuideView.setVisibility(View.GONE);
            return;
        }
        String cfgText = ConfigPrefs.getXqlmTaskSlidingMessage(this);
        if (TextUtils.isEmpty(cfgText)) {
            slidingGuideView.setVisibility(View.GONE);
            return;
        }
        if (slidingGuideView.getVisibility() != View.VISIBLE) {
            slidingGuideView.setVisibility(View.VISIBLE);
            slidingGuideAnim.setVisibility(View.VISIBLE);
            // The configured message is treated as HTML, so markup in it is rendered as styled
            // text.
            slidingGuideTitle.setText(Html.fromHtml(cfgText));
            saveSlidingGuideTime();
        }
    }

    // the footer is the last row after the header and the adapter items
    private boolean isFooterAtBottom() {
        if (listView == null || footerView == null) {
            return false;
        }
        int lastItem = listView.getLastVisiblePosition();
        int listDataCount = adapter != null ? adapter.getCount() : 0;
        // Example: with 5 adapter rows, the header is at position 0, the rows at 1–5 and the
        // footer at 6. So the footer counts only when position 6 is the last visible row.
        if (lastItem == listDataCount + 1) {
            int listHeight = listView.getMeasuredHeight();
            int bottomOfFooterView = footerView.getTop();
            int offsetSize = DisplayUtils.dpToPx(this, 145.0F);
            // The footer's top must lie on screen and at least 145 dp above the list's bottom
            // edge. Example: a list 1600 px tall at 3 px per dp gives an offset of 435 px, so the
            // top must be in 1..1165.
            return bottomOfFooterView > 0 && bottomOfFooterView <= listHeight - offsetSize;
        }
        return false;
    }

    private void saveSlidingGuideTime() {
        PrefsHelper.putLong(this, "xqlm_task_sliding_guide_show_time_key", System.currentTimeMillis());
    }

    /**
     * A missing time (the -1 default) means the guide has never been shown, so it is due at once.
     * Example: with minDays 3, a guide shown two days ago gives days 2 and is not due yet.
     */
    private boolean isGuideDue(int minDays) {
        long lastTime = PrefsHelper.getLong(this, "xqlm_task_sliding_guide_show_time_key", -1L);
        if (lastTime < 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        int days = CalendarUtil.getDaysBetween(lastTime, now);
        return days >= minDays;
    }

    /**
     * Switches the empty panel between a spinning loading image and a no-network image with a
     * retry button. INVISIBLE keeps the hidden views' space, so the panel does not jump between
     * states.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            emptyImageView.setImageResource(R.drawable.star_task_center_empty_image_loading);
            emptyRetryButton.setVisibility(View.INVISIBLE);
            emptyTextView.setVisibility(View.INVISIBLE);
            emptyImageView.startAnimation(rotateAnimation);
        } else {
            emptyImageView.setImageResource(R.drawable.star_task_center_empty_image_no_network);
            emptyRetryButton.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            emptyImageView.clearAnimation();
        }
    }

    /**
     * Negative positions are dropped. The selection runs 100 ms later, and listView is checked
     * again at that point.
     */
    private void scrollListTo(final int position) {
        if (position >= 0) {
            postRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.setSelection(position);
                    }
                }
            }, 100);
        }
    }

    private void requestTaskData() {
        if (loading) {
            return;
        }
        // Offline, it shows a toast and returns before setting loading, so neither the spinner nor
        // a request starts.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.calendar_network_disabled));
            return;
        }
        loading = true;
        showLoading(true);
        TaskApi.requestTaskListAndRefresh(this, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                showLoading(false);
                // Only success rebuilds the screen; an error only updates the empty panel, leaving
                // the data already shown in place.
                refreshAll();
                refreshEmptyState();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                showLoading(false);
                refreshEmptyState();
            }
        }, false);
    }

    private void refreshEmptyState() {
        updateEmptyState();
    }

    private boolean isFirstEnter() {
        return PrefsHelper.getBoolean(this, "sp_first_enter_task_center_key", true);
    }

    /**
     * Cleared only after the dialog is actually shown. A visit with no popup URL or no network
     * leaves the flag set, so the dialog is tried again on the next visit.
     */
    private void markFirstEnterDone() {
        PrefsHelper.putBoolean(this, "sp_first_enter_task_center_key", false);
    }

    /**
     * The dialog is for first visits by logged-out users, and only when the config enables it and
     * the light app is not installed.
     */
    private boolean shouldShowNewUserDialog() {
        return ConfigPrefs.isXqlmTaskCenterShowPop(this)
                && isFirstEnter()
                && !UserCenterHelper.isLoggedIn(this)
                && !InsertAdHelper.isLightAppInstalled(this);
    }

    private void showNewUserDialog() {
        if (!shouldShowNewUserDialog()) {
            return;
        }
        String url = ConfigPrefs.getXqlmTaskCenterPopupImage(this);
        if (!TextUtils.isEmpty(url)
                && AppUtils.isNetworkAvailable(this)) {
            StartUpAdDialog dialog = new StartUpAdDialog(this);
            dialog.setImageUrl(url);
            dialog.show();
            markFirstEnterDone();
        }
    }

    private void loadRotateAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles the back action: goes to the main screen when backToMain is set, then
                // finishes.
                backToMainAndFinish();
            }
        });
        findViewById(R.id.title_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(TaskCenterActivity.this, "任务中心_新手教程_点击");
                WebViewActivity.start(TaskCenterActivity.this, null,
                        "http://www.tasks.example/frame/h5/new?from=calendar_xsjc");
            }
        });

        listView = (ListView) findViewById(R.id.star_task_center_list_view);
        emptyLayout = findViewById(R.id.star_task_center_empty_layout);
        adapter = new TaskCenterAdapter(this);
        // The header is inflated without a parent and bound before it is added. Header and footer
        // are both added before setAdapter, the order older ListView versions require.
        View headerView = getLayoutInflater().inflate(R.layout.star_task_center_header_view, null);
        bindViews(headerView);
        listView.addHeaderView(headerView);
        footerView = new TaskListView(this);
        footerView.setOnDataChangedListener(new TaskListView.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Posts a guide update and a list redraw after the footer's data changes.
                refreshViews();
            }
        });
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView == null || footerView == null) {
                    return;
                }
                // The sum equals the total item count only when the last row (the footer) is at
                // least partly visible.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    int listHeight = listView.getMeasuredHeight();
                    int bottomOfFooterView = footerView.getTop();
                    int offsetSize = DisplayUtils.dpToPx(TaskCenterActivity.this, 145.0F);
                    // Example: in a 1600 px list with a 435 px offset, a footer top at 1000 hides
                    // the guide and logs exposure, while a top at 1300 does neither. Unlike
                    // isFooterAtBottom, a top of zero or less also counts.
                    if (bottomOfFooterView <= (listHeight - offsetSize)) {
                        if (slidingGuideView != null && slidingGuideView.getVisibility() == View.VISIBLE) {
                            slidingGuideView.setVisibility(View.GONE);
                        }
                        logExposureOnce();
                    }
                }
            }
        });

        slidingGuideView = findViewById(R.id.star_task_sliding_guide_view);
        // The guide starts hidden; updateSlidingGuide returns early whenever it is visible, so
        // this initial state lets the first check run.
        slidingGuideView.setVisibility(View.GONE);
        slidingGuideTitle = (TextView) findViewById(R.id.star_task_sliding_guide_title);
        slidingGuideAnim = findViewById(R.id.star_task_sliding_guide_anim);
        slidingGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingGuideView.setVisibility(View.GONE);
                scrollToFooter();
            }
        });

        emptyImageView = (ImageView) findViewById(R.id.star_task_center_empty_image_view);
        emptyRetryButton = findViewById(R.id.star_task_center_empty_retry_button);
        emptyTextView = findViewById(R.id.star_task_center_empty_text_view);
        emptyRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTaskData();
            }
        });
    }

    /**
     * Logs the high-value task exposure at most once per activity instance, however often onScroll
     * reports the footer in view.
     */
    private void logExposureOnce() {
        if (!exposureLogged) {
            exposureLogged = true;
            EventTracker.trackEvent(this, "任务页_高额任务_展现次数");
        }
    }

    /**
     * Registration and unregistration are wrapped in catches, so a failure is only printed and the
     * screen keeps working without broadcasts.
     */
    private void registerTaskReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_xqlm_task_update");
            filter.addAction("action_xqlm_task_refresh");
            filter.addAction("action_xqlm_high_task_update");
            registerReceiver(taskReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterTaskReceiver() {
        try {
            unregisterReceiver(taskReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the task list is set before updateSlidingGuide reads the adapter count. The
     * footer reload is requested first, although the guide check here sees whatever tasks the
     * footer already holds.
     */
    private void refreshAll() {
        refreshUserInfo();
        updateInviteImage();
        refreshTaskList();
        if (textualView != null) {
            textualView.loadAd();
        }
        if (footerView != null) {
            footerView.loadTasks();
        }
        updateSlidingGuide();
    }

    /**
     * Negative coin totals are shown as "--". An empty money value shows "--" and disables the
     * withdraw button. Tip texts keep their layout default when BubbleConfig returns none.
     */
    private void refreshUserInfo() {
        if (UserCenterHelper.isLoggedIn(this)) {
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            this.userPhoneView.setText(CalendarUtil.maskPhoneNumber(UserCenterHelper.getLoginPhone(this)));
            int todayGold = BubbleConfig.getTodayGold();
            int totalGold = BubbleConfig.getTotalGold();
            String money = BubbleConfig.getMoney();
            this.todayCoinView.setText(todayGold < 0 ? "--" : String.valueOf(todayGold));
            this.totalCoinView.setText(totalGold < 0 ? "--" : String.valueOf(totalGold));
            String moneyText = TextUtils.isEmpty(money) ? "--" : money;
            // The amount is 20 and the currency sign 12, both in the same dark gray; the sign is
            // bold.
            SpannableStringBuilder sBuilder = new SpannableBuilder()
                    .append(moneyText, 20, "#333333")
                    .appendBold("元", 12, "#333333")
                    .getBuilder();
            withDrawMoneyView.setText(sBuilder);
            if (TextUtils.isEmpty(money)) {
                getCoinView.setEnabled(false);
            } else {
                getCoinView.setEnabled(true);
            }
            String tips = BubbleConfig.getExchangeText();
            if (!TextUtils.isEmpty(tips)) {
                this.exchangeTipsView.setText(tips);
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
            String tips = BubbleConfig.getLoginTips();
            if (!TextUtils.isEmpty(tips)) {
                this.loginTipView.setText(tips);
            }
            tips = BubbleConfig.getExchangeText();
            if (!TextUtils.isEmpty(tips)) {
                this.exchangeTipsView.setText(tips);
            }
        }
    }

    private void bindViews(View headerView) {
        loginLayout = headerView.findViewById(R.id.rl_login);
        unLoginLayout = headerView.findViewById(R.id.rl_unLogin);
        loginTipView = (TextView) headerView.findViewById(R.id.tv_login_tip);
        loginView = (TextView) headerView.findViewById(R.id.tv_login);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(TaskCenterActivity.this, "任务页_头部_手机登录_点击");
                // Tasks are requested again only after a successful native login; a cancelled or
                // failed login changes nothing.
                UserCenterHelper.loginNative(TaskCenterActivity.this, new UserCenterHelper.LoginCallback() {
                    @Override
                    public void onResult(boolean isLogin) {
                        if (isLogin) {
                            requestTaskData();
                        }
                    }
                });
            }
        });
        userPhoneView = (TextView) headerView.findViewById(R.id.tv_user_phone);
        todayCoinView = (TextView) headerView.findViewById(R.id.tv_today_coin);
        totalCoinView = (TextView) headerView.findViewById(R.id.tv_total_coin);
        withDrawMoneyView = (TextView) headerView.findViewById(R.id.tv_with_draw_money);
        getCoinView = (TextView) headerView.findViewById(R.id.tv_get_coin);
        getCoinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(TaskCenterActivity.this, "任务页_头部_提现_点击");
                onWithdrawClick();
            }
        });
        exchangeTipsView = (TextView) headerView.findViewById(R.id.tv_exchange_tips);
        inviteImageView = (NetworkImageView) headerView.findViewById(R.id.iv_invite);
        inviteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing unless an image URL is set. A click tag scrolls to the
                // matching task; without one, the click H5 page opens.
                if (!TextUtils.isEmpty(BubbleConfig.getImgUrl())) {
                    EventTracker.trackEvent(TaskCenterActivity.this, "任务中心_宝箱广告_点击次数");
                    String itemKey = BubbleConfig.getClickTag();
                    if (TextUtils.isEmpty(itemKey)) {
                        String url = BubbleConfig.getClickH5();
                        WebViewActivity.start(TaskCenterActivity.this, null, url);
                    } else {
                        scrollToItem(itemKey);
                    }
                }
            }
        });
        textualView = (TaskCenterTextualView) headerView.findViewById(R.id.star_task_center_textual_view);
        // Tells the header ad view which slot to load; textualView.loadAd is called from
        // refreshAll.
        textualView.setPosition("2");
    }

    /**
     * A missing key or adapter does nothing. A negative position from findPositionByKey is dropped
     * by scrollListTo.
     */
    private void scrollToItem(String itemKey) {
        if (TextUtils.isEmpty(itemKey) || adapter == null) {
            return;
        }
        int position = adapter.findPositionByKey(itemKey);
        scrollListTo(position);
    }

    /**
     * Tries the native exchange target first: a router URI is opened directly. Any other URI is
     * opened only if some app can handle its ACTION_VIEW intent, which is built only for that
     * check. Otherwise it falls back to the exchange URL, but only when it is an http URL. With
     * neither, the click does nothing.
     */
    public void onWithdrawClick() {
        String exchangeNative = BubbleConfig.getExchangeNative();
        if (!TextUtils.isEmpty(exchangeNative)) {
            if (PushRouter.isRouteUri(exchangeNative)) {
                CalendarUtil.openUri(this, Uri.parse(exchangeNative));
                return;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exchangeNative));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (CalendarUtil.canHandleIntent(this, intent)) {
                    EventTracker.trackEvent(TaskCenterActivity.this, "任务页_头部_提现_调起XQLM");
                    CalendarUtil.openUri(this, Uri.parse(exchangeNative));
                    return;
                }
            }
        }
        String exchangeUrl = BubbleConfig.getExchangeUrl();
        if (!TextUtils.isEmpty(exchangeUrl) && CalendarUtil.isHttpUrl(exchangeUrl)) {
            EventTracker.trackEvent(this, "任务页_头部_提现_跳转H5");
            PlanetJsBridge.setStatisticsName("提现");
            WebViewActivity.start(this, null, exchangeUrl);
        }
    }

    /**
     * Footer tasks are shown only when the adapter has rows. With no rows, the empty panel
     * replaces them, whatever the footer holds.
     */
    protected void updateEmptyState() {
        if (adapter != null && adapter.getCount() > 0) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the task list, the footer and the guide, but not the header or the ad, when awards
     * finish loading.
     */
    @Override
    protected void onAwardsLoaded() {
        refreshTaskList();
        if (footerView != null) {
            footerView.loadTasks();
        }
        updateSlidingGuide();
    }

    /**
     * Only a logged-in user is signed in to the planet SDK. On success the footer reloads and the
     * guide is rechecked; errors are ignored.
     */
    private void loadUserInfo() {
        if (UserCenterHelper.isLoggedIn(this)) {
            PlanetSdkHelper.login2(this,
                    UserCenterHelper.getUserToken(this),
                    UserCenterHelper.getLoginPhone(this),
                    new PlanetCallBack<User>() {
                        @Override
                        public void onSuccess(User user) {
                            if (footerView != null) {
                                footerView.loadTasks();
                            }
                            updateSlidingGuide();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                        }
                    });
        }
    }

    public boolean isLoggedIn() {
        return UserCenterHelper.isLoggedIn(this);
    }

    /**
     * adapter.getCount() + 1 is the footer's list position, after the header and all rows; with no
     * adapter it falls back to 0, the header.
     */
    public void scrollToFooter() {
        int position = adapter != null ? adapter.getCount() + 1 : 0;
        scrollListTo(position);
    }

    /**
     * Used by the title bar's back button.
     */
    public void backToMainAndFinish() {
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    /**
     * Reports whether the footer has tasks.
     */
    public boolean hasFooterTasks() {
        return footerView != null && footerView.hasTasks();
    }

    /**
     * Posted rather than run inline, so it runs after the footer's data-change callback has
     * returned.
     */
    public void refreshViews() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                updateSlidingGuide();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
