/*
 * Shows a two-page pager of LuckyDayInquiryView pages under two tab titles that both drive it and
 * reflect it. Page 0 is built with true and page 1 with false. Tapping a title jumps to its page
 * without animation and restyles the tabs; swiping reaches onPageSelected, which logs an analytics
 * event and restyles them the same way. onCreate binds the views, attaches the listeners, then
 * builds the pager while AlmanacSearch's cache is started through postToBackground. Back, from the
 * title bar or the system, first reopens the main screen when the inherited backToMain flag is
 * set.
 */
package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.ViewPagerAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.AlmanacSearch;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.LuckyDayInquiryView;

import java.util.HashMap;

public class LuckyDayInquiryActivity extends BaseActivity2
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView appropriateTitle;
    private TextView tabooTitle;
    private ViewPager viewPager;
    /**
     * Fixed at two entries, and the array index is also the tab index that onClick and
     * onPageSelected use: 0 for the appropriate title, 1 for the taboo title.
     */
    private LuckyDayInquiryView[] pageViews = new LuckyDayInquiryView[2];

    /**
     * Only binds views; it must run before initListeners, which dereferences these fields.
     */
    private void initViews() {
        this.appropriateTitle = (TextView) findViewById(R.id.lucky_day_title_appropriate);
        this.tabooTitle = (TextView) findViewById(R.id.lucky_day_title_taboo);
        this.viewPager = (ViewPager) findViewById(R.id.all_important_view_pager);
    }

    public static void launch(Context paramContext) {
        launch(paramContext, false);
    }

    /**
     * The flag travels as the "backToMain" extra through CalendarUtil; the one-argument overload
     * passes false.
     */
    public static void launch(Context paramContext, boolean paramBoolean) {
        HashMap<String, Object> localHashMap = new HashMap<>();
        localHashMap.put("backToMain", paramBoolean);
        CalendarUtil.startActivityWithExtras(paramContext, LuckyDayInquiryActivity.class, localHashMap);
    }

    /**
     * Styles the two titles as mutually exclusive. With true, the appropriate title gets colorMain
     * text and its selected left background, while the taboo title gets text color -1 (opaque
     * white as an ARGB int) and its plain right background. With false, both are swapped.
     */
    private void updateTabStyles(boolean paramBoolean) {
        int i = getResources().getColor(R.color.colorMain);
        TextView localTextView1 = this.appropriateTitle;
        int j;
        if (paramBoolean) {
            j = i;
        } else {
            j = -1;
        }
        localTextView1.setTextColor(j);
        TextView localTextView2 = this.appropriateTitle;
        int k;
        if (paramBoolean) {
            k = R.drawable.luckyday_bg_title_left_selected;
        } else {
            k = R.drawable.luckyday_bg_title_left;
        }
        localTextView2.setBackgroundResource(k);
        TextView localTextView3 = this.tabooTitle;
        int m;
        if (!paramBoolean) {
            m = i;
        } else {
            m = -1;
        }
        localTextView3.setTextColor(m);
        TextView localTextView4 = this.tabooTitle;
        int n;
        if (paramBoolean) {
            n = R.drawable.luckyday_bg_title_right;
        } else {
            n = R.drawable.luckyday_bg_title_right_selected;
        }
        localTextView4.setBackgroundResource(n);
    }

    /**
     * Needs initViews to have run first. The activity itself handles clicks on the back button and
     * both titles, and it is also the pager's page listener.
     */
    private void initListeners() {
        findViewById(R.id.title_back).setOnClickListener(this);
        this.appropriateTitle.setOnClickListener(this);
        this.tabooTitle.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    private void initViewPager() {
        // Cache setup goes through postToBackground; the pages below are created at once, without
        // waiting for it.
        postToBackground(new Runnable() {
            @Override
            public void run() {
                AlmanacSearch.initCache(LuckyDayInquiryActivity.this);
            }
        });
        // The boolean sets which kind of page each view is, and its position here must match the
        // tab mapping in onClick and onPageSelected.
        this.pageViews[0] = new LuckyDayInquiryView(this, true);
        this.pageViews[1] = new LuckyDayInquiryView(this, false);
        this.viewPager.setAdapter(new ViewPagerAdapter<>(this, this.pageViews));
        attachViewPager(this.viewPager);
    }

    @Override
    public void onBackPressed() {
        // Without the flag the screen only finishes and returns to whatever launched it;
        // super.onBackPressed is not called.
        if (this.backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.title_back:
                if (this.backToMain) {
                    CalendarMainActivity.start2(this);
                }
                finish();
                break;
            case R.id.lucky_day_title_appropriate:
                // Jumps without animation. updateTabStyles is called directly because choosing the
                // page that is already current does not trigger onPageSelected.
                this.viewPager.setCurrentItem(0, false);
                updateTabStyles(true);
                break;
            case R.id.lucky_day_title_taboo:
                this.viewPager.setCurrentItem(1, false);
                updateTabStyles(false);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_luckyday_inquiry);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        initViews();
        initListeners();
        // Runs after initListeners, so the listener is already attached when the adapter
        // is set.
        initViewPager();
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    @Override
    public void onPageSelected(int paramInt) {
        // Any index other than 0 is treated as the taboo page, which holds with exactly two pages.
        // This runs for swipes and for title taps that change the page, so such a tap is logged
        // here.
        if (paramInt == 0) {
            Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_LUCKY_DAY_INQUIRY_APPROPRIATE_CLICK);
            updateTabStyles(true);
        } else {
            Analytics.trackEvent(this, AnalyticsEvent.ANALYZE_EVENT_LUCKY_DAY_INQUIRY_TABOO_CLICK);
            updateTabStyles(false);
        }
    }
}
