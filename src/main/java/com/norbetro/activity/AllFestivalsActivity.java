package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.TwentyFourTermsAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.festival.DreamEntry;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.model.DateInfo;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the festivals of the current year day by day, grouped under month headers. start shows
 * the ordinary festivals (types 0 and 1); startHolidays shows the Buddhist holy days (type 2), the
 * page the "查看全年佛历" link opens. A row opens that festival's detail page.
 */
public class AllFestivalsActivity extends BaseActivity2 {
    /**
     * Both launchers set this extra. Without it the ordinary festivals show.
     */
    private static final String EXTRA_BUDDHIST = "festival_buddhist";

    private boolean buddhist;
    private PinnedHeaderListView listView;
    private View loadingView;

    public static void start(Context context) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(EXTRA_BUDDHIST, false);
        CalendarUtil.startActivityWithExtras(context, AllFestivalsActivity.class, extras);
    }

    public static void startHolidays(Context context) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(EXTRA_BUDDHIST, true);
        CalendarUtil.startActivityWithExtras(context, AllFestivalsActivity.class, extras);
    }

    private boolean isShownType(int type) {
        // The two sets are exclusive; a rank other than 0, 1 or 2 never shows on either page.
        return buddhist ? type == 2 : (type == 0 || type == 1);
    }

    /**
     * Walks every day of the year and keeps the festivals of the shown type: label is the name,
     * index the festival id, the calendar the day, as TwentyFourTermsAdapter and the detail page
     * read them. Runs off the UI thread, since it queries the festival table once per day.
     */
    private void loadFestivals() {
        final List<DateInfo> festivals = new ArrayList<>();
        final List<String> months = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();

        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        // The walk starts on January 1 of the current year. It stops once add() crosses into the
        // next year, so it makes 365 or 366 queries.
        day.set(year, Calendar.JANUARY, 1);
        // Starting at -1 makes the first kept festival open a section.
        int month = -1;
        while (day.get(Calendar.YEAR) == year) {
            List<DreamEntry> entries = FestivalDao2.listFestivals(this, day);
            if (entries != null) {
                for (DreamEntry entry : entries) {
                    if (entry == null || !isShownType(entry.getRank())) {
                        continue;
                    }
                    // A header is added only when a kept festival falls in a new month, so empty
                    // months get no section. months and counts stay parallel, and the counts add
                    // up to festivals.size(). For example, festivals on Jan 1, Jan 15 and Mar 3
                    // give ["1月","3月"] and [2, 1].
                    if (day.get(Calendar.MONTH) != month) {
                        month = day.get(Calendar.MONTH);
                        months.add((month + 1) + "月");
                        counts.add(0);
                    }
                    DateInfo info = new DateInfo();
                    // This is a clone because day is moved forward on every pass.
                    info.setCalendar((Calendar) day.clone());
                    info.setLabel(entry.getName());
                    info.setIndex(entry.getId());
                    festivals.add(info);
                    counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
                }
            }
            day.add(Calendar.DATE, 1);
        }

        // The lists are complete before this is posted, and only the UI thread reads them
        // afterwards.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                int[] sectionCounts = new int[counts.size()];
                for (int i = 0; i < counts.size(); i++) {
                    sectionCounts[i] = counts.get(i);
                }
                TwentyFourTermsAdapter adapter = new TwentyFourTermsAdapter(AllFestivalsActivity.this, festivals,
                        months.toArray(new String[months.size()]), sectionCounts);
                listView.setAdapter(adapter);
                // The adapter is also the scroll listener, which keeps the pinned month header in
                // step.
                listView.setOnScrollListener(adapter);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void closePage() {
        if (backToMain) {
            CalendarMainActivity.start2(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_festival);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));
        // With no intent or no extra, the ordinary festivals show.
        buddhist = getIntent() != null && getIntent().getBooleanExtra(EXTRA_BUDDHIST, false);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        ((TextView) findViewById(R.id.title_text_view)).setText(buddhist
                ? R.string.festival_all_buddhist : R.string.festival_all_festivals);

        loadingView = findViewById(R.id.all_festivals_loading_view);
        listView = (PinnedHeaderListView) findViewById(R.id.all_festivals_list_view);
        listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.view_twenty_four_st_sticky_header, listView, false));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DateInfo festival = (DateInfo) parent.getAdapter().getItem(position);
                if (festival != null) {
                    OneFestivalDetailActivity.launch(AllFestivalsActivity.this, festival.getCalendar(),
                            festival.getLabel(), festival.getIndex());
                }
            }
        });

        // Until the load posts back, the list has no adapter and the loading view stays visible.
        postToBackground(new Runnable() {
            @Override
            public void run() {
                loadFestivals();
            }
        });
    }
}
