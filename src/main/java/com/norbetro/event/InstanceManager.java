package com.norbetro.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.city.CalendarDatabase;
import com.norbetro.event.RepeatUtils.RepeatType;
import com.norbetro.model.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the table "instances": one row per occurrence of an event (begin, end, and their minutes
 * of the day) from the start of today for a year ahead, which the alert service reads.
 */
public class InstanceManager {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * 366 days, so the window still covers a whole year ahead across 29 February.
     */
    private static final long WINDOW_MILLIS = 366 * DAY_MILLIS;

    /**
     * Rewrites the event's occurrences. A new event has none yet, so nothing is deleted first.
     */
    public static void updateEventInstances(Context context, CalendarEvent event, boolean isNew) {
        // An unsaved event has no id to key its rows by.
        if (context == null || event == null || event.isUnsaved()) {
            return;
        }
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        SQLiteDatabase db = database == null ? null : database.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The window begins at midnight, so occurrences earlier today still get rows.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long from = today.getTimeInMillis();
        // A negative duration is taken as 0, so no row ends before it begins.
        long duration = Math.max(0L, event.getEndTime() - event.getStartTime());

        // The delete and the inserts commit together. On an exception nothing is marked
        // successful, and the old rows stay.
        db.beginTransaction();
        try {
            if (!isNew) {
                db.delete("instances", "eventId=?", new String[]{String.valueOf(event.getId())});
            }
            for (long begin : listOccurrences(event, from, from + WINDOW_MILLIS)) {
                long end = begin + duration;
                ContentValues values = new ContentValues();
                values.put("eventId", event.getId());
                values.put("begin", begin);
                values.put("end", end);
                // Minutes since midnight, for example 14:30 gives 870.
                values.put("startMinute", minuteOfDay(begin));
                values.put("endMinute", minuteOfDay(end));
                database.replaceInstance(values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An exception from the delete is printed and dropped.
     */
    public static void deleteInstances(Context context, long eventId) {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        SQLiteDatabase db = database == null ? null : database.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.delete("instances", "eventId=?", new String[]{String.valueOf(eventId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every event's window on to today.
     */
    static void updateAllInstances(Context context) {
        List<CalendarEvent> events = EventRepository.getAllEvents(context);
        if (events != null) {
            for (CalendarEvent event : events) {
                // isNew is false, so each event's old rows are deleted before the new window is
                // written.
                updateEventInstances(context, event, false);
            }
        }
    }

    private static int minuteOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
    }

    /**
     * Begin times of the event's occurrences in [from, to].
     */
    private static List<Long> listOccurrences(CalendarEvent event, long from, long to) {
        List<Long> result = new ArrayList<>();
        long start = event.getStartTime();
        RepeatType type = event.getRepeatType();
        if (type == RepeatType.REPEAT_TYPE_NO_REPEAT) {
            if (start >= from && start <= to) {
                result.add(start);
            }
        } else if (event.isLunar()) {
            // a lunar event repeats on the solar dates listed in its rdate
            if (!TextUtils.isEmpty(event.getRdate())) {
                // Each rdate entry is set on a copy of start, so every occurrence keeps the
                // start's time of day.
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(start);
                for (String date : event.getRdate().split(",")) {
                    // Entries that are not exactly 8 characters are skipped. An entry with
                    // non-digits is logged and skipped below.
                    if (date.length() != 8) {
                        continue;
                    }
                    try {
                        Calendar cal = (Calendar) startCal.clone();
                        // Calendar months count from 0: "20250129" gives year 2025, month 0, day
                        // 29.
                        cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                                Integer.parseInt(date.substring(6, 8)));
                        long begin = cal.getTimeInMillis();
                        if (begin >= from && begin <= to) {
                            result.add(begin);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Each found occurrence moves compare 1 ms past itself, so the next call returns the
            // following one. A null or a begin past `to` ends the loop.
            Calendar compare = Calendar.getInstance();
            compare.setTimeInMillis(from);
            while (true) {
                Calendar next;
                if (type == RepeatType.REPEAT_TYPE_EVERY_DAY) {
                    next = EventDateUtils.nextDailyDate(start, compare);
                } else if (type == RepeatType.REPEAT_TYPE_EVERY_WEEK) {
                    next = EventDateUtils.nextWeeklyDate(start, compare);
                } else if (type == RepeatType.REPEAT_TYPE_EVERY_MONTH) {
                    next = EventDateUtils.nextMonthlyDate(start, compare);
                } else {
                    next = EventDateUtils.nextYearlyDate(start, compare);
                }
                if (next == null || next.getTimeInMillis() > to) {
                    break;
                }
                result.add(next.getTimeInMillis());
                compare.setTimeInMillis(next.getTimeInMillis() + 1);
            }
        }
        return result;
    }
}
