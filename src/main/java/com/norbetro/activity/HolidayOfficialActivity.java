package com.norbetro.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.HolidayAdapter;
import com.norbetro.app.BaseActivity2;
import com.norbetro.data.HolidayManager;
import com.norbetro.model.Holiday;
import com.norbetro.model.HolidayTable;
import com.norbetro.model.YearData;
import com.norbetro.util.CalendarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The official public holidays: the year entries of the holiday table that lie next to the
 * current year, one section per year, opened at the first holiday that has not ended. The cached
 * table shows at once; the table is then fetched again and shown when it arrives.
 */
public class HolidayOfficialActivity extends BaseActivity2 {
    private ListView listView;
    private View loadingView;
    private TextView emptyView;
    private HolidayAdapter adapter;
    private boolean shown;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean backToMain) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("backToMain", backToMain);
        CalendarUtil.startActivityWithExtras(context, HolidayOfficialActivity.class, extras);
    }

    /**
     * Returns false when the table holds no holiday of the years around the current one.
     */
    private boolean showHolidays(HolidayTable table) {
        if (table == null) {
            return false;
        }
        List<YearData> years = new ArrayList<>();
        // At most two year entries are used, ordered by year so the earlier year's section comes
        // first. For example, unpublished year Y-1 and published year Y give [Y-1, Y]. Equal
        // years, or a missing published entry, simply append.
        YearData published = table.findWorkdayOfYear();
        YearData unpublished = table.findHolidayOfYear();
        if (published != null) {
            years.add(published);
        }
        if (unpublished != null) {
            if (published != null && unpublished.getYear() < published.getYear()) {
                years.add(0, unpublished);
            } else {
                years.add(unpublished);
            }
        }

        List<Holiday> days = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        // HolidayAdapter hands these to ArraySectionIndexer, which takes the row count of each
        // section.
        List<Integer> sectionCounts = new ArrayList<>();
        Holiday next = null;
        for (YearData year : years) {
            List<Holiday> yearDays = year.getDays();
            // Years with no days are skipped, so no header has zero rows and sections stays
            // aligned with sectionCounts.
            if (yearDays == null || yearDays.size() == 0) {
                continue;
            }
            sections.add(getString(R.string.holiday_official_format_year, year.getYear()));
            sectionCounts.add(yearDays.size());
            days.addAll(yearDays);
            // The first non-null next day, in year order, is the one the list opens at.
            if (next == null) {
                next = year.getNextDay();
            }
        }
        // When there are no days, the previous list and views are left untouched.
        if (days.size() == 0) {
            return false;
        }

        adapter.setData(days, sections, sectionCounts);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (next != null) {
            // This scrolls so that the next holiday is the top row.
            listView.setSelection(days.indexOf(next));
        }
        return true;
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
        setContentView(R.layout.activity_holiday_official);
        applyTransparentStatusBar();
        setClipPaddingView(findViewById(R.id.activity_title_bar));

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        listView = (ListView) findViewById(R.id.holiday_official_list_view);
        loadingView = findViewById(R.id.holiday_official_loading_view);
        emptyView = (TextView) findViewById(R.id.holiday_official_empty_view);
        adapter = new HolidayAdapter(this);
        listView.setAdapter(adapter);

        // The cached table shows first; shown records whether anything was ever displayed.
        shown = showHolidays(HolidayManager.getHolidayData(this));
        HolidayManager.fetchHolidayData(this, new HolidayManager.HolidayCallback() {
            @Override
            public void onSuccess() {
                // showHolidays always runs first. The OR keeps a list that is already shown from
                // turning into the empty state when the fresh table is empty.
                shown = showHolidays(HolidayManager.getHolidayData(HolidayOfficialActivity.this)) || shown;
                if (!shown) {
                    // The empty message appears only if neither the cache nor the fetch ever
                    // showed a list.
                    loadingView.setVisibility(View.GONE);
                    emptyView.setText(R.string.holiday_official_empty);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // A failed fetch leaves a list that is already shown in place.
                if (shown) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                emptyView.setText(R.string.holiday_official_load_failed);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
