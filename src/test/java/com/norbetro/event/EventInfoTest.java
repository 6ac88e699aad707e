package com.norbetro.event;

import static com.norbetro.AppTestSupport.settle;
import static com.norbetro.FestivalEventTestSupport.dateOf;
import static com.norbetro.FestivalEventTestSupport.find;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.openRow;
import static com.norbetro.FestivalEventTestSupport.pause;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;

import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.EditEventInfoActivity;
import com.norbetro.model.CalendarEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** An event opened from the main screen's list, edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoTest {

    /**
     * Saves a weekly note through the repository, then edits it from the main list and deletes it.
     * Each step is checked on the screen, in the store and in the alarm manager.
     */
    @Test
    public void aWeeklyNoteIsRenamedMadeMonthlyAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Tomorrow at 09:00:00.000 keeps the start in the future. Zeroing seconds and milliseconds
        // lets the alarm trigger time be compared exactly with the start further down.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // The main screen is opened on tomorrow's date so that its list holds the note.
        CalendarMainActivity main = openMain(dateOf(tomorrow));
        CalendarEvent note = new CalendarEvent();
        note.setStartTime(tomorrow.getTimeInMillis());
        note.setTitle("周会");
        note.setRepeatType(RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_WEEK);
        // The only reminder is at the start itself, so the expected alarm fires at exactly the
        // start time.
        EventRepository.saveEvent(app, note, ReminderHelper.toBitmask(Collections.singletonList(ReminderHelper.ReminderType.RT_EVENT_HAPPEN)));
        // Lets the save's background work finish before the list is read.
        settle();

        Activity info = openRow(main, "周会");
        assertTrue(info instanceof EditEventInfoActivity);
        // The shown texts are the failure message, so a miss prints everything on the screen.
        assertTrue(texts(info).toString(), texts(info).containsAll(java.util.Arrays.asList("周会", "每周", "删除")));
        ((EditText) info.findViewById(R.id.edit_event_info_name_normal_edit_view)).setText("月会");
        info.findViewById(R.id.edit_event_info_repeat_layout).performClick();
        Dialog repeats = ShadowDialog.getLatestDialog();
        ((GridView) repeats.findViewById(R.id.grid_picker_grid_view)).performItemClick(null, 3, 3);
        repeats.findViewById(R.id.grid_picker_button_confirm).performClick();
        pause();
        info.findViewById(R.id.edit_event_info_confirm_view).performClick();
        settle();
        assertTrue(info.isFinishing());
        // Read back from the store, so this checks what was persisted rather than only what is
        // shown.
        CalendarEvent edited = EventRepository.findById(app, note.getId());
        assertEquals("月会", edited.getTitle());
        assertEquals(RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_MONTH, edited.getRepeatType());
        assertTrue(texts(main.findViewById(R.id.events_info_list_view)).contains("月会"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Mapping false to null keeps await waiting until the alarm at the start time is
        // scheduled.
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == tomorrow.getTimeInMillis()) ? true : null);

        Activity again = openRow(main, "月会");
        pause();
        again.findViewById(R.id.title_delete).performClick();
        // The dialog's confirm button is found by its text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertNull(EventRepository.findById(app, note.getId()));
        assertFalse(texts(main.findViewById(R.id.events_info_list_view)).contains("月会"));
        // Passes once every scheduled alarm left has an intent action, so no alarm whose intent
        // has no action may survive the delete.
        await(() -> alarms.getScheduledAlarms().stream()
                .noneMatch(a -> shadowOf(a.operation).getSavedIntent().getAction() == null) ? true : null);
    }
}
