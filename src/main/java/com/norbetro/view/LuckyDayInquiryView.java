/*
 * Builds a scrolling page of five grids of almanac activity names, in either an "appropriate" or a
 * "taboo" mode fixed at construction. Construction inflates the layout into this view, then looks
 * up the grids, gives each grid its own click listener and fills each grid with an adapter over a
 * fixed string array. A tap finds the item name in the list behind that grid, records two
 * analytics events and opens the result screen with that name and the mode.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.norbetro.R;
import com.norbetro.activity.LuckyDayInquiryResultActivity;
import com.norbetro.adapter.LuckyDayInquiryAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.data.AlmanacSearch;
import com.norbetro.stats.EventTracker;

import java.util.Arrays;
import java.util.List;

public class LuckyDayInquiryView extends ScrollView{
    private Context context;
    /**
     * Set once in init and passed unchanged to every adapter and to the result screen; it also
     * chooses which localized label goes into the analytics key.
     */
    private boolean appropriate = true;

    private MeasureGridView hotGrid;
    private MeasureGridView lifeGrid;
    private MeasureGridView businessGrid;
    private MeasureGridView buildingGrid;
    private MeasureGridView sacrificeGrid;

    private List<String> hotItems;
    private List<String> lifeItems;
    private List<String> businessItems;
    private List<String> buildingItems;
    private List<String> sacrificeItems;

    private LuckyDayInquiryAdapter hotAdapter;
    private LuckyDayInquiryAdapter lifeAdapter;
    private LuckyDayInquiryAdapter businessAdapter;
    private LuckyDayInquiryAdapter buildingAdapter;
    private LuckyDayInquiryAdapter sacrificeAdapter;

    /**
     * Localized text for the current mode, set in setupAdapters; onItemClick does nothing while
     * this is empty.
     */
    private String suitabilityLabel;

    public LuckyDayInquiryView(Context context,boolean appropriate){
        super(context);
        init(context, appropriate);
    }

    /**
     * Must run after the layout is inflated into this view, because findViewById searches this
     * view's own children; called earlier, every grid field would be null.
     */
    private void initViews(){
        setVerticalScrollBarEnabled(false);
        hotGrid = (MeasureGridView) findViewById(R.id.lucky_inquiry_hot_gridview);
        lifeGrid = (MeasureGridView) findViewById(R.id.lucky_inquiry_life_gridview);
        businessGrid = (MeasureGridView) findViewById(R.id.lucky_inquiry_business_gridview);
        buildingGrid = (MeasureGridView) findViewById(R.id.lucky_inquiry_building_gridview);
        sacrificeGrid = (MeasureGridView) findViewById(R.id.lucky_inquiry_sacrifice_gridview);
    }

    /**
     * Tags each listener with the grid it serves, so onItemClick can pick the matching item list.
     */
    public enum Category{
        HOT,LIFE,BUSINESS,BUILDING,SACRIFICE
    }

    /**
     * The order matters: inflate, then find the grids, then attach listeners and adapters, since
     * both later steps dereference the grid fields.
     */
    private void init(Context context, boolean appropriate){
        this.context = context;
        this.appropriate = appropriate;
        LayoutInflater.from(this.context).inflate(R.layout.view_lucky_day_inquiry,this);
        initViews();
        bindListeners();
        setupAdapters();
    }

    private void bindListeners(){
        hotGrid.setOnItemClickListener(new CategoryClickListener(Category.HOT));
        lifeGrid.setOnItemClickListener(new CategoryClickListener(Category.LIFE));
        businessGrid.setOnItemClickListener(new CategoryClickListener(Category.BUSINESS));
        buildingGrid.setOnItemClickListener(new CategoryClickListener(Category.BUILDING));
        sacrificeGrid.setOnItemClickListener(new CategoryClickListener(Category.SACRIFICE));
    }

    /**
     * Each list is a fixed-size view over a static array, so a grid position is also an index into
     * that array.
     */
    private void setupAdapters(){
        if(appropriate) suitabilityLabel = context.getString(R.string.huangli_appropriate);
        else suitabilityLabel = context.getString(R.string.huangli_taboo);

        hotItems = Arrays.asList(AlmanacSearch.avoidList);
        lifeItems = Arrays.asList(AlmanacSearch.goodList);
        businessItems = Arrays.asList(AlmanacSearch.goodBusiness);
        buildingItems = Arrays.asList(AlmanacSearch.goodBuild);
        sacrificeItems = Arrays.asList(AlmanacSearch.goodFuneral);

        hotAdapter = new LuckyDayInquiryAdapter(getContext(),hotItems,appropriate);
        lifeAdapter = new LuckyDayInquiryAdapter(getContext(),lifeItems,appropriate);
        businessAdapter = new LuckyDayInquiryAdapter(getContext(),businessItems,appropriate);
        buildingAdapter = new LuckyDayInquiryAdapter(getContext(),buildingItems,appropriate);
        sacrificeAdapter = new LuckyDayInquiryAdapter(getContext(),sacrificeItems,appropriate);

        hotGrid.setAdapter(hotAdapter);
        lifeGrid.setAdapter(lifeAdapter);
        businessGrid.setAdapter(businessAdapter);
        buildingGrid.setAdapter(buildingAdapter);
        sacrificeGrid.setAdapter(sacrificeAdapter);
    }

    /**
     * One instance is attached to each grid; the category it holds is the only thing that tells
     * the instances apart.
     */
    class CategoryClickListener implements AdapterView.OnItemClickListener{
        private Category category;
        public CategoryClickListener(Category category){
            this.category = category;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position i comes from the grid's adapter, which was built over the same list, so
            // position 3 in the life grid reads lifeItems.get(3).
            String actionName = null;
            switch (category){
                case HOT:
                    actionName = hotItems.get(i);
                    break;
                case LIFE:
                    actionName = lifeItems.get(i);
                    break;
                case BUSINESS:
                    actionName = businessItems.get(i);
                    break;
                case BUILDING:
                    actionName = buildingItems.get(i);
                    break;
                case SACRIFICE:
                    actionName = sacrificeItems.get(i);
                    break;
            }
            // The analytics key joins three parts with underscores: for a mode label L and an
            // activity A it reads prefix_L_A, where the prefix is a localized string.
            if(!TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(suitabilityLabel)){
                StringBuffer label = new StringBuffer(context.getString(R.string.huangli_luckyday_inquiry));
                label.append("_").append(suitabilityLabel).append("_").append(actionName);
                Analytics.trackEvent(getContext(),label.toString());
                EventTracker.trackEvent(getContext(),"XQLM_免费测算_吉日查询详情_点击");
                LuckyDayInquiryResultActivity.launch(context, actionName, appropriate);
            }

        }
    }
}
