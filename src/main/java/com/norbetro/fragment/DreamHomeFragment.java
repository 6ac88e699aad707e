/*
 * Builds the dream home screen. It shows a grid of recommended dreams (requested with a count of
 * 8), a grid of root categories and, below them, one DreamCategoryView per root category, filled
 * by a background load. Data is queried in onCreate, and views and listeners are set up once in
 * createView, which also starts the per-category load. Its results are stored in categoryItems and
 * bound on the main thread. Taps open a dream detail screen or forward a category to the
 * navigator, and a scroll listener toggles a back-to-top button.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.norbetro.R;
import com.norbetro.activity.DreamDetailActivity;
import com.norbetro.adapter.DreamCategoryAdapter;
import com.norbetro.adapter.DreamCategoryAdapter2;
import com.norbetro.city.DreamDb;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.model.DreamType;
import com.norbetro.stats.EventTracker;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.DisplayUtils;
import com.norbetro.util.DoubleClickGuard;
import com.norbetro.util.NoviceGuidance;
import com.norbetro.view.CustomScrollView;
import com.norbetro.view.DreamCategoryView;

import java.util.ArrayList;
import java.util.List;

public class DreamHomeFragment extends BaseFragment implements DreamCategoryView.MoreListener {

    private List<DreamInterpretation> hotItems;
    private List<DreamType> categories;
    /**
     * Holds one list of dreams per entry in categories, in the same order; it is written on the
     * pool thread and read in bindCategoryItems after a post.
     */
    private List<List<DreamInterpretation>> categoryItems;

    private DreamCategoryAdapter2 hotAdapter;
    private DreamCategoryAdapter categoryAdapter;

    private GridView hotGrid;
    private GridView categoryGrid;
    private ViewGroup categoryContainer;

    private CustomScrollView scrollView;

    private View backToTopView;
    /**
     * Scroll offset in pixels beyond which the back-to-top button shows.
     */
    private int scrollThreshold;

    /**
     * Set only through newInstance and passed to NoviceGuidance in createView; false otherwise.
     */
    private boolean showGuide = false;
    /**
     * 新手引导状态标记
     */
    private boolean[] guideFlags = new boolean[]{false};

    public static DreamHomeFragment newInstance(boolean showGuide) {
        DreamHomeFragment fragment = new DreamHomeFragment();
        fragment.showGuide = showGuide;
        return fragment;
    }

    private void initData() {
        hotItems = DreamDb.getRecommendDreams(getContext(), 8);
        categories = DreamDb.getRootCategories(getContext());
        hotAdapter = new DreamCategoryAdapter2(getContext(), hotItems);
        categoryAdapter = new DreamCategoryAdapter(getContext(), categories);
        // Example: if the screen height is 1920 px and dpToPx returns 360 for 120 dp, the
        // threshold is 1560, so the button appears once the scroll view's y offset exceeds 1560.
        scrollThreshold = DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(getContext(), 120.0F);
    }

    private void bindCategoryItems() {
        // Sections are added only once; a later load that finishes finds children already present
        // and adds nothing.
        if (categoryContainer.getChildCount() > 0) {
            return;
        }
        // Items pair with categories by index, so a size mismatch builds nothing. A null context,
        // as when the fragment is detached by the time the post runs, also skips building.
        if (categories != null && categoryItems != null && categories.size() == categoryItems.size()
                && getContext() != null) {
            for (int i = 0; i < categories.size(); i++) {
                DreamType category = categories.get(i);
                DreamCategoryView categoryView = new DreamCategoryView(getContext());
                categoryView.bindCategory(category, categoryItems.get(i));
                categoryView.setMoreListener(this);
                categoryContainer.addView(categoryView);
            }
        }
    }

    private void loadCategoryItems() {
        if (categories != null) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Running one query per category, in categories order, keeps index i of
                    // categoryItems matching categories.get(i).
                    categoryItems = new ArrayList<>();
                    // 一旦遇到 caution 分类，后续分类也按 6 条加载
                    int maxCount = 9;
                    // Example: for categories normal, caution, normal, the counts requested are 9,
                    // 6 and 6.
                    for (DreamType category : categories) {
                        if (category.isCaution()) {
                            maxCount = 6;
                        }
                        List<DreamInterpretation> items = DreamDb.getDreamsByCategory1(getContext(), category.getCode(), maxCount);
                        categoryItems.add(items);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bindCategoryItems();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dream_home, container, false);

        hotGrid = (GridView) rootView.findViewById(R.id.dream_hot_gridview);
        TaskRegistry.dispatchEventText(getActivity(), "dream", -5, null);
        // 新手引导
        NoviceGuidance.showGuide(guideFlags, showGuide, "dream_hot", getActivity(), hotGrid,
                new NoviceGuidance.GuideCallback() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the flag is cleared, so needsGuide reports true again. The
                        // dismissal is then reported, and the first recommended dream, if any,
                        // opens through the guide entry.
                        if (guideFlags != null && guideFlags.length > 0) {
                            guideFlags[0] = false;
                        }
                        TaskRegistry.dispatchEventText(getActivity(), "dream", -5, "guide");
                        EventTracker.trackEvent(getActivity(), "周公解梦_新手引导蒙层_梦境类型点击");

                        if (hotItems != null && hotItems.size() > 0) {
                            DreamDetailActivity.startFromGuide(navigator, hotItems.get(0).getId());
                        }
                    }
                });
        categoryGrid = (GridView) rootView.findViewById(R.id.dream_category_gridview);
        categoryContainer = (ViewGroup) rootView.findViewById(R.id.dream_category_main_parent_layout);

        View searchLayout = rootView.findViewById(R.id.dream_main_search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleClickGuard.isDoubleClick()) {
                    if (navigator != null) {
                        navigator.onLoadingChanged("search", true, false);
                    }
                }
            }
        });

        scrollView = (CustomScrollView) rootView.findViewById(R.id.dream_main_scroll_view);
        backToTopView = rootView.findViewById(R.id.dream_main_back_to_top_view);
        backToTopView.setVisibility(View.GONE);
        scrollView.setScrollListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The button shows only while y is strictly above scrollThreshold, and its
                // visibility is changed only when it differs from the target.
                if (y > scrollThreshold) {
                    if (backToTopView.getVisibility() != View.VISIBLE) {
                        backToTopView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (backToTopView.getVisibility() == View.VISIBLE) {
                        backToTopView.setVisibility(View.GONE);
                    }
                }
            }
        });
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView != null) {
                    // fullScroll(FOCUS_UP) jumps to the top of the scroll view.
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });

        hotGrid.setAdapter(hotAdapter);
        categoryGrid.setAdapter(categoryAdapter);

        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Exceptions from the lookup or from starting the activity are printed and
                // swallowed, so a failed tap does nothing further.
                try {
                    Object o = parent.getItemAtPosition(position);
                    if (o != null) {
                        if (o instanceof DreamInterpretation) {
                            DreamInterpretation item = (DreamInterpretation) o;
                            int dreamId = item.getId();
                            DreamDetailActivity.start(getContext(), dreamId);
                        }
                    }
                    // The event is tracked for every tap, even when the item is not a
                    // DreamInterpretation.
                    EventTracker.trackEvent(navigator, "XQLM_免费测算_周公解梦详情_点击");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the category grid uses DoubleClickGuard; the hot grid does not.
                if (!DoubleClickGuard.isDoubleClick()) {
                    try {
                        Object o = parent.getItemAtPosition(position);
                        if (o != null) {
                            if (o instanceof DreamType && navigator != null) {
                                // The DreamType is handed to the navigator as a "category" event,
                                // the same path onMoreClick uses.
                                navigator.onShowEvent("category", o);
                            }
                        }
                        EventTracker.trackEvent(navigator, "XQLM_免费测算_周公解梦详情_点击");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Started here so it runs once per retained root view; bindViews stays empty because all
        // wiring happens in createView.
        loadCategoryItems();
        return rootView;
    }

    @Override
    protected void bindViews(View contentView) {
    }

    @Override
    public void onMoreClick(DreamType category) {
        if (navigator != null && category != null) {
            navigator.onShowEvent("category", category);
        }
    }

    /**
     * Returns false only while guideFlags[0] is true; a null or empty array also counts as needing
     * the guide.
     */
    public boolean needsGuide() {
        return guideFlags == null || guideFlags.length <= 0 || !guideFlags[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DreamDb is queried synchronously here on the lifecycle thread, before createView
        // attaches the adapters.
        initData();
    }
}
