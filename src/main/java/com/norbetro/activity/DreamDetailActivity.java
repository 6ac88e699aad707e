/*
 * Shows one dream interpretation chosen by the "dream_id" extra. It reads the dream from DreamDb
 * first and requests it through DreamApi only when the local record is missing or has empty
 * content. One of four areas is visible at a time: loading, the scrolling content, an error layout
 * with retry, or a layout for a dream with no text. Showing content stores title and contentHtml,
 * which sharing needs, and fills the similar-dream grid from the dream's related ids. Task events
 * tagged "dream" are sent with -1 on destroy and, when a config flag is on, with -2 on open and 0
 * after a stay time.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.R;
import com.norbetro.adapter.SimilarDreamAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.city.DreamDb;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.data.DreamApi;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.model.Task;
import com.norbetro.share.ShareHelper;
import com.norbetro.task.BubbleConfig;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.AppUtils;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.DisplayUtils;
import com.norbetro.view.MeasureGridView;
import com.norbetro.view.OptimizeIconView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles title-bar clicks itself and also serves as the item listener of the similar-dream grid.
 */
public class DreamDetailActivity extends BaseActivity2
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ScrollView scrollView;

    private View loadingLayout;

    private View emptyLayout;

    private View nullLayout;

    private TextView keyView;

    private TextView contentView;

    private View similarContainer;

    private MeasureGridView similarGridView;


    /**
     * Set from the intent by handleIntent and reused by loadData, the retry button and showDream's
     * error path.
     */
    private int dreamId;

    /**
     * Holds the "comeFrom" extra; only the value "guide" changes behaviour, in sendTaskEvents.
     */
    private String comeFrom;

    /**
     * Set only when a dream with non-empty content is shown; share does nothing while this or
     * contentHtml is empty.
     */
    private String title;

    private String contentHtml;

    /**
     * Replaced by a fresh list on every handleIntent and by DreamDb's result in showDream, so it
     * is not always the list the adapter was built with.
     */
    private ArrayList<DreamInterpretation> similarDreams;

    /**
     * Rebuilt by handleIntent, so loadData must attach it to the grid again after every new
     * intent.
     */
    private SimilarDreamAdapter similarAdapter;

    private OptimizeIconView adIconView;

    private View titleBarView;

    private Runnable adTipRunnable = new Runnable() {
        @Override
        public void run() {
            if(adIconView != null){
                adIconView.reload();

                // Horizontal tip offset: the icon's x position, minus 105dp, plus half the icon's
                // width. For example, at density 3 with the icon at x=900px and 90px wide, this is
                // 900 - 315 + 45 = 630px.
                int offsetX = DisplayUtils.getLocationX(adIconView) - DisplayUtils.dpToPx(DreamDetailActivity.this,105.0F) + adIconView.getMeasuredWidth() / 2;
                // Lifts the tip 5dp, which is -15px at density 3.
                int offsetY = -DisplayUtils.dpToPx(DreamDetailActivity.this,5.0F);

                showTipAt(titleBarView, adIconView, offsetX, offsetY, "解梦详情页");
            }
        }
    };

    /**
     * Opens the detail screen with backToMain false, so closing it does not start the main
     * activity.
     */
    public static void start(Context context, int dreamId) {
        start(context, dreamId, false);
    }

    /**
     * The "dream_id" and "backToMain" keys set here are the ones handleIntent and exit depend on.
     */
    public static void start(Context context, int dreamId, boolean backToMain) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("backToMain", backToMain);
        params.put("dream_id", dreamId);
        CalendarUtil.startActivityWithExtras(context, DreamDetailActivity.class, params);
    }

    /**
     * 以 "guide" 作为来源打开
     */
    public static void startFromGuide(Context context, int dreamId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("backToMain", false);
        params.put("dream_id", dreamId);
        // A "guide" origin shortens the stay-in-page delay in sendTaskEvents to 2 seconds.
        params.put("comeFrom", "guide");
        CalendarUtil.startActivityWithExtras(context, DreamDetailActivity.class, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dream_detail);

        applyTransparentStatusBar();

        titleBarView = findViewById(R.id.activity_title_bar);
        setClipPaddingView(titleBarView);

        // handleIntent must run before loadData, because it creates the similar-dream
        // list and adapter that are then set on the grid. The two view-binding calls must also
        // come before it.
        handleIntent(getIntent());
        initViews();
        initListeners();

        loadData();

        // Runs after loadData so the initial -2 task event goes out while the first load is
        // already under way.
        sendTaskEvents();

        // The ad tip first appears one second after the screen is created.
        postAdTip(1000);
    }

    @Override
    protected void onRewardClaimed(boolean rewardedAd){
        super.onRewardClaimed(rewardedAd);
        // Cancels any pending tip; a new one is posted two seconds later only when the claimed
        // reward came from a rewarded ad.
        removeRunnable(adTipRunnable);
        if(rewardedAd){
            postAdTip(2000);
        }
    }

    private void postAdTip(long interval){
        postRunnableDelayed(adTipRunnable, interval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adIconView != null){
            adIconView.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adIconView != null){
            adIconView.pauseAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Code -1 for the "dream" tag is sent whenever the screen is destroyed, whatever the
        // config flag is.
        TaskRegistry.dispatchEvent(this, "dream", -1);
        if(adIconView != null){
            adIconView.stopAutoPlay();
        }
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Reusing this instance replaces dreamId, comeFrom and the similar-dream list and adapter
        // before the reload below.
        handleIntent(intent);
        // Scrolls back to the top so the new dream is not shown at the previous scroll position.
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        loadData();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.dream_detail_scroll);
        loadingLayout = findViewById(R.id.dream_detail_loading_layout);
        emptyLayout = findViewById(R.id.dream_detail_empty_layout);
        nullLayout = findViewById(R.id.dream_detail_null_layout);
        keyView = (TextView) findViewById(R.id.dream_detail_key);
        contentView = (TextView) findViewById(R.id.dream_detail_content);

        similarContainer = findViewById(R.id.dream_similar_container);
        similarGridView = (MeasureGridView) findViewById(R.id.dream_similar_gridView);

        adIconView = (OptimizeIconView) findViewById(R.id.title_icon_ad_view);
        // Slot "2" and a show count of 1 configure the title-bar ad icon; both default and error
        // images use the same tools icon.
        adIconView.setPosition("2");
        adIconView.setMaxShowCount(1);
        adIconView.setDefaultImageResId(R.drawable.main_icon_tools_default);
        adIconView.setErrorImageResId(R.drawable.main_icon_tools_default);
        adIconView.reload();
    }

    private void initListeners() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        similarGridView.setOnItemClickListener(this);
    }

    private void loadData() {
        // Attaches the adapter created by the latest handleIntent so the grid shows this dream's
        // similar list, not the previous one's.
        similarGridView.setAdapter(similarAdapter);
        showLoading();
        // A local record counts only if it has content; a record with empty content is fetched
        // from the network instead.
        final DreamInterpretation dream = DreamDb.getDreamById(this, dreamId);
        if (dream == null
                || TextUtils.isEmpty(dream.getContent())) {
            loadDream(dreamId);
        } else {
            showDream(dream);
        }
    }

    /**
     * Each of the show methods sets exactly one of the four layouts visible and hides the other
     * three.
     */
    private void showLoading() {
        scrollView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        nullLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        nullLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void showNullState() {
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        nullLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                exit();
                break;
            case R.id.share_btn:
                share();
                break;
        }
    }

    private void share() {
        try {
            Analytics.trackEvent(DreamDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_SHARE_DREAM);

            // Both fields are filled only by showDream's content path, so sharing before a dream
            // has loaded does nothing.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(contentHtml)) {
                final View bitmapTitle = findViewById(R.id.view_share_title);
                final Bitmap bTitle = BitmapUtil.captureView(bitmapTitle);
                final View viewTarget = findViewById(R.id.ll_share_dream);
                // The content view is captured separately and merged under the captured title view
                // into a single image.
                final Bitmap bContent = BitmapUtil.captureViewScaled(viewTarget, -1, true);
                final Bitmap shareBitmap = BitmapUtil.mergeVertical(bTitle, bContent, true);

                final String text = ShareHelper.buildDreamText(title, contentHtml);
                // The share screen opens only when the merged bitmap was built; any exception
                // during capture or launch is caught and only printed.
                if (shareBitmap != null) {
                    ShareActivity.ShareLauncher.setContent(text);
                    ShareActivity.ShareLauncher.setBitmap(shareBitmap);
                    ShareActivity.ShareLauncher.setExtra((String) null);

                    ShareActivity.ShareLauncher.launch(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDream(int id) {
        showLoading();
        DreamApi.requestDream(this, id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        // Parsing and display run through postRunnable rather than directly in the
                        // network callback.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                final DreamInterpretation dream = DreamApi.parseDreamDetail(jsonObject);
                                showDream(dream);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error layout separates a missing connection from a failed request:
                        // no network shows the no-network image and retry text, otherwise the
                        // generic error image and text.
                        if (AppUtils.isNetworkAvailable(DreamDetailActivity.this)) {
                            showError(false);
                        } else {
                            showError(true);
                        }
                    }
                });

    }

    private void showError(boolean isNetWorkError) {
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        nullLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.empty_data_image_view);
        TextView textView = (TextView) emptyLayout.findViewById(R.id.empty_data_detail_text_view);

        // The listener is set again on every error and always retries with the current dreamId, so
        // a retry after a new intent fetches the new dream.
        View retryButton = emptyLayout.findViewById(R.id.empty_data_retry_button);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDream(dreamId);
                }
            });
        }

        if (isNetWorkError) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.holidays_img_nonetwork);
            }
            if (textView != null) {
                textView.setText(R.string.calendar_networking_retry);
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.holidays_img_error);
            }
            if (textView != null) {
                textView.setText(R.string.calendar_network_request_failed);
            }
        }
    }

    private void handleIntent(Intent intent) {
        if(intent != null && intent.hasExtra("dream_id")) {
            // A "dream_id" extra that is not an int yields -1 here.
            dreamId = intent.getIntExtra("dream_id", -1);
            similarDreams = new ArrayList<>();
            similarAdapter = new SimilarDreamAdapter(this, similarDreams);
            comeFrom = intent.getStringExtra("comeFrom");
            // Removing the extra means later reads of this intent no longer see a "guide" origin.
            intent.removeExtra("comeFrom");
        } else {
            // Without a "dream_id" extra the screen closes through exit.
            exit();
        }
    }

    private void exit() {
        // When backToMain is set, the main activity is started before this screen finishes.
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
        final DreamInterpretation dream = similarAdapter.getDreamAt(i);
        if (dream != null) {
            // Opens the tapped similar dream through start, with backToMain false.
            start(this, dream.getId());
        }
    }

    private void showDream(DreamInterpretation dream) {
        // A null result from the network path is shown as an error, chosen by network availability
        // as in loadDream's error listener.
        if (dream == null) {
            if (AppUtils.isNetworkAvailable(this)) {
                showError(false);
            } else {
                showError(true);
            }
        } else if (TextUtils.isEmpty(dream.getContent())) {
            showNullState();
        } else {
            showContent();
            title = dream.getName();
            if (TextUtils.isEmpty(title)) {
                keyView.setText("");
            } else {
                keyView.setText(title);
            }

            contentHtml = dream.getContent();
            if (TextUtils.isEmpty(contentHtml)) {
                keyView.setText("");
            } else {
                try {
                    // Content is rendered as HTML; a parsing exception is printed and the text
                    // view keeps whatever it showed before.
                    contentView.setText(Html.fromHtml(contentHtml));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String dreamLikeId = dream.getDreamLikeId();
            if (TextUtils.isEmpty(dreamLikeId)) {
                similarContainer.setVisibility(View.GONE);
            } else {
                similarDreams.clear();
                // Loads up to 10 dreams for the related-id string; when nothing comes back, the
                // similar section is hidden.
                similarDreams = DreamDb.getDreamsByIds(this, dreamLikeId, 10);
                if (similarDreams == null
                        || similarDreams.size() == 0) {
                    similarContainer.setVisibility(View.GONE);
                } else {
                    similarContainer.setVisibility(View.VISIBLE);
                    similarAdapter.setDreams(similarDreams);
                }
            }
        }
    }

    /**
     * 上报解梦任务事件，并按任务配置的停留时间延时再上报一次
     */
    private void sendTaskEvents() {
        // When the flag is off, none of the task events here are sent; only the -1 in onDestroy
        // remains.
        if (ConfigPrefs.isXqlmEnabled(this)) {
            TaskRegistry.dispatchEvent(this, "dream", -2);

            Task task = BubbleConfig.findTaskByTag("dream");
            if (task != null){
                // The stay time is in seconds. For example, 15 becomes a 15000 ms delay, a guide
                // origin gives 2000 ms, and a negative value fires the event at once.
                long delay = task.getStayInPageTime();
                if(TextUtils.equals(comeFrom, "guide")){
                    delay = 2L;
                }
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TaskRegistry.dispatchEvent(DreamDetailActivity.this, "dream", 0);
                    }
                },delay<0?0:delay*1000);
            }
        }
    }
}
