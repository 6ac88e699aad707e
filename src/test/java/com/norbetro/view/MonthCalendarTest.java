package com.norbetro.view;

import static com.norbetro.view.CalendarTestSupport.dots;
import static com.norbetro.view.CalendarTestSupport.drawFrames;
import static com.norbetro.view.CalendarTestSupport.labels;
import static com.norbetro.view.CalendarTestSupport.marks;
import static com.norbetro.view.CalendarTestSupport.openMain;
import static com.norbetro.view.CalendarTestSupport.swipe;
import static com.norbetro.view.CalendarTestSupport.tapDay;
import static com.norbetro.view.CalendarTestSupport.text;
import static com.norbetro.view.CalendarTestSupport.weekRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norbetro.R;
import com.norbetro.event.EventRepository;
import com.norbetro.model.CalendarEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The month calendar, opened on the lunar new year of 2024 as a pushed link opens it. */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    @Test
    public void theLunarNewYearsMonthShowsItsDaysAndATappedDayShowsItsAlmanacFestivalAndEvent() throws Exception {
        // Local time: 19:00 on 14 February 2024.
        Calendar valentine = Calendar.getInstance();
        valentine.set(2024, Calendar.FEBRUARY, 14, 19, 0, 0);
        CalendarEvent dinner = new CalendarEvent();
        dinner.setTitle("Dinner");
        dinner.setStartTime(valentine.getTimeInMillis());
        // 3,600,000 ms is one hour.
        dinner.setEndTime(valentine.getTimeInMillis() + 3600000L);
        // Saved before the screen opens, so the month page loads it with its event dots.
        EventRepository.saveEvent(RuntimeEnvironment.getApplication(), dinner, 0);

        Activity main = openMain("2024-2-10", "huang", "push");
        assertEquals("2024.02.10", text(main, R.id.title_date_text_view));
        assertEquals("正月初一  星期六", text(main, R.id.title_date_extra_text_view));
        // The row that starts on Sunday 4 February; the 10th, the lunar new year, is its Saturday.
        MonthWeekView newYear = weekRow(main, 2024, Calendar.FEBRUARY, 4);
        assertArrayEquals(new String[]{"立春", "廿六", "廿七", "廿八", "廿九", "除夕", "春节"}, labels(newYear));
        // raw holiday: Sunday the 4th is worked, the holiday starts on the 10th
        assertArrayEquals(new int[]{1, -1, -1, -1, -1, -1, 0}, marks(newYear));
        MonthWeekView week = weekRow(main, 2024, Calendar.FEBRUARY, 11);
        // Every day from the 11th to the 17th is a rest day.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0}, marks(week));
        // Column 3 is Wednesday the 14th, the day of the dinner saved above.
        assertArrayEquals(new boolean[]{false, false, false, true, false, false, false}, dots(week));

        // scrollTo=huang: the page scrolls down to the day's almanac
        drawFrames(main.getWindow().getDecorView());
        // The scroll ends with the almanac's top at the top of the scroll view.
        assertEquals(main.findViewById(R.id.calendar_main_huang_event_layout).getTop(),
                main.findViewById(R.id.calendar_main_scroll_view).getScrollY());

        // Column 3 of the row starting on the 11th is the 14th.
        tapDay(week, 3);
        assertEquals("2024.02.14", text(main, R.id.title_date_text_view));
        // a 破日 (申 day of the 寅 month): its yi/ji in raw huangli
        assertEquals("求医  针灸  破屋", text(main, R.id.huangli_yi));
        assertEquals("情人节", text(main, R.id.festivals_in_day_names_view));
        assertEquals("Dinner", text(main.findViewById(R.id.events_info_list_view), R.id.event_title_view));

        // The next page is March, and the title moves to its first day.
        swipe(main.findViewById(R.id.view_pager), true);
        assertEquals("2024.03.01", text(main, R.id.title_date_text_view));
        // The row starting Sunday 3 March; index 2 is Tuesday the 5th.
        assertEquals("惊蛰", labels(weekRow(main, 2024, Calendar.MARCH, 3))[2]);
    }
}
