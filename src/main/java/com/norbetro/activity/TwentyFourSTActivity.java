/*
 * Lists the next 24 solar terms, grouped into one or two year sections with a pinned year header.
 * Tapping a term opens its detail screen. loadData fills the term list and builds the adapter with
 * parallel section titles and counts; initViews then attaches that adapter to the list.
 */
package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.R;
import com.norbetro.adapter.TwentyFourTermsAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.DateInfo;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TwentyFourSTActivity extends BaseActivity2 {
    private PinnedHeaderListView listView;
    private TwentyFourTermsAdapter adapter;
    /**
     * Holds every term shown, in display order; the adapter's section counts must add up to its
     * size.
     */
    private List<DateInfo> solarTerms = new ArrayList<DateInfo>();

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean backToMain) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("backToMain", backToMain);
        CalendarUtil.startActivityWithExtras(context, TwentyFourSTActivity.class, param);
    }

    @Override
    public void onBackPressed() {
        // Goes back to the main screen when opened with backToMain, then finishes in either case.
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twenty_four_solar_term);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        // The adapter must be built before the views are set up, because initViews
        // hands it to the list.
        loadData();
        initViews();
    }

    /**
     * Collects 24 terms starting from this year. Example: 10 terms left this year give sections
     * "<year>年" with 10 and "<year+1>年" with 14, and the next year is asked for the remaining 14.
     * With none left, next year fills the only section at index 0 with up to 24 terms. With 24 or
     * more, remain is zero or negative and the next year is not asked for.
     */
    private void loadData() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        solarTerms.clear();
        String[] months;
        int[] counts;

        // 尝试获取当前年的节气
        List<DateInfo> currentYearTerms = LunarCalendar.getTermsInMonth(currentYear, calendar);
        int remain = 24;
        int startIndex = 0;

        if (currentYearTerms != null && currentYearTerms.size() > 0) {
            // 当前年有数据，显示当前年的所有节气
            if (currentYearTerms.size() >= 24) {
                // 当前年已经有24个或更多节气，只显示当前年
                months = new String[1];
                counts = new int[1];
            } else {
                // 当前年的节气不足24个，需要显示两年的
                months = new String[2];
                counts = new int[2];
            }

            // The section title is the year followed by the year character.
            months[0] = String.valueOf(currentYear) + "年";
            counts[0] = currentYearTerms.size();
            solarTerms.addAll(currentYearTerms);

            remain = 24 - currentYearTerms.size();
            startIndex = 1;
        } else {
            // 当前年没有任何数据，只显示下一年
            months = new String[1];
            counts = new int[1];
        }

        // 如果还需要获取下一年的节气
        if (remain > 0) {
            int nextYear = currentYear + 1;
            List<DateInfo> nextYearTerms = LunarCalendar.getTermsOfYear(nextYear, remain);
            if (nextYearTerms != null && nextYearTerms.size() > 0) {
                months[startIndex] = String.valueOf(nextYear) + "年";
                counts[startIndex] = nextYearTerms.size();
                solarTerms.addAll(nextYearTerms);
            }
        }

        // The titles and counts arrays are indexed by section, so counts[i] rows follow header
        // months[i].
        adapter = new TwentyFourTermsAdapter(this, solarTerms, months, counts);
    }

    /**
     * Sets up the back button and the list. The back button behaves
     * the same as onBackPressed.
     */
    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backToMain) {
                    CalendarMainActivity.start2(TwentyFourSTActivity.this);
                }
                finish();
            }
        });

        listView = (PinnedHeaderListView) findViewById(R.id.twenty_four_st_list_view);
        listView.setAdapter(adapter);
        // The adapter is also the scroll listener, so it sees every scroll of the list that uses
        // it.
        listView.setOnScrollListener(adapter);

        listView.setPinnedHeaderView(
                getLayoutInflater().inflate(R.layout.view_twenty_four_st_sticky_header, listView, false));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the view's own adapter, so the position given to the click
                // is looked up there. Rows without a DateInfo are ignored.
                DateInfo dateInfo = (DateInfo) parent.getAdapter().getItem(position);
                if (dateInfo != null) {
                    Calendar calendar = dateInfo.getCalendar();
                    String dateText = dateInfo.getLabel();
                    // The term's index is passed on as the detail screen's icon id.
                    int iconResId = dateInfo.getIndex();
                    OneFestivalDetailActivity.launch(TwentyFourSTActivity.this, calendar, dateText, iconResId);
                    Analytics.trackEvent(TwentyFourSTActivity.this,
                            AnalyticsEvent.ANALYZE_EVENT_FESTIVAL_LIST_TAB_SOLAR_TERM_ITEM_CLICK);
                }
            }
        });
    }
}
