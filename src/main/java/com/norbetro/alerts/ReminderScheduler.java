package com.norbetro.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * The alarms that wake the alert service: the next event reminder, and the resident
 * notification's refresh at the start of each day.
 */
public class ReminderScheduler {
    /**
     * Distinct request codes keep the two alarms' PendingIntents apart, so setting or cancelling
     * one leaves the other in place.
     */
    private static final int REQUEST_ALERT = 3001;
    private static final int REQUEST_RESIDENT = 3002;

    private static PendingIntent createServiceIntent(Context context, int requestCode, String action) {
        Intent intent = new Intent(context, AlertService.class);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same code and action.
        // Setting it again replaces the earlier alarm instead of adding a second one.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Wakes the alert service at `time`; 0 cancels the pending wake-up.
     */
    static void scheduleAlert(Context context, long time) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // The cancel has to build the same PendingIntent as the set (same code, no action), or it
        // would not match the pending alarm.
        PendingIntent pendingIntent = createServiceIntent(context, REQUEST_ALERT, null);
        if (time <= 0L) {
            manager.cancel(pendingIntent);
        } else {
            // From API 19 set() is inexact, so the reminder may fire somewhat after the given
            // time.
            manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * Refreshes the resident notification (dates, weather, yi/ji) one minute into the next day;
     * whether it shows is then up to its setting.
     */
    public static void scheduleResident(Context context) {
        if (context == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Called at 22:30 on any day, this gives 00:01:00.000 of the following day, a minute after
        // the date has changed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // RTC, not RTC_WAKEUP: a sleeping device refreshes only when it next wakes.
        manager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                createServiceIntent(context, REQUEST_RESIDENT, AlertService.ACTION_REFRESH_RESIDENT));
    }
}
