package com.norbetro.alerts;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbetro.city.CalendarDatabase;
import com.norbetro.event.EventRepository;
import com.norbetro.model.CalendarEvent;
import com.norbetro.notification.NotificationUtils;
import com.norbetro.util.AppUtils;

/**
 * Fires the event reminders that are due and schedules the next one; also refreshes the resident
 * notification once a day. A reminder is due from (occurrence begin - its minutes) until the
 * occurrence ends; each one fired is kept in the table "alarmed" (eventId, time = occurrence
 * begin, expiry = occurrence end, extra = the reminder's minutes) so that it fires once.
 */
public class AlertService extends IntentService {
    static final String ACTION_REFRESH_RESIDENT = "action_refresh_resident_norbetro";

    public AlertService() {
        super("AlertService");
    }

    public static void startAlertService(Context context) {
        if (context != null) {
            try {
                context.startService(new Intent(context, AlertService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The refresh action only refreshes the resident notification. Any other intent fires and
        // schedules reminders. Both paths reschedule the daily refresh.
        if (intent != null && ACTION_REFRESH_RESIDENT.equals(intent.getAction())) {
            NotificationUtils.refreshResident(this, true);
        } else {
            long next = fireDueAlarms(this);
            // When nothing is pending, 0 is passed on.
            ReminderScheduler.scheduleAlert(this, next);
        }
        ReminderScheduler.scheduleResident(this);
    }

    /**
     * Posts every due reminder not fired yet. Returns the time of the next reminder to come, or 0
     * when there is none.
     */
    public static synchronized long fireDueAlarms(Context context) {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        SQLiteDatabase db = database == null ? null : database.getWritableDatabase();
        if (db == null) {
            return 0L;
        }
        long now = System.currentTimeMillis();
        long next = 0L;
        try {
            // Rows whose occurrence has ended are dropped. The query below also skips those
            // occurrences, so they cannot fire again. A failed delete is logged and the scan
            // continues.
            db.delete("alarmed", "expiry<?", new String[]{String.valueOf(now)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = null;
        try {
            // The query yields one row per occurrence per reminder; an event with two reminders
            // gives two rows.
            cursor = db.rawQuery("SELECT instances.eventId, instances.begin, instances.end, reminder.minutes"
                    + " FROM instances JOIN reminder ON reminder.eventId = instances.eventId"
                    + " JOIN events ON events.id = instances.eventId"
                    + " WHERE events.hasAlarm = ? AND events.method <> ? AND instances.end >= ?",
                    new String[]{"1", "-1", String.valueOf(now)});
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                long begin = cursor.getLong(1);
                long end = cursor.getLong(2);
                int minutes = cursor.getInt(3);
                // The multiplication is in long, so large minute values do not overflow int. For
                // example, begin 3,600,000 ms with 15 minutes fires at 2,700,000 ms.
                long fireTime = begin - minutes * 60L * 1000L;
                // Future reminders only lower next, the earliest time to come.
                if (fireTime > now) {
                    if (next == 0L || fireTime < next) {
                        next = fireTime;
                    }
                } else if (!isFired(db, eventId, begin, minutes)) {
                    CalendarEvent event = EventRepository.findById(context, eventId);
                    // If the event is not found, nothing is recorded, so the next run tries again.
                    if (event != null) {
                        AlarmNotifications.showEventAlarm(context, event, begin);
                        ContentValues values = new ContentValues();
                        values.put("eventId", eventId);
                        values.put("time", begin);
                        values.put("expiry", end);
                        // This is stored as a string because isFired matches extra against
                        // String.valueOf(minutes).
                        values.put("extra", String.valueOf(minutes));
                        db.insert("alarmed", null, values);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the scan; next then holds the earliest time found so far.
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return next;
    }

    private static boolean isFired(SQLiteDatabase db, long eventId, long begin, int minutes) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id FROM alarmed WHERE eventId = ? AND time = ? AND extra = ?",
                    new String[]{String.valueOf(eventId), String.valueOf(begin), String.valueOf(minutes)});
            return cursor.moveToFirst();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }
}
