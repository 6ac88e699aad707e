package com.norbetro.festival;

import static com.norbetro.AppTestSupport.follow;
import static com.norbetro.FestivalEventTestSupport.dateOf;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.HolidayOfficialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.HolidayServer;

/** The official holidays, from the main screen's menu, fetched from the calendar API (data.HolidayManager). */
@RunWith(RobolectricTestRunner.class)
public class OfficialHolidaysTest {

    /**
     * Opens the official holidays through the overflow menu's popup and checks which screen
     * arrives.
     */
    private static Activity openHolidays(CalendarMainActivity main) throws Exception {
        main.findViewById(R.id.title_more_view).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_menu_holiday_official).performClick();
        Activity holidays = follow(main);
        assertTrue(holidays instanceof HolidayOfficialActivity);
        return holidays;
    }

    @Test
    public void theTableTheServerGivesIsListedByYear() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Cleared and failing, so the first opening must show the load-failed text.
        HolidayServer.clear();
        HolidayServer.fail = true;
        CalendarMainActivity main = openMain(dateOf(Calendar.getInstance()));

        Activity failed = openHolidays(main);
        TextView empty = failed.findViewById(R.id.holiday_official_empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(failed.getString(R.string.holiday_official_load_failed), empty.getText().toString());

        // The second opening expects a list, so after this clear the server answers again.
        HolidayServer.clear();
        // The dates after the end, 9-27 and 10-10, show as one row joined by "、".
        HolidayServer.addHoliday(year, true, "国庆节", year + "-10-1", year + "-10-1", year + "-10-7",
                year + "-9-27", year + "-10-10");
        // A next-year entry must appear under that year's own header.
        HolidayServer.addHoliday(year + 1, false, "元旦", (year + 1) + "-1-1", (year + 1) + "-1-1", (year + 1) + "-1-3");
        Activity holidays = openHolidays(main);
        View list = holidays.findViewById(R.id.holiday_official_list_view);
        await(() -> list.getVisibility() == View.VISIBLE ? true : null);

        List<String> shown = texts(list);
        int national = shown.indexOf("国庆节");
        int newYear = shown.indexOf("元旦");
        // Each year's header comes before its holidays, and the current year comes first.
        assertTrue(shown.toString(), shown.indexOf(year + "年法定节假日") < national
                && national < shown.indexOf((year + 1) + "年法定节假日") && shown.indexOf((year + 1) + "年法定节假日") < newYear);
        // Ranges count both ends: 10-1 to 10-7 is 7 days, 1-1 to 1-3 is 3.
        assertTrue(shown.toString(), shown.contains("10月1日~10月7日 共7天"));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("9月27日(") && s.contains("、10月10日(")));
        assertTrue(shown.toString(), shown.contains("1月1日~1月3日 共3天"));

        Map<String, String> request = HolidayServer.requests().get(0);
        assertEquals("android", request.get("platform"));
        // The first recorded request must carry the platform and this holiday version.
        assertEquals("0.0", request.get("verHoliday"));
    }
}
