/*
 * Hosts three editor pages (a normal event, a birthday and a memorial day) in a ViewPager with a
 * sliding tab strip. When a page reports a save, the activity finishes with a result. onCreate
 * builds the page views first (initPages), then looks up the layout views (initViews), then wires
 * the adapter and tab listeners (setupTabs). That order matters because setupTabs reads both the
 * pages list and titleView. The first tab comes from the "direct_to_position" extra, clamped to
 * 0..2, and an optional "event_time" extra pre-fills the normal and memorial editors. Pages report
 * back through onEventSaved and onError, and closing relaunches the calendar main screen when
 * backToMain is set.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.app.BaseActivity2;
import com.norbetro.util.AppUtils;
import com.norbetro.view.BirthdayEditView;
import com.norbetro.view.CommonDialog;
import com.norbetro.view.EditEventListener;
import com.norbetro.view.EditEventView;
import com.norbetro.view.MemoriseEditView;
import com.norbetro.view.PagerSlidingTabStrip;
import com.norbetro.stats.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑记事通知的界面入口类
 */
public class EditEventMainActivity extends BaseActivity2 implements EditEventListener {
    // 普通记事、生日、纪念日
    private List<View> pages = new ArrayList<>();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Created in setupTabs; the tab listeners also use it to look up the title of the selected
     * page.
     */
    private EventPagerAdapter pagerAdapter;
    private TextView titleView;
    /**
     * Index of the tab shown first, clamped to 0..2 in initPages so setCurrentItem always targets
     * an existing page; a value of 0 also turns swipe-back on in initViews.
     */
    private int startPosition;

    /**
     * Logs one of three fixed event names for a tap on tab 0, 1 or 2 and ignores any other index.
     * It is called for both selection and reselection, so repeated taps on the current tab are
     * logged too.
     */
    private void trackAddEventPage(int position) {
        switch (position) {
            case 0:
                EventTracker.trackEvent(this, "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u8bb0\u4e8b_\u70b9\u51fb");
                break;
            case 1:
                EventTracker.trackEvent(this, "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u751f\u65e5_\u70b9\u51fb");
                break;
            case 2:
                EventTracker.trackEvent(this, "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u7eaa\u5ff5\u65e5_\u70b9\u51fb");
                break;
            default:
                break;
        }
    }

    /**
     * 加载视图
     */
    private void initPages(Intent intent) {
        // Read from the activity's own intent with a default of 0. For example, an extra of 5
        // becomes 2 and an extra of -1 becomes 0.
        startPosition = getIntent().getIntExtra("direct_to_position", 0);
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (startPosition > 2) {
            startPosition = 2;
        }
        // Long.MIN_VALUE marks "no time given": only a larger value is passed to the editors, and
        // the birthday view never receives one.
        long eventTime = Long.MIN_VALUE;
        if (intent != null) {
            eventTime = intent.getLongExtra("event_time", Long.MIN_VALUE);
        }
        EditEventView normalView = new EditEventView(this);
        normalView.setEditEventViewInterface(this);
        if (eventTime > Long.MIN_VALUE) {
            normalView.setEventTime(eventTime);
        }
        // The order of insertion fixes the tab indexes (0 normal, 1 birthday, 2 memorial), which
        // the title and tracking switches rely on.
        pages.add(normalView);
        BirthdayEditView birthdayView = new BirthdayEditView(this);
        birthdayView.setEditEventViewInterface(this);
        pages.add(birthdayView);
        MemoriseEditView memoriseView = new MemoriseEditView(this);
        memoriseView.setEditEventViewInterface(this);
        if (eventTime > Long.MIN_VALUE) {
            memoriseView.setEventTime(eventTime);
        }
        pages.add(memoriseView);
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.edit_event_main_title_tabs);
        viewPager = (ViewPager) findViewById(R.id.edit_event_main_view_pager);
        // 设置显示视图
        attachViewPager(viewPager);

        // Swipe-back was turned off in onCreate and is turned on again only when the activity
        // opens on the first tab.
        if (startPosition == 0) {
            setSwipeBackEnable(true);
        }

