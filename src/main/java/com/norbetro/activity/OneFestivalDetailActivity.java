/*
 * Shows the detail cards of one festival or term for a given date in a pinned-header list, or an
 * empty layout when there are none. launch packs the date, id, name and backToMain flag into
 * extras. loadData rebuilds the date and fetches the detail through FestivalDao, filling items
 * plus a one-slot DayInfo array and card-count array that feed FestivalDetailAdapter. initViews
 * then wires the title bar, gives the adapter to the list and shows either the list or the empty
 * layout depending on items. For term ids, the header detail is a time that TimeParser finds on
 * that date; for other ids it is the stored detail text.
 */
package com.norbetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.FestivalDetailAdapter;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;
import com.norbetro.app.BaseActivity2;
import com.norbetro.festival.FestivalDao;
import com.norbetro.festival.FestivalDetail;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.DayInfo;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.TimeParser;
import com.norbetro.view.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OneFestivalDetailActivity extends BaseActivity2 {
    private PinnedHeaderListView listView;
    private View emptyLayout;
    private List<FestivalDetail.DisplayCard> items = new ArrayList<>();
    private FestivalDetailAdapter adapter;
    /**
     * Set in loadData; formatTime and addFestivalItems read it, so they must run after that.
     */
    private Calendar date;
    /**
     * -1 means no id was passed, in which case addFestivalItems adds nothing.
     */
    private int festivalId = -1;
    private String festivalName;

    /**
     * Returns "" when the year is negative or the name is empty. Otherwise the hour and minute
     * that TimeParser finds for that year and name are copied onto a clone of date. If TimeParser
     * finds nothing, the clone keeps date's own time of day, which is the time loadData ran.
     */
    private String formatTime(int paramInt, String paramString) {
        String str = "";
        if ((paramInt >= 0) && (!TextUtils.isEmpty(paramString))) {
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
            Calendar localCalendar1 = new TimeParser().parseTime(paramInt, paramString);
            Calendar localCalendar2 = (Calendar) this.date.clone();
            if (localCalendar1 != null) {
                localCalendar2.set(Calendar.HOUR_OF_DAY, localCalendar1.get(Calendar.HOUR_OF_DAY));
                localCalendar2.set(Calendar.MINUTE, localCalendar1.get(Calendar.MINUTE));
            }
            str = localSimpleDateFormat.format(localCalendar2.getTime());
        }
        return str;
    }

    public static void launch(Context paramContext, Calendar paramCalendar, String paramString, int paramInt) {
        launch(paramContext, paramCalendar, paramString, paramInt, false);
    }

    /**
     * Nothing starts for a null date. The month is stored 0-based as Calendar gives it, and
     * loadData passes it back to Calendar.set unchanged.
     */
    public static void launch(Context paramContext, Calendar paramCalendar, String paramString, int paramInt, boolean paramBoolean) {
        if (paramCalendar != null) {
            HashMap<String, Object> localHashMap = new HashMap<>();
            localHashMap.put("backToMain", paramBoolean);
            localHashMap.put("year", paramCalendar.get(Calendar.YEAR));
            localHashMap.put("month", paramCalendar.get(Calendar.MONTH));
            localHashMap.put("day", paramCalendar.get(Calendar.DATE));
            localHashMap.put("festival_id", paramInt);
            localHashMap.put("festival_name", paramString);
            CalendarUtil.startActivityWithExtras(paramContext, OneFestivalDetailActivity.class, localHashMap);
        }
    }

    /**
     * Fills slot paramInt2 of both parallel arrays: a DayInfo for the header, and the number of
     * cards appended to the list. With no stored detail or cards, the header keeps the passed name
     * and the count is 0. With a negative id or a null list, nothing is written, so the DayInfo
     * slot stays null.
     */
    private void addFestivalItems(List<FestivalDetail.DisplayCard> paramList, String paramString, int paramInt1, DayInfo[] paramArrayOfDayInfo, int[] paramArrayOfInt, int paramInt2) {
        if ((paramList != null) && (paramInt1 >= 0)) {
            DayInfo localDayInfo = new DayInfo();
            localDayInfo.setId(paramInt1);
            localDayInfo.setDate(this.date);
            localDayInfo.setTitle(paramString);
            paramArrayOfDayInfo[paramInt2] = localDayInfo;
            FestivalDetail localFestivalDetail = FestivalDao.getFestivalDetail(this, paramInt1);
            if ((localFestivalDetail != null) && (localFestivalDetail.getCards() != null)) {
                // Once a detail with cards exists, its stored name replaces the passed one.
                localDayInfo.setTitle(localFestivalDetail.getName());
                if (LunarCalendar.isTermId(paramInt1))
                    localDayInfo.setDetail(formatTime(this.date.get(Calendar.YEAR), localFestivalDetail.getName()));
                else
                    localDayInfo.setDetail(localFestivalDetail.getDetail());
                paramList.addAll(localFestivalDetail.getCards());
                paramArrayOfInt[paramInt2] = localFestivalDetail.getCards().size();
            } else {
                paramArrayOfInt[paramInt2] = 0;
            }
        }
    }

    private void loadData() {
        this.date = Calendar.getInstance();
        Intent localIntent = getIntent();
        if (localIntent != null) {
            // -1 marks a missing field because month 0 is January. The date changes only when all
            // three fields are present; otherwise it stays today.
            int i = localIntent.getIntExtra("year", -1);
            int j = localIntent.getIntExtra("month", -1);
            int k = localIntent.getIntExtra("day", -1);
            if ((i != -1) && (j != -1) && (k != -1))
                this.date.set(i, j, k);
            this.festivalId = localIntent.getIntExtra("festival_id", -1);
            this.festivalName = localIntent.getStringExtra("festival_name");
        }
        // Must run before initViews, which gives the adapter to the list and checks
        // items.
        this.items.clear();
        // One slot each, since this screen shows a single festival; addFestivalItems fills index
        // 0.
        DayInfo[] arrayOfDayInfo = new DayInfo[1];
        int[] cardSizes = new int[1];
        addFestivalItems(this.items, this.festivalName, this.festivalId, arrayOfDayInfo, cardSizes, 0);
        this.adapter = new FestivalDetailAdapter(this, this.items, arrayOfDayInfo, cardSizes);
        this.adapter.setShowExtra(false);
    }

    protected void initViews() {
        findViewById(R.id.one_festival_detail_top_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                if (OneFestivalDetailActivity.this.backToMain)
                    CalendarMainActivity.start2(OneFestivalDetailActivity.this);
                OneFestivalDetailActivity.this.finish();
            }
        });
        // Term ids open TwentyFourSTActivity, and any other id opens AllFestivalsActivity.
        findViewById(R.id.one_festival_detail_top_check_in_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                Analytics.trackEvent(OneFestivalDetailActivity.this, AnalyticsEvent.ANALYZE_EVENT_FESTIVAL_DETAIL_MORE_CLICK);
                if (LunarCalendar.isTermId(OneFestivalDetailActivity.this.festivalId))
                    TwentyFourSTActivity.start(OneFestivalDetailActivity.this);
                else
                    AllFestivalsActivity.start(OneFestivalDetailActivity.this);
            }
        });
        //节日的名字 例如三八国际妇女节
        ((TextView) findViewById(R.id.one_festival_detail_top_title_view)).setText(this.festivalName);
        this.listView = ((PinnedHeaderListView) findViewById(R.id.one_festival_detail_list_view));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this.adapter);
        // The header is inflated against the list with attachToRoot false, so it takes the list's
        // layout params but is added only through setPinnedHeaderView.
        this.listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.view_festival_detail_card_header, this.listView, false));
        this.emptyLayout = findViewById(R.id.one_festival_detail_empty_layout);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the empty layout
        // shows.
        if ((this.items != null) && (this.items.size() > 0)) {
            this.listView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            this.listView.setVisibility(View.INVISIBLE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() replaces the default back handling; with backToMain set, the main screen is
        // opened first.
        if (this.backToMain)
            CalendarMainActivity.start2(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_one_festival_detail);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        loadData();
        initViews();
    }
}
