package com.norbetro.event;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.settle;
import static com.norbetro.FestivalEventTestSupport.find;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.pause;
import static com.norbetro.FestivalEventTestSupport.tapRow;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lunar dates: a yearly event on a lunar date comes back on that lunar day, not on the solar one; a note switched to its lunar date keeps its time. */
@RunWith(RobolectricTestRunner.class)
public class LunarAnniversaryTest {

    /**
     * Saves an anniversary on lunar 8-15 from the 2024 day, then looks for it on that lunar day in
     * 2025.
     */
    @Test
    public void anAnniversaryOnTheMidAutumnDayOf2024ComesBackOnTheMidAutumnDayOf2025() throws Exception {
        // 中秋 (lunar 8-15) fell on 17 September 2024 and on 6 October 2025
        CalendarMainActivity main = openMain("2024-9-17");
        // Adding goes through a row of the main list; the screen it starts is launched by hand.
        tapRow(main.findViewById(R.id.events_info_list_view), "添加记事提醒");
        Activity add = launch(shadowOf(main).getNextStartedActivity());
        ((ViewPager) add.findViewById(R.id.edit_event_main_view_pager)).setCurrentItem(2);
        add.findViewById(R.id.edit_event_memorise_pick_date_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Switching the picker to lunar before confirming makes the saved date the lunar day.
        find(picker.getWindow().getDecorView(), "农历").performClick();
        picker.findViewById(R.id.popup_button_confirm).performClick();
        // The anniversary shows no year and two spaces before the time. Its default time is 08:00,
        // while a note keeps 00:00.
        assertTrue(texts(add).contains("八月十五  08:00"));
        ((EditText) add.findViewById(R.id.edit_event_memorise_name_edit_view)).setText("相识纪念");
        pause();
        add.findViewById(R.id.edit_event_memorise_confirm_view).performClick();
        settle();

        assertTrue(texts(openMain("2025-10-6").findViewById(R.id.events_info_list_view)).contains("相识纪念"));
        // The same solar date a year on must not show it, so the recurrence follows the lunar
        // date.
        assertFalse(texts(openMain("2025-9-17").findViewById(R.id.events_info_list_view)).contains("相识纪念"));
    }

    /**
     * The normal note form is the pager's starting page; no page is set.
     */
    @Test
    public void aNoteSwitchedToItsLunarDateKeepsItsTime() throws Exception {
        CalendarMainActivity main = openMain("2024-9-17");
        tapRow(main.findViewById(R.id.events_info_list_view), "添加记事提醒");
        Activity add = launch(shadowOf(main).getNextStartedActivity());
        add.findViewById(R.id.edit_event_normal_pick_date_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), "农历").performClick();
        picker.findViewById(R.id.popup_button_confirm).performClick();
        // Unlike the anniversary, the note's text carries the year and keeps the 00:00 of the
        // opened day.
        assertTrue(texts(add).toString(), texts(add).contains("2024年八月十五  00:00"));
    }
}
