/*
 * Shows one dream category: a header grid of its child categories and, below it, a list of dream
 * entries for the selected child, plus a search entry and a back-to-top button. The parent
 * category comes from the "category_id" argument in onCreate. Each bindViews reloads the children,
 * reapplies the selected index through onRefresh and starts a background load, whose result
 * replaces secondItems and feeds the list adapter on the main thread. Tapping a child in the grid
 * repeats the selection and the load.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.DreamCategoryAdapter3;
import com.norbetro.adapter.DreamListAdapter;
import com.norbetro.city.DreamDb;
import com.norbetro.model.DreamInterpretation;
import com.norbetro.model.DreamType;
import com.norbetro.util.DoubleClickGuard;

import java.util.ArrayList;
import java.util.List;

public class DreamCategoryFragment extends BaseFragment {

    private View searchLayout;

    private TextView titleView;

    private GridView secondGrid;

    private TextView secondTitleView;

    private ListView dropDownList;

    private DreamCategoryAdapter3 categoryAdapter;

    private DreamListAdapter dropDownAdapter;

    private DreamType category;
    private DreamType selectedCategory;

    private List<DreamType> categories;
    private List<DreamInterpretation> secondItems = new ArrayList<>();

    /**
     * Index into categories of the current selection; it starts at 0 and survives view recreation,
     * so onRefresh can restore it.
     */
    private int selectedIndex;

    private View headerLayout;

    private View backToTopView;

    /**
     * Holds the visible-row count recorded by onScroll, used as the back-to-top threshold; -1
     * until it is first recorded.
     */
    private int lastFirstVisible = -1;

    private void selectCategory(int position) {
        // A null list or an out-of-range position leaves the selection unchanged, but the second
        // title is still refreshed from whatever selectedCategory already holds.
        if (categories != null && position >= 0 && position < categories.size()) {
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).setEnabled(i == position);
            }
            selectedIndex = position;
            selectedCategory = categories.get(position);
            categoryAdapter.notifyDataSetChanged();
        }
        secondTitleView.setText(selectedCategory != null ? selectedCategory.getName() : "");
    }

    private void initHeader(View headerView) {
        headerLayout = headerView.findViewById(R.id.dream_category_header_grid_layout);
        titleView = (TextView) headerView.findViewById(R.id.dream_category_title_view);
        secondGrid = (GridView) headerView.findViewById(R.id.dream_category_second_gridview);
        secondTitleView = (TextView) headerView.findViewById(R.id.dream_category_second_title_view);
        secondGrid.setAdapter(categoryAdapter);
        secondGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
                loadSecondItems();
            }
        });
    }

    private void initData() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so the lookup then runs with id 0.
            int categoryId = getArguments().getInt("category_id");
            category = DreamDb.getCategoryById(getContext(), categoryId);
        }
        // The adapters are built here, before any view exists, so createView and initHeader can
        // attach them; categories starts empty and bindViews later replaces it.
        categories = new ArrayList<>();
        categoryAdapter = new DreamCategoryAdapter3(getContext(), categories);
        dropDownAdapter = new DreamListAdapter(getContext(), false);
    }

    /**
     * Loading runs on the pool and the result is applied on the main thread via post.
     * selectedCategory is captured when the load starts, and a result is applied only if that
     * category is still selected when it arrives.
     */
    private void loadSecondItems() {
        if (selectedCategory != null) {
            final DreamType loadCategory = selectedCategory;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<DreamInterpretation> secondItems;
                    // A special category is split into two sections, recommended entries first and
                    // then the rest. Each section is preceded by a marker row with id -1 carrying
                    // the section title, and an empty or null group adds no marker.
                    if (loadCategory.isSpecial()) {
                        List<DreamInterpretation> items1 = DreamDb.getDreamsByCategoryAndRecommend(getContext(), loadCategory.getCode(), true);
                        List<DreamInterpretation> items2 = DreamDb.getDreamsByCategoryAndRecommend(getContext(), loadCategory.getCode(), false);
                        secondItems = new ArrayList<>();

                        if (items1 != null && items1.size() > 0) {
                            DreamInterpretation header = new DreamInterpretation();
                            header.setId(-1);
                            header.setName("热门百科");
                            secondItems.add(header);
                            secondItems.addAll(items1);
                        }

                        if (items2 != null && items2.size() > 0) {
                            DreamInterpretation header = new DreamInterpretation();
                            header.setId(-1);
                            header.setName("百科大全");
                            secondItems.add(header);
                            secondItems.addAll(items2);
                        }
                    } else {
                        // Other categories come from one query, and the result is passed on as is,
                        // even if null.
                        secondItems = DreamDb.getDreamsByCategory2(getContext(), loadCategory.getCode());
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The comparison is by reference. bindViews reloads categories as new
                            // objects, so a result started before a reload is dropped even when it
                            // is for the same logical category.
                            if (loadCategory == selectedCategory) {
                                DreamCategoryFragment.this.secondItems = secondItems;
                                updateSecondItems();
                            }
                        }
                    });
                }
            });
        }
    }

    private void updateSecondItems() {
        // The flag is true only for a special selection, matching the marker rows that
        // loadSecondItems adds.
        dropDownAdapter.setItems(secondItems, selectedCategory != null && selectedCategory.isSpecial());
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dream_category, container, false);
        searchLayout = rootView.findViewById(R.id.dream_category_search_layout);
        searchLayout.requestFocus();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DoubleClickGuard filters quick repeat taps; otherwise the "search" event goes to
                // the navigator, if one is set.
                if (!DoubleClickGuard.isDoubleClick()) {
                    if (navigator != null) {
                        navigator.onLoadingChanged("search", true, false);
                    }
                    if (searchLayout != null) {
                        searchLayout.requestFocus();
                    }
                }
            }
        });
        dropDownList = (ListView) rootView.findViewById(R.id.dream_category_drop_down_list_view);
        // Inflated without a parent and added as a list header, so it takes position 0 and shifts
        // every entry down by one in the scroll callbacks. It is added before setAdapter, which
        // older Android versions require.
        View headerView = inflater.inflate(R.layout.item_dream_category_drop_down_header, null);
        initHeader(headerView);
        dropDownList.addHeaderView(headerView);
        dropDownList.setAdapter(dropDownAdapter);
        backToTopView = rootView.findViewById(R.id.dream_category_back_to_top_view);
        backToTopView.setVisibility(View.GONE);
        dropDownList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first callback with more than one visible row fixes the threshold at that
                // count. After that, the button shows once the first visible index reaches
                // threshold minus one. Example: 8 rows visible at first gives a threshold of 8, so
                // the button appears when row 7 is at the top and hides again above it.
                if (visibleItemCount > 1) {
                    if (visibleItemCount > 0 && lastFirstVisible <= 1) {
                        lastFirstVisible = visibleItemCount;
                    }
                    if (lastFirstVisible > 1) {
                        if (firstVisibleItem >= lastFirstVisible - 1) {
                            if (backToTopView.getVisibility() != View.VISIBLE) {
                                backToTopView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (backToTopView.getVisibility() == View.VISIBLE) {
                                backToTopView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropDownList != null) {
                    // Scrolls to position 0, the header, with zero offset over 150 ms.
                    dropDownList.smoothScrollToPositionFromTop(0, 0, 150);
                }
            }
        });
        return rootView;
    }

    @Override
    protected void bindViews(View contentView) {
        // Children are queried again on every bindViews, so a recreated view sees current data;
        // without a category the previous list stays.
        if (category != null) {
            categories = DreamDb.getChildCategories(getContext(), this.category.getCode());
        }
        // The header grid hides for zero or one child; a null list fails this test and leaves the
        // grid visible.
        if (categories != null && categories.size() <= 1) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        categoryAdapter.setCategories(categories);
        // rootView is already set when bindViews runs, so refresh reaches onRefresh. That
        // reselects selectedIndex in the new list before loadSecondItems reads selectedCategory.
        refresh();
        loadSecondItems();
    }

    @Override
    protected void onRefresh() {
        titleView.setText(category != null ? category.getName() : "");
        selectCategory(selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
