package com.norbetro.festival;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.FestivalEventTestSupport.find;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Await.await;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.norbetro.R;
import com.norbetro.activity.AllFestivalsActivity;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.FestivalsInDayActivity;
import com.norbetro.model.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The festivals and the solar term of a day, from the main screen, and all festivals of the year. */
@RunWith(RobolectricTestRunner.class)
public class FestivalsOfADayTest {

    /** The lunar new year (春节) of the years this test may run in, as "M-d". */
    private static final Map<Integer, String> SPRING_FESTIVAL = new HashMap<>();

    static {
        // Years 2026 to 2035 in order; "2-17" is 2026. A run in any other year reads null and
        // fails the 春节 check.
        String[] days = {"2-17", "2-6", "1-26", "2-13", "2-3", "1-23", "2-11", "1-31", "2-19", "2-8"};
        for (int i = 0; i < days.length; i++) {
            SPRING_FESTIVAL.put(2026 + i, days[i]);
        }
    }

    @Test
    public void fathersDayAndTheSummerSolsticeOf2020ThenTheYearsFestivals() throws Exception {
        // 21 June 2020 was the third Sunday of June (Father's Day) and the day of 夏至 (05:43 China time)
        CalendarMainActivity main = openMain("2020-6-21");
        // Tapping the festivals view opens the day's festivals page.
        main.findViewById(R.id.festivals_view).performClick();
        Activity day = follow(main);

        assertTrue(day instanceof FestivalsInDayActivity);
        List<String> shown = texts(day);
        assertTrue(shown.toString(), shown.contains("6月21日的节日和节气"));
        assertTrue(shown.toString(), shown.contains("共2个节日"));
        int fathersDay = shown.indexOf("父亲节");
        int solstice = shown.indexOf("夏至");
        // The festival must come before the solar term.
        assertTrue(shown.toString(), fathersDay >= 0 && solstice > fathersDay);
        // The row after the term's name holds its moment. Only the tens of the minute are checked,
        // so 05:40 to 05:49 pass.
        assertTrue(shown.get(solstice + 1), shown.get(solstice + 1).startsWith("6月21日 05:4"));

        find(day.getWindow().getDecorView(), "查看全年节日").performClick();
        Activity all = follow(day);
        assertTrue(all instanceof AllFestivalsActivity);
        ListView list = all.findViewById(R.id.all_festivals_list_view);
        // The year's list fills in the background; it is read only once the loading view is gone.
        await(() -> all.findViewById(R.id.all_festivals_loading_view).getVisibility() == View.GONE ? true : null);
        Map<String, String> festivals = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DateInfo row = (DateInfo) list.getAdapter().getItem(i);
            Calendar date = row.getCalendar();
            // The key is "M-d" without padding, matching the table; Calendar.MONTH is zero-based.
            // A repeated label keeps its last date.
            festivals.put(row.getLabel(), (date.get(Calendar.MONTH) + 1) + "-" + date.get(Calendar.DAY_OF_MONTH));
        }
        // The year's festivals are those of the current year, not of the 2020 day opened.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("1-1", festivals.get("元旦"));
        assertEquals("10-1", festivals.get("国庆节"));
        assertEquals("year " + year, SPRING_FESTIVAL.get(year), festivals.get("春节"));
        // Also checks the list's views, not only its adapter.
        assertTrue(texts(list).toString(), texts(list).contains("元旦"));
    }
}
