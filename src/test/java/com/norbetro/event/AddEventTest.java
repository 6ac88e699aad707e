package com.norbetro.event;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.settle;
import static com.norbetro.FestivalEventTestSupport.dateOf;
import static com.norbetro.FestivalEventTestSupport.openMain;
import static com.norbetro.FestivalEventTestSupport.pause;
import static com.norbetro.FestivalEventTestSupport.tapRow;
import static com.norbetro.FestivalEventTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Await.await;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.norbetro.R;
import com.norbetro.activity.CalendarMainActivity;
import com.norbetro.activity.EditEventInfoActivity;
import com.norbetro.alerts.AlertService;
import com.norbetro.model.CalendarEvent;
import com.norbetro.view.GridPickerDialog;
import com.norbetro.view.ReminderPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A note, a birthday and an anniversary added from the main screen, and their reminders. */
@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

    /** Taps the main screen's "add" row, fills the page's tab and saves it, then hands the result back to the main screen. */
    private Intent request;

    private Activity add(CalendarMainActivity main, int tab, int nameId, String name) throws Exception {
        tapRow(main.findViewById(R.id.events_info_list_view), "添加记事提醒");
        request = shadowOf(main).getNextStartedActivity();
        Activity add = launch(request);
        ((ViewPager) add.findViewById(R.id.edit_event_main_view_pager)).setCurrentItem(tab);
        ((EditText) add.findViewById(nameId)).setText(name);
        return add;
    }

    private void save(CalendarMainActivity main, Activity add, int confirmId) throws Exception {
        pause();
        add.findViewById(confirmId).performClick();
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
    }

    private static void pick(int gridId, int position, int confirmId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(gridId)).performItemClick(null, position, position);
        dialog.findViewById(confirmId).performClick();
    }

    @Test
    public void aNoteABirthdayAndAnAnniversaryWithTheirRepeatsAndReminders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        CalendarMainActivity main = openMain(dateOf(tomorrow));

        // a note on tomorrow (its start of day, as the main screen hands it), every week, reminded when it comes
        Activity note = add(main, 0, R.id.edit_event_normal_name_edit_view, "交房租");
        note.findViewById(R.id.edit_event_normal_repeat_layout).performClick();
        pick(R.id.grid_picker_grid_view, 2, R.id.grid_picker_button_confirm);
        save(main, note, R.id.edit_event_normal_confirm_view);
        Calendar nextWeek = (Calendar) tomorrow.clone();
        nextWeek.add(Calendar.DATE, 7);
        assertTrue(titles(EventRepository.getEventsOn(app, nextWeek)).contains("交房租"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm wake = await(() -> alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getAction() == null).findFirst().orElse(null));
        assertEquals(AlertService.class.getName(), shadowOf(wake.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(tomorrow.getTimeInMillis(), wake.getTriggerAtMs());

        // a birthday (the page's own date, 15 June, every year), reminded one and three days before
        Activity birthday = add(main, 1, R.id.edit_event_birthday_name_edit_view, "小明");
        birthday.findViewById(R.id.edit_event_birthday_reminder_layout).performClick();
        pick(R.id.reminder_picker_grid_view, 2, R.id.reminder_picker_button_confirm);
        save(main, birthday, R.id.edit_event_birthday_confirm_view);
        Calendar june15 = Calendar.getInstance();
        june15.set(june15.get(Calendar.YEAR) + 1, Calendar.JUNE, 15);
        CalendarEvent born = EventRepository.getEventsOn(app, june15).stream()
                .filter(e -> "小明".equals(e.getTitle())).findFirst().orElseThrow(AssertionError::new);
        assertEquals(Arrays.asList(ReminderHelper.ReminderType.RT_BEFORE_1_DAY, ReminderHelper.ReminderType.RT_BEFORE_3_DAYS),
                ReminderHelper.queryForEvent(app, born.getId()));

        // an anniversary on tomorrow, reminded a day before: that time has come, so it is reminded now
        Activity anniversary = add(main, 2, R.id.edit_event_memorise_name_edit_view, "结婚纪念日");
        save(main, anniversary, R.id.edit_event_memorise_confirm_view);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("结婚纪念日（明天-重要提醒）"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = await(() -> shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "结婚纪念日".equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))).findFirst().orElse(null));
        assertEquals("明天-重要提醒", String.valueOf(reminder.extras.get(Notification.EXTRA_TEXT)));

        Activity opened = launch(shadowOf(reminder.contentIntent).getSavedIntent());
        assertTrue(opened instanceof EditEventInfoActivity);
        List<String> shown = texts(opened);
        assertTrue(shown.toString(), shown.contains("结婚纪念日"));
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(tomorrow.getTime())));
    }

    private static List<String> titles(List<CalendarEvent> events) {
        return events.stream().map(CalendarEvent::getTitle).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void thePickersTellAConfirmFromACancel() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ReminderPickerDialog reminders = new ReminderPickerDialog(page);
        reminders.setListener(new ReminderPickerDialog.ReminderPickListener() {
            @Override
            public void onCancelled() {
                heard.add("reminders cancelled");
            }

            @Override
            public void onConfirmed(List<ReminderHelper.ReminderType> selected) {
                heard.add("reminders confirmed");
            }

            @Override
            public void onDismissed() {
                heard.add("reminders dismissed");
            }
        });
        reminders.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_picker_button_confirm).performClick();
        settle();
        GridPickerDialog repeat = new GridPickerDialog(page);
        repeat.setItems(new String[]{"每天", "每周"});
        repeat.setListener(new GridPickerDialog.GridPickerListener() {
            @Override
            public void onItemSelected(int position, String value) {
                heard.add("repeat " + value);
            }

            @Override
            public void onConfirm() {
                heard.add("repeat closed");
            }

            @Override
            public void onCancel() {
                heard.add("repeat cancelled");
            }
        });
        repeat.show();
        ShadowDialog.getLatestDialog().onBackPressed();
        settle();

        assertEquals(Arrays.asList("reminders confirmed", "reminders dismissed", "repeat cancelled", "repeat closed"), heard);
    }
}
