/*
 * Builds a main-page promo panel with two tool grids (free and charge items from MainToolsStore),
 * a looping banner pager for slots at position "1", and two fixed image rows for slots "2" to "4"
 * and "5" to "6". initView inflates the layout and wires the listeners once, then refreshAdverts
 * reloads the tools and slots and shows or hides each section. Banner auto-scroll is one Runnable
 * on a Handler that reposts itself every 2000 ms. It starts when the pager goes idle or after
 * several banners are bound, and stops on drag or detach. Clicks launch the item or slot and track
 * an analytics event picked by grid position or slot number.
 */
package com.norbetro.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.norbetro.R;
import com.norbetro.adapter.InfinitePagerAdapter;
import com.norbetro.adapter.ToolsAdapter;
import com.norbetro.adapter.ViewPagerAdapter2;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.data.AdverManager;
import com.norbetro.data.MainToolsStore;
import com.norbetro.model.PromoItem;
import com.norbetro.model.ScheduleSlot;
import com.norbetro.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PictureAdverView extends LinearLayout {

    private Context context;
    private Handler handler;

    /**
     * Per-position click events, filled in initView. A click at a position past an array's length
     * still launches the item but tracks only the generic tools event.
     */
    private AnalyticsEvent[] freeToolsAnalyticsEvents = new AnalyticsEvent[4];
    private AnalyticsEvent[] toolsAnalyticsEvents = new AnalyticsEvent[8];
    private AnalyticsEvent[] advertAnalyticsEvents = new AnalyticsEvent[6];

    private View freeToolsLayout;
    private GridView freeToolsGrid;
    private ToolsAdapter freeToolsAdapter;
    private View freeToolsDivider;

    private View toolsLayout;
    private GridView toolsGrid;
    private ToolsAdapter toolsAdapter;

    private View pagerDivider;
    private RollPictureViewPager pager;
    private ViewPagerAdapter2<NetworkImageView> pagerImageList;
    private InfinitePagerAdapter pagerAdapter;
    private MagicIndicator indicator;
    private CircleNavigator indicatorNavigator;

    private View topPosDivider;
    private View topPosLayout;
    private NetworkImageView position2Image;
    private NetworkImageView position3Image;
    private NetworkImageView position4Image;

    private View bottomPosDivider;
    private View bottomPosLayout;
    private NetworkImageView position5Image;
    private NetworkImageView position6Image;

    private View bottomDivider;

    /**
     * initialIndex is the page selected after binding two or more banners. currentIndex is the
     * page auto-scroll moves from; onPageSelected stores it relative to pager.getOffsetAmount().
     * pageCount is the number of distinct position-1 slots and is used as the modulus for the
     * indicator.
     */
    private int initialIndex = 2;
    private int currentIndex;
    private int pageCount = 0;

    public PictureAdverView(Context context) {
        super(context);
        initView(context);
    }

    public PictureAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureAdverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Fixes the pager width to screen width minus 30dp and scales the height to the slot's aspect
     * ratio. Example: default width 1050 px and a 600x100 slot give 1050*100/600 = 175 px. With no
     * size on the slot, the default width and 70dp are used, so the height is 70dp. The zero check
     * only guards the division.
     */
    private void resizeAdverBanner(int width, int height) {
        int defaultWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(context, 30);
        int defaultHeight = DisplayUtils.dpToPx(context, 70);

        int realWidth = width > 0 ? width : defaultWidth;
        int realHeight = height > 0 ? height : defaultHeight;
        int finalHeight = defaultWidth * realHeight / (realWidth == 0 ? 1 : realWidth);

        ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params != null) {
            params.width = defaultWidth;
            params.height = finalHeight;
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_picture_adver_main, this);
        this.handler = new Handler();

        // init tools free grid view
        freeToolsLayout = findViewById(R.id.picture_tools_free_layout);
        // Both tool sections start hidden; refreshTools shows each one only when it has items.
        freeToolsLayout.setVisibility(GONE);
        freeToolsGrid = (GridView) findViewById(R.id.picture_tools_free_grid_view);
        freeToolsAdapter = new ToolsAdapter(context, null);
        freeToolsGrid.setAdapter(freeToolsAdapter);
        freeToolsDivider = findViewById(R.id.picture_tools_free_divider);

        freeToolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                PromoItem promoItem = freeToolsAdapter.getItemAt(pos);
                if (promoItem != null) {
                    promoItem.launch(context);
                    // Per-position events exist only for grid positions 0 to 3. The generic tools
                    // click event is tracked on every click, even when no item sits at pos.
                    if (freeToolsAnalyticsEvents != null && pos >= 0 && pos < freeToolsAnalyticsEvents.length) {
                        Analytics.trackEvent(context, freeToolsAnalyticsEvents[pos]);
                    }
                }
                Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_MP_TOOLS_CLICK);
            }
        });

        // init main tools grid view
        toolsLayout = findViewById(R.id.picture_tools_layout);
        toolsLayout.setVisibility(GONE);
        toolsGrid = (GridView) findViewById(R.id.picture_tools_grid_view);
        toolsAdapter = new ToolsAdapter(context, null);
        toolsGrid.setAdapter(toolsAdapter);
        toolsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                PromoItem promoItem = toolsAdapter.getItemAt(pos);
                if (promoItem != null) {
                    promoItem.launch(context);
                    if (toolsAnalyticsEvents != null && pos >= 0 && pos < toolsAnalyticsEvents.length) {
                        Analytics.trackEvent(context, toolsAnalyticsEvents[pos]);
                    }
                }
                Analytics.trackEvent(context, AnalyticsEvent.ANALYZE_EVENT_MP_TOOLS_CLICK);
            }
        });

        // init indicator
        indicatorNavigator = new CircleNavigator(getContext());

        // The indicator is driven by the page change listener below, which passes it positions
        // folded into the real banner range.
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        indicator.setNavigator(indicatorNavigator);

        // view page
        pagerDivider = findViewById(R.id.picture_adver_view_pager_divider);
        pager = (RollPictureViewPager) findViewById(R.id.picture_adver_view_pager);
        pagerImageList = new ViewPagerAdapter2<NetworkImageView>(null);
        // The pager shows views from pagerImageList through the InfinitePagerAdapter wrapper.
        // bindPagerAdverts replaces those views and then notifies pagerAdapter.
        pagerAdapter = new InfinitePagerAdapter(pagerImageList);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging cancels the pending tick and idle restarts the full 2000 ms delay, so
                // the banner never advances while the user holds it.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 正在拖动
                        stopAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_IDLE: // 无状态
                        startAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 正在自动适应选定页面
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The modulo maps a pager position onto a dot, for example pageCount 3 and
                // position 7 give dot 1. The guard avoids modulo by zero before any banner is
                // bound. When two slots are doubled into four pages, pageCount stays 2, so pages
                // still map onto two dots.
                if (pageCount > 0) {
                    indicator.onPageScrolled(position % pageCount, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes so auto-scroll resumes from the page the
                // user left.
                currentIndex = position - pager.getOffsetAmount();
                if (pageCount > 0) {
                    indicator.onPageSelected(position % pageCount);
                }
            }
        });

        // Each half of the screen is the width minus a 0.5dp divider, halved. The top row is 2/3
        // of a half plus the divider, and the bottom row is 1/3 of a half. Example: width 1080 and
        // a 1 px divider give half 539, top 359+1 = 360, bottom 179.
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenWidthWithOutDivider = (screenWidth - DisplayUtils.dpToPx(context, 0.5f)) / 2;
        int topPosHeight = (screenWidthWithOutDivider * 2 / 3) + DisplayUtils.dpToPx(context, 0.5f);
        int bottomPosHeight = screenWidthWithOutDivider / 3;

        // top fixed layout
        topPosDivider = findViewById(R.id.picture_adver_pos_top_divider);
        topPosLayout = findViewById(R.id.picture_adver_pos_top_layout);

        position2Image = (NetworkImageView) findViewById(R.id.picture_adver_pos_2);
        position3Image = (NetworkImageView) findViewById(R.id.picture_adver_pos_3);
        position4Image = (NetworkImageView) findViewById(R.id.picture_adver_pos_4);

        setViewBounds(topPosLayout, screenWidth, topPosHeight);
        // Position 2 has its own default drawable; positions 3 to 6 share one.
        position2Image.setDefaultImageResId(R.drawable.calendar_img_ad_2);
        position3Image.setDefaultImageResId(R.drawable.calendar_img_ad_3);
        position4Image.setDefaultImageResId(R.drawable.calendar_img_ad_3);

        // bottom fixed layout
        bottomPosDivider = findViewById(R.id.picture_adver_pos_bottom_divider);
        bottomPosLayout = findViewById(R.id.picture_adver_pos_bottom_layout);

        position5Image = (NetworkImageView) findViewById(R.id.picture_adver_pos_5);
        position6Image = (NetworkImageView) findViewById(R.id.picture_adver_pos_6);

        setViewBounds(bottomPosLayout, screenWidth, bottomPosHeight);
        position5Image.setDefaultImageResId(R.drawable.calendar_img_ad_3);
        position6Image.setDefaultImageResId(R.drawable.calendar_img_ad_3);

        bottomDivider = findViewById(R.id.picture_adver_bottom_divider);

        // init event
        freeToolsAnalyticsEvents[0] = AnalyticsEvent.ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_1;
        freeToolsAnalyticsEvents[1] = AnalyticsEvent.ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_2;
        freeToolsAnalyticsEvents[2] = AnalyticsEvent.ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_3;
        freeToolsAnalyticsEvents[3] = AnalyticsEvent.ANALYZE_EVENT_MAIN_FREE_TOOLS_POS_4;

        toolsAnalyticsEvents[0] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_1_CLICK;
        toolsAnalyticsEvents[1] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_2_CLICK;
        toolsAnalyticsEvents[2] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_3_CLICK;
        toolsAnalyticsEvents[3] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_4_CLICK;
        toolsAnalyticsEvents[4] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_5_CLICK;
        toolsAnalyticsEvents[5] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_6_CLICK;
        toolsAnalyticsEvents[6] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_7_CLICK;
        toolsAnalyticsEvents[7] = AnalyticsEvent.ANALYZE_EVENT_MAIN_PAGE_TOOLS_8_CLICK;

        advertAnalyticsEvents[0] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION1_CLICK;
        advertAnalyticsEvents[1] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION2_CLICK;
        advertAnalyticsEvents[2] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION3_CLICK;
        advertAnalyticsEvents[3] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION4_CLICK;
        advertAnalyticsEvents[4] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION5_CLICK;
        advertAnalyticsEvents[5] = AnalyticsEvent.ANALYZE_EVENT_MP_ADVERT_POSITION6_CLICK;
    }

    /**
     * Does nothing for a null view, a non-positive size or a view without layout params; otherwise
     * it overwrites both dimensions in place.
     */
    private void setViewBounds(View view, int width, int height) {
        if (view != null && width > 0 && height > 0) {
            ViewGroup.LayoutParams pagerParams = view.getLayoutParams();
            if (pagerParams != null) {
                pagerParams.width = width;
                pagerParams.height = height;
            }
        }
    }

    /**
     * Always returns a new list, never null. It keeps valid slots whose pos matches, in input
     * order, and is empty for null or empty input or an empty pos.
     */
    private List<ScheduleSlot> filterByPosition(List<ScheduleSlot> adverts, String pos) {
        List<ScheduleSlot> result = new ArrayList<>();
        if (adverts != null && adverts.size() > 0 && !TextUtils.isEmpty(pos)) {
            for (ScheduleSlot sa : adverts) {
                if (sa.isValid() && pos.equals(sa.getPos())) {
                    result.add(sa);
                }
            }
        }
        return result;
    }

    /**
     * position is the 1-based slot number used to pick the analytics event. A null slot or view
     * leaves the view exactly as it was, including its visibility and old listener.
     */
    private void bindAdvertView(final NetworkImageView imageView, ScheduleSlot adver, final int position) {
        if (adver != null && imageView != null) {
            imageView.setColorMaskEnable(true);
            imageView.setImageUrl(adver.getIcon());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setVisibility(View.VISIBLE);
            // The click handler reads the slot back from the tag, so rebinding the same view to a
            // new slot also changes what a click opens.
            imageView.setTag(adver);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null && view.getTag() instanceof ScheduleSlot) {
                        // Slot number 1 maps to index 0, the position-1 event. The event is
                        // tracked before the slot is opened.
                        int index = position - 1;
                        if (advertAnalyticsEvents != null && index >= 0 && index < advertAnalyticsEvents.length) {
                            Analytics.trackEvent(context, advertAnalyticsEvents[index]);
                        }
                        ((ScheduleSlot) view.getTag()).open(context);
                    }
                }
            });
        }
    }

    private void bindPagerAdverts(List<ScheduleSlot> allAdverts) {
        List<ScheduleSlot> pagerAdverts = filterByPosition(allAdverts, "1");
        if (pagerAdverts != null && pagerAdverts.size() > 0) {
            bottomDivider.setVisibility(VISIBLE);
            // Counts distinct slots, before any doubling below.
            pageCount = pagerAdverts.size();
            pagerDivider.setVisibility(VISIBLE);
            pager.setVisibility(VISIBLE);

            List<NetworkImageView> adverstList = new ArrayList<>();
            // A single banner gets no indicator and no auto-scroll start here, and currentIndex is
            // left unchanged.
            if (pagerAdverts.size() == 1) { // single
                NetworkImageView imageView = new NetworkImageView(context);
                imageView.setDefaultImageResId(R.drawable.calendar_img_ad_1);
                bindAdvertView(imageView, pagerAdverts.get(0), 1);
                adverstList.add(imageView);
                pagerImageList.setViews(adverstList);
                pagerAdapter.notifyDataSetChanged();
                ScheduleSlot sa = pagerAdverts.get(0);
                resizeAdverBanner(sa.getWidth(), sa.getHeight());
                indicator.setVisibility(View.GONE);
            } else {
                // Two slots become four pages A, B, A, B. Every banner reports as slot 1,
                // whichever copy is tapped.
                if (pagerAdverts.size() == 2) { // double, repeat them to get four pages
                    int count = pagerAdverts.size();
                    for (int i = 0; i < count * 2; i++) {
                        NetworkImageView imageView = new NetworkImageView(context);
                        imageView.setDefaultImageResId(R.drawable.calendar_img_ad_1);
                        bindAdvertView(imageView, pagerAdverts.get(i % count), 1);
                        adverstList.add(imageView);
                    }
                } else {
                    int count = pagerAdverts.size();
                    for (int i = 0; i < count; i++) {
                        NetworkImageView imageView = new NetworkImageView(context);
                        imageView.setDefaultImageResId(R.drawable.calendar_img_ad_1);
                        bindAdvertView(imageView, pagerAdverts.get(i), 1);
                        adverstList.add(imageView);
                    }
                }
                // The banner size comes from the first slot only; later slots are not consulted.
                ScheduleSlot sa = pagerAdverts.get(0);
                resizeAdverBanner(sa.getWidth(), sa.getHeight());
                pagerImageList.setViews(adverstList);
                pagerAdapter.notifyDataSetChanged();

                // Jumps to initialIndex before starting the timer, so the first tick moves to
                // initialIndex + 1.
                currentIndex = initialIndex;
                pager.setCurrentItem(currentIndex);
                indicator.setVisibility(View.VISIBLE);
                // One dot per distinct slot, so two slots give two dots even though four pages
                // exist.
                indicatorNavigator.setCircleCount(pagerAdverts.size());
                indicatorNavigator.notifyDataSetChanged();
                startAutoScroll();
            }
        } else {
            // With no banners, the bottom divider is hidden only if the charge grid is empty too.
            // That depends on refreshTools having already filled toolsAdapter, as refreshAdverts
            // does. pageCount keeps its old value here.
            if (toolsAdapter.getCount() == 0) {
                bottomDivider.setVisibility(GONE);
            }
            pagerDivider.setVisibility(GONE);
            pager.setVisibility(GONE);
            indicator.setVisibility(GONE);
        }
    }

    /**
     * Returns the first valid slot whose pos matches, or null for no match or for null, empty or
     * blank input.
     */
    private ScheduleSlot findFirstByPosition(List<ScheduleSlot> adverts, String pos) {
        if (adverts != null && adverts.size() > 0 && !TextUtils.isEmpty(pos)) {
            for (ScheduleSlot sa : adverts) {
                if (sa.isValid() && pos.equals(sa.getPos())) {
                    return sa;
                }
            }
            return null;
        }
        return null;
    }

    private void bindPosAdverts(List<ScheduleSlot> allAdverts) {
        // top
        ScheduleSlot adver2 = findFirstByPosition(allAdverts, "2");
        ScheduleSlot adver3 = findFirstByPosition(allAdverts, "3");
        ScheduleSlot adver4 = findFirstByPosition(allAdverts, "4");

        // The top row appears only when slots 2, 3 and 4 all exist; a partial set hides the whole
        // row.
        if (adver2 != null && adver3 != null && adver4 != null) {
            topPosDivider.setVisibility(VISIBLE);
            topPosLayout.setVisibility(VISIBLE);
            bindAdvertView(position2Image, adver2, 2);
            bindAdvertView(position3Image, adver3, 3);
            bindAdvertView(position4Image, adver4, 4);
        } else {
            topPosDivider.setVisibility(GONE);
            topPosLayout.setVisibility(GONE);
        }

        // bottom
        ScheduleSlot adver5 = findFirstByPosition(allAdverts, "5");
        ScheduleSlot adver6 = findFirstByPosition(allAdverts, "6");
        // The bottom row likewise needs both slot 5 and slot 6.
        if (adver5 != null && adver6 != null) {
            bottomPosDivider.setVisibility(VISIBLE);
            bottomPosLayout.setVisibility(VISIBLE);
            bindAdvertView(position5Image, adver5, 5);
            bindAdvertView(position6Image, adver6, 6);
        } else {
            bottomPosDivider.setVisibility(GONE);
            bottomPosLayout.setVisibility(GONE);
        }

        // With no slots at all, the bottom divider is hidden even if the charge grid has items;
        // otherwise it keeps the state bindPagerAdverts gave it.
        if (allAdverts == null || allAdverts.size() == 0) {
            bottomDivider.setVisibility(GONE);
        }
    }

    /**
     * Removing before posting keeps at most one tick pending, however often idle events or rebinds
     * call this.
     */
    public void startAutoScroll() {
        if (pagerAdapter.getRealCount() > 1) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 2000);
        }
    }

    /**
     * Clears every pending callback on this handler; in this class it only ever carries
     * autoScrollRunnable.
     */
    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Advances one page with smooth scrolling and reposts itself. The page change listener then
     * realigns currentIndex to the page actually shown.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex++;
            pager.setCurrentItem(currentIndex, true);
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 2000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop so it does not keep scrolling a view that is off the
        // window.
        stopAutoScroll();
    }

    public void refreshAdverts() {
        // Tools must be refreshed first because bindPagerAdverts reads toolsAdapter.getCount() to
        // decide the bottom divider.
        refreshTools();
        List<ScheduleSlot> pictureAdver = AdverManager.loadPictureAdver(context);
        bindPagerAdverts(pictureAdver);
        bindPosAdverts(pictureAdver);
    }

    public void refreshTools() {
        // Splits the loaded items by key "charge" and "free". Each list is sorted with
        // Collections.sort, so the elements' natural ordering sets grid order.
        List<PromoItem> promoItems = MainToolsStore.loadTools(context);
        List chargeItems = MainToolsStore.filterByKey(promoItems, "charge");
        List freeItems = MainToolsStore.filterByKey(promoItems, "free");

        if (chargeItems != null) {
            Collections.sort(chargeItems);
        }
        if (freeItems != null) {
            Collections.sort(freeItems);
        }

        // 推广位处理
        freeToolsAdapter.setItems(freeItems);
        if (freeItems != null && freeItems.size() > 0) {
            freeToolsLayout.setVisibility(VISIBLE);
            freeToolsDivider.setVisibility(VISIBLE);
        } else {
            freeToolsLayout.setVisibility(GONE);
            freeToolsDivider.setVisibility(GONE);
        }

        // 收费工具处理
        toolsAdapter.setItems(chargeItems);
        if (chargeItems != null && chargeItems.size() > 0) {
            toolsLayout.setVisibility(VISIBLE);
        } else {
            toolsLayout.setVisibility(GONE);
        }
    }

    public GridView getMainToolsFreeGridView() {
        return freeToolsGrid;
    }
}
