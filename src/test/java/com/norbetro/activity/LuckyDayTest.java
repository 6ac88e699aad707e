package com.norbetro.activity;

import static com.norbetro.view.CalendarTestSupport.openAlmanac;
import static com.norbetro.view.CalendarTestSupport.shown;
import static com.norbetro.view.CalendarTestSupport.tap;
import static com.norbetro.view.CalendarTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norbetro.AppTestSupport;
import com.norbetro.R;
import com.norbetro.model.SelectionState;
import com.norbetro.view.HuangLiDetailView;
import com.norbetro.view.LuckyDayInquiryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The lucky-day inquiry, opened from the almanac, and its result list. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDayTest {

    @Test
    public void movingHouseListsTheDaysWhoseAlmanacAllowsEnteringANewHome() throws Exception {
        Activity almanac = openAlmanac("2024-2-10");
        Activity inquiry = tap(almanac, shown(almanac, HuangLiDetailView.class).findViewById(R.id.huangli_jiri_search));
        // the 宜 page, building grid: 搬家 is searched as 入宅
        GridView building = shown(inquiry, LuckyDayInquiryView.class).findViewById(R.id.lucky_inquiry_building_gridview);
        // The first building item is 搬家. The title shows that word, while the days must allow 入宅.
        building.performItemClick(building.getChildAt(0), 0, 0);
        Activity result = AppTestSupport.follow(inquiry);
        assertEquals("宜搬家", text(result, R.id.title_inquiry_key));

        ListView list = result.findViewById(R.id.lucky_inquiry_listview);
        ListAdapter rows = list.getAdapter();
        // The rows load asynchronously. Wait until there is at least one.
        await(() -> rows.getCount() > 0 ? true : null);
        int first = 0;
        // Rows with a negative index are skipped. The first row with an index of 0 or more is the
        // first listed day, and the walk throws if there is none.
        while (((SelectionState) rows.getItem(first)).getIndex() < 0) {
            first++;
        }
        Calendar day = ((SelectionState) rows.getItem(first)).getDate();
        int inMonth = 0;
        // The month summary must equal the number of rows whose date falls in the first day's year
        // and month.
        for (int i = 0; i < rows.getCount(); i++) {
            Calendar other = ((SelectionState) rows.getItem(i)).getDate();
            inMonth += other.get(Calendar.YEAR) == day.get(Calendar.YEAR) && other.get(Calendar.MONTH) == day.get(Calendar.MONTH) ? 1 : 0;
        }
        assertEquals("本月宜搬家的日子共" + inMonth + "天", text(result, R.id.lucky_inquiry_current_month_match));

        list.performItemClick(rows.getView(first, null, list), first, first);
        Activity dayAlmanac = AppTestSupport.follow(result);
        // Lets the day's almanac finish loading before its title and 宜 list are read.
        AppTestSupport.settle();
        // The title shows the date as yyyy.MM.dd, e.g. 2024.02.15.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(day.getTime()),
                text(dayAlmanac, R.id.title_date_text_view));
        assertTrue(text(shown(dayAlmanac, HuangLiDetailView.class), R.id.huangli_yi).contains("入宅"));
    }
}