        findViewById(R.id.edit_event_tips).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTipsDialog();
            }
        });
        // Must be assigned before setupTabs runs, because both tab listeners write the page title
        // into it.
        titleView = (TextView) findViewById(R.id.title_text_view);
    }

    /**
     * Only the confirm button has a listener here, and it opens this app's system settings screen.
     */
    private void showTipsDialog() {
        CommonDialog dialog = new CommonDialog(EditEventMainActivity.this, false);
        dialog.setTitle(getString(R.string.dialog_title_important));
        dialog.setConfirmText(getString(R.string.dialog_button_go_settings));
        dialog.setCancelText(getString(R.string.dialog_button_ignore_text));
        dialog.setOnConfirmListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(CommonDialog dialog) {
                AppUtils.openAppSettings(EditEventMainActivity.this);
            }
        });
        dialog.setMessage(getString(R.string.edit_event_main_tips));
        dialog.show();
    }

    private void setupTabs() {
        // The adapter is attached before the strip is bound, so the strip sees a pager that
        // already holds the three pages.
        pagerAdapter = new EventPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // 设置分页滑块
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnTabEventListener(new PagerSlidingTabStrip.OnTabEventListener() {
            @Override
            public void onTabSelected(int index) {
                // Formats the event_add string with the page title as its argument, so the header
                // names the kind of event being added.
                titleView.setText(getString(R.string.event_add, pagerAdapter.getPageTitle(index)));
                trackAddEventPage(index);
            }

            @Override
            public void onTabReselected(int index) {
                trackAddEventPage(index);
            }
        });
        // The page-change listener goes on the strip, not the pager. It updates the title and logs
        // a second set of event names, separate from the ones for tab taps, so swipes and taps are
        // counted apart.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                titleView.setText(getString(R.string.event_add, pagerAdapter.getPageTitle(index)));
                switch (index) {
                    case 0:
                        EventTracker.trackEvent(EditEventMainActivity.this,
                                "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u8bb0\u4e8b_\u6ed1\u52a8");
                        break;
                    case 1:
                        EventTracker.trackEvent(EditEventMainActivity.this,
                                "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u751f\u65e5_\u6ed1\u52a8");
                        break;
                    case 2:
                        EventTracker.trackEvent(EditEventMainActivity.this,
                                "\u8bb0\u4e8b\u63d0\u9192_\u6dfb\u52a0_\u7eaa\u5ff5\u65e5_\u6ed1\u52a8");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Jumps to the clamped start tab only after every listener is registered.
        viewPager.setCurrentItem(startPosition);
    }

    /**
     * Shared by the title back button and the system back key, so both leave the same way.
     */
    private void closeActivity() {
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_event_main);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        setSwipeBackEnable(false);
        // Must run before setupTabs, since the adapter's count and views come from the pages list
        // filled here.
        initPages(getIntent());
        initViews();
        setupTabs();
    }

    @Override
    public void onEventSaved() {
        // Returns RESULT_OK with showAlarmedDialog set to the caller. It calls finish directly, so
        // the backToMain relaunch in closeActivity is skipped.
        Intent data = new Intent();
        data.putExtra("showAlarmedDialog", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Serves the three views built in initPages instead of creating new ones. instantiateItem adds
     * the stored view and returns it as the page key, and isViewFromObject compares by identity.
     */
    private class EventPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Starts from the normal title, so any position outside 0..2 also gets it.
            String title = getString(R.string.edit_event_main_normal_title);
            switch (position) {
                case 0:
                    title = getString(R.string.edit_event_main_normal_title);
                    break;
                case 1:
                    title = getString(R.string.edit_event_main_birthday_title);
                    break;
                case 2:
                    title = getString(R.string.edit_event_main_memorial_title);
                    break;
            }
            return title;
        }

        public View addPageView(ViewGroup container, int position) {
            View childView = null;
            if (container != null) {
                // A null container or an out-of-range position adds nothing and returns null.
                if (pages != null && position >= 0 && position < pages.size()) {
                    childView = pages.get(position);
                    container.addView(childView);
                }
            }
            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                if (pages != null && position >= 0 && position < pages.size()) {
                    // Removes the stored view for that position rather than the object passed in;
                    // the two are the same view because instantiateItem returns it.
                    container.removeView(pages.get(position));
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

    }

}
