package com.norbetro.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbetro.alerts.AlarmNotifications;
import com.norbetro.alerts.AlertService;
import com.norbetro.city.CalendarDatabase;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.AppUtils;
import com.norbetro.util.PrefsHelper;

/**
 * The reminders fired (table "alarmed") as shown in the app: a dialog lists those not shown yet,
 * for example right after an event is saved whose reminder is already due.
 */
public class AlarmDialogHelper {
    /**
     * The highest "alarmed" id already read for the dialog. Only rows above it count as new.
     */
    private static final String SP_LAST_SHOWN_ALARM_KEY = "sp_last_shown_alarm_id_key";

    public static void showAlarmDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // the same check the alert service runs, so that a reminder of the event just saved is in
        AlertService.fireDueAlarms(activity);
        CalendarDatabase database = CalendarDatabase.getInstance(activity);
        SQLiteDatabase db = database == null ? null : database.getWritableDatabase();
        if (db == null) {
            return;
        }
        // Defaults to 0, so the first run lists every unexpired fired reminder.
        long lastShown = PrefsHelper.getLong(activity, SP_LAST_SHOWN_ALARM_KEY, 0L);
        long maxId = lastShown;
        StringBuilder message = new StringBuilder();
        Cursor cursor = null;
        try {
            // Rows past their expiry are skipped. ORDER BY time lists the earliest reminder first.
            cursor = db.rawQuery("SELECT id, eventId, time FROM alarmed WHERE id > ? AND expiry >= ? ORDER BY time",
                    new String[]{String.valueOf(lastShown), String.valueOf(System.currentTimeMillis())});
            while (cursor.moveToNext()) {
                // maxId advances even when the event no longer exists, so such rows are not read
                // again.
                maxId = Math.max(maxId, cursor.getLong(0));
                CalendarEvent event = EventRepository.findById(activity, cursor.getLong(1));
                if (event != null) {
                    if (message.length() > 0) {
                        message.append("\n");
                    }
                    // The countdown label sits in full-width brackets after the title.
                    message.append(event.getTitleOrEmpty()).append("（")
                            .append(event.getCountdownLabel(cursor.getLong(2))).append("）");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        // Saved whether or not a dialog shows. Rows read before a failure are not listed again.
        PrefsHelper.putLong(activity, SP_LAST_SHOWN_ALARM_KEY, maxId);
        if (message.length() > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("提醒")
                    .setMessage(message.toString())
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }

    /**
     * Forgets the event's fired reminders and takes its reminder off the notification bar.
     */
    public static void deleteAlarmsForEvent(Context context, long eventId) {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        SQLiteDatabase db = database == null ? null : database.getWritableDatabase();
        if (db != null) {
            try {
                // Only the "alarmed" rows of this event go. The notification below is cancelled
                // even without a database.
                db.delete("alarmed", "eventId=?", new String[]{String.valueOf(eventId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlarmNotifications.cancelEventAlarm(context, eventId);
    }
}
