package com.norbetro.festival;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.FestivalEventTestSupport.find;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.OneFestivalDetailActivity;
import com.norbetro.activity.TwentyFourSTActivity;
import com.norbetro.model.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The next 24 solar terms (from a day's festivals page) and the page of one term. */
@RunWith(RobolectricTestRunner.class)
public class SolarTermsTest {

    /**
     * Terms in calendar order from early January. The index plus one modulo 24 wraps 冬至 back to
     * 小寒.
     */
    private static final List<String> TERMS = Arrays.asList("小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至");

    /** The December day of 冬至 in the years from 2026 on. */
    private static final int[] WINTER_SOLSTICE = {22, 22, 21, 21, 22, 22, 21, 21, 22, 22};

    /**
     * Reached from a 2020 day, but the list holds the next 24 terms counted from today.
     */
    @Test
    public void theNextTwentyFourTermsInOrderAndTheWinterSolsticesPage() throws Exception {
        CalendarMainActivity main = openMain("2020-6-21");
        main.findViewById(R.id.festivals_view).performClick();
        Activity day = follow(main);
        find(day.getWindow().getDecorView(), "查看全年节气").performClick();
        Activity terms = follow(day);
        assertTrue(terms instanceof TwentyFourSTActivity);

        ListView list = terms.findViewById(R.id.twenty_four_st_list_view);
        // Exactly 24 rows, so every term occurs once and 冬至 is always found.
        assertEquals(24, list.getAdapter().getCount());
        Calendar today = Calendar.getInstance();
        Calendar before = null;
        int solstice = -1;
        for (int i = 0; i < 24; i++) {
            DateInfo row = (DateInfo) list.getAdapter().getItem(i);
            Calendar date = row.getCalendar();
            if (i == 0) {
                // The first term is not earlier than today within the current year. A first row in
                // a later year passes.
                assertFalse(date.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR)
                        && date.get(Calendar.YEAR) == today.get(Calendar.YEAR));
            } else {
                assertEquals(TERMS.get((TERMS.indexOf(((DateInfo) list.getAdapter().getItem(i - 1)).getLabel()) + 1) % 24),
                        row.getLabel());
                // Whole days between neighbours, truncated. Consecutive terms lie about 15 days
                // apart, so 13 to 17 are accepted.
                long days = (date.getTimeInMillis() - before.getTimeInMillis()) / 86400000L;
                assertTrue(row.getLabel() + " " + days, days >= 13 && days <= 17);
            }
            if (row.getLabel().equals("冬至")) {
                solstice = i;
                assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
                // The table is indexed from 2026. A 冬至 outside 2026 to 2035 throws an
                // out-of-bounds exception.
                assertEquals(WINTER_SOLSTICE[date.get(Calendar.YEAR) - 2026], date.get(Calendar.DAY_OF_MONTH));
            }
            before = date;
        }

        // The position picks the row; the child view passed is only the first one shown.
        list.performItemClick(list.getChildAt(0), solstice, solstice);
        Activity one = follow(terms);
        assertTrue(one instanceof OneFestivalDetailActivity);
        List<String> shown = texts(one);
        DateInfo row = (DateInfo) list.getAdapter().getItem(solstice);
        // The text after the last "冬至" is taken as the header, since the name can appear more than
        // once.
        String header = shown.get(shown.lastIndexOf("冬至") + 1);
        // Example: a solstice on 21 December needs a header starting "12月21日 ".
        assertTrue(header, header.startsWith("12月" + row.getCalendar().get(Calendar.DAY_OF_MONTH) + "日 "));
        assertTrue(shown.toString(), shown.contains("节气简介"));
    }
}
