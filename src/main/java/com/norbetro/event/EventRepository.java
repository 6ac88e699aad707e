/*
 * Static data access for the events table, reached through the CalendarDatabase singleton's
 * writable database. Reads turn each row into a CalendarEvent through readEvent, and getEventsOn
 * loads every row and filters it with the same repeat rules EventCache uses. saveEvent routes to
 * insertEvent or updateEvent. Those methods, like deleteEvent, run follow-up work only after the
 * row change succeeds: reminders, an action_event_info_changed_norbetro broadcast, instance
 * updates and an AlertService start. Exceptions are caught and printed, then reported as false or
 * null instead of being thrown.
 */
package com.norbetro.event;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbetro.alerts.AlertService;
import com.norbetro.city.CalendarDatabase;
import com.norbetro.model.CalendarEvent;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventRepository {

    public static boolean checkDatabase(Context context, SQLiteDatabase database) {
        return true;
    }

    /**
     * save event ( insert or update )
     */
    public static boolean saveEvent(Context context, CalendarEvent event, int reminderMinutes) {

        boolean result = false;

        if (context != null && event != null) {

            // isUnsaved decides the path: unsaved events are inserted, which also requires a
            // title, and the rest are updated by their id. A null context or event gives false
            // with no database access.
            if (event.isUnsaved()) {
                result = insertEvent(context, event, reminderMinutes);
            } else {
                result = updateEvent(context, event, reminderMinutes);
            }
        }

        return result;
    }

    /**
     * find event by id
     */
    public static CalendarEvent findById(Context context, long id) {

        CalendarEvent result = null;

        // An id of -1 is treated as no id and returns null without a query.
        if (context != null && id != -1) {

            CalendarDatabase database = CalendarDatabase.getInstance(context);

            if (database != null) {

                // getWritableDatabase is used even for reads, so this call may open the database
                // file for writing.
                SQLiteDatabase db = database.getWritableDatabase();

                if (db != null) {

                    Cursor cursor = null;

                    try {
                        // The id is a long, so the concatenated text is always a plain number.
                        String query = "SELECT * FROM events WHERE id="
                                + String.valueOf(id);

                        String[] args = null;

                        cursor = db.rawQuery(query, args);

                        // Only the first row is read; the break makes the loop act as a single if.
                        while (cursor.moveToNext()) {
                            result = readEvent(cursor);
                            break;
                        }

                    } catch (Exception ex) {
                        // A failing query or row read leaves result null, and the finally block
                        // still closes the cursor.
                        ex.printStackTrace();
                    } finally {
                        AppUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        return result;
    }

    /**
     * find the first event whose type is 1001
     */
    public static CalendarEvent findFirstOfType(Context context) {

        CalendarEvent result = null;

        if (context != null) {

            CalendarDatabase database = CalendarDatabase.getInstance(context);

            if (database != null) {

                SQLiteDatabase db = database.getWritableDatabase();

                if (db != null) {

                    Cursor cursor = null;

                    try {
                        // Returns the first row with type 1001. There is no ORDER BY, so SQLite
                        // decides which row comes first when several share that type.
                        String query = "SELECT * FROM events WHERE type="
                                + String.valueOf(1001);

                        String[] args = null;

                        cursor = db.rawQuery(query, args);

                        while (cursor.moveToNext()) {
                            result = readEvent(cursor);
                            break;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        AppUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        return result;
    }

    /**
     * get all events, or null when reading fails
     */
    public static List<CalendarEvent> getAllEvents(Context context) {

        // There are three outcomes: null when the context, helper or database is missing or the
        // read throws; an empty list when the table has no rows; otherwise every row.
        // EventCache.refresh relies on null meaning failure so that it can keep its old data.
        List<CalendarEvent> result = null;

        if (context != null) {

            CalendarDatabase database = CalendarDatabase.getInstance(context);

            if (database != null) {

                SQLiteDatabase db = database.getWritableDatabase();

                if (db != null) {

                    Cursor cursor = null;

                    try {

                        // Sorting by type means callers that stop at the first match, such as
                        // EventCache.findEventOn, prefer events with the lowest type value.
                        String query = "SELECT * FROM events ORDER BY type";

                        String[] args = null;

                        cursor = db.rawQuery(query, args);

                        result = new ArrayList<CalendarEvent>();

                        while (cursor.moveToNext()) {

                            CalendarEvent tmp = readEvent(cursor);

                            if (tmp != null) {
                                result.add(tmp);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Rows already read are discarded, so a partial list is never returned.
                        result = null;
                    } finally {
                        AppUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        return result;
    }

    /**
     * get events on 'adate'
     */
    public static List<CalendarEvent> getEventsOn(Context context, Calendar adate) {

        // Reads the whole table on every call and applies the same repeat rules as EventCache.
        // Returns null for a null argument, a failed read or an empty table, and otherwise a list
        // of matches that may be empty.
        List<CalendarEvent> result = null;

        if (context != null && adate != null) {

            List<CalendarEvent> events = getAllEvents(context);

            if (events != null && events.size() > 0) {

                int adateYear = -1;
                int adateMonth = -1;
                int adateDay = -1;
                Calendar eventTime = null;
                int eventYear = -1;
                int eventMonth = -1;
                int eventDay = -1;
                RepeatUtils.RepeatType type = null;

                result = new ArrayList<CalendarEvent>();

                for (CalendarEvent e : events) {

                    eventTime = Calendar.getInstance();
                    eventTime.setTimeInMillis(e.getStartTime());

                    if (CalendarUtil.isSameDay(adate, eventTime)) {
                        result.add(e);
                    } else {
                        adateYear = adate.get(Calendar.YEAR);
                        adateMonth = adate.get(Calendar.MONTH);
                        adateDay = adate.get(Calendar.DAY_OF_MONTH);

                        eventYear = eventTime.get(Calendar.YEAR);
                        eventMonth = eventTime.get(Calendar.MONTH);
                        eventDay = eventTime.get(Calendar.DAY_OF_MONTH);

                        type = e.getRepeatType();

                        if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_YEAR) {
                            if (e.isLunar()) {

                                String rdate = e.getRdate();

                                String today = formatDateKey(adate);

                                // Lunar yearly events depend only on rdate. A null or empty value
                                // never matches, and a match needs the day's yyyyMMdd key as a
                                // substring.
                                if (!TextUtils.isEmpty(rdate)) {

                                    if (rdate.contains(today)) {
                                        result.add(e);
                                    }
                                }

                            } else if (adateYear >= eventYear
                                    && adateMonth == eventMonth
                                    && adateDay == eventDay) {
                                result.add(e);
                            }
                        } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_MONTH) {
                            if (adate.after(eventTime) && adateDay == eventDay) {
                                result.add(e);
                            }
                        } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_WEEK) {

                            int adayOfWeek = adate.get(Calendar.DAY_OF_WEEK);
                            int edayOfWeek = eventTime.get(Calendar.DAY_OF_WEEK);

                            // The weekday must agree and the day must come after the start
                            // instant, so an event matches the same weekday in every later week.
                            if (adate.after(eventTime) && adayOfWeek == edayOfWeek) {
                                result.add(e);
                            }
                        } else if (type == RepeatUtils.RepeatType.REPEAT_TYPE_EVERY_DAY) {
                            if (adate.after(eventTime)) {
                                result.add(e);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    private static String formatDateKey(Calendar cal) {

        Date now = cal.getTime();

        SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMdd", Locale
                .getDefault());

        return dateFm.format(now);
    }

    /**
     * Maps the row at the cursor's current position, so callers must move the cursor onto a row
     * first. Only a null cursor yields null.
     */
    private static CalendarEvent readEvent(Cursor cursor) {

        CalendarEvent result = null;

        if (cursor == null) {
            return result;
        } else {

            result = new CalendarEvent();

            result.setId(cursor.getLong(cursor.getColumnIndex("id")));
            result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            result.setStartTime(cursor.getLong(cursor.getColumnIndex("dtstart")));
            result.setEndTime(cursor.getLong(cursor.getColumnIndex("dtend")));
            result.setTimezone(cursor.getString(cursor.getColumnIndex("eventTimezone")));
            result.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            // Boolean columns are stored as integers, and any non-zero value reads as true.
            result.setLunar(cursor.getInt(cursor.getColumnIndex("lunar")) == 0 ? false : true);
            result.setAccessLevel(cursor.getInt(cursor.getColumnIndex("accessLevel")));
            result.setHasAlarm(cursor
                    .getInt(cursor.getColumnIndex("hasAlarm")) == 0 ? false
                    : true);
            result.setRrule(cursor.getString(cursor.getColumnIndex("rrule")));
            result.setRdate(cursor.getString(cursor.getColumnIndex("rdate")));
            // The minutes column becomes the event's reminder minutes.
            result.setReminderMinutes(cursor.getInt(cursor
                    .getColumnIndex("minutes")));
            result.setMethod(cursor.getInt(cursor.getColumnIndex("method")));
            result.setType(cursor.getInt(cursor.getColumnIndex("type")));
            result.setExtra(cursor.getString(cursor
                    .getColumnIndex("extra")));
        }

        return result;
    }

    /**
     * Rejects untitled events before touching the database. The alarm flag is derived from
     * reminderMinutes, so zero or a negative value turns it off.
     */
    private static boolean insertEvent(Context context, CalendarEvent event, int reminderMinutes) {

        boolean result = false;
        /**
         * CASE 1 check precondition
         */
        if (context == null || event == null || !event.hasTitle()) {
            return result;
        }

        /**
         * CASE 2 create/get writable database
         */
        CalendarDatabase dbhelper = CalendarDatabase.getInstance(context);

        if (dbhelper != null) {

            SQLiteDatabase db = dbhelper.getWritableDatabase();

            if (db != null) {

                event.setAlarmEnabled(reminderMinutes > 0);

                long id = -1;

                try {
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure.
                    id = db.insert("events", null, event.toContentValues());

                    if (id > 0) {

                        // The id is stored on the event before the follow-up calls, since
                        // reminders are saved under it. The true flag passed to InstanceManager
                        // marks this as the insert path.
                        event.setId(id);

                        // save reminders
                        ReminderHelper.saveReminders(context, reminderMinutes, id);

                        // notify
                        context.sendBroadcast(new Intent("action_event_info_changed_norbetro"));

                        // update event instances
                        InstanceManager.updateEventInstances(context, event, true);

                        // start alert service
                        AlertService.startAlertService(context);
                    }

                    // Any id other than -1 counts as success; the follow-up work above runs only
                    // for positive ids.
                    result = (id == -1) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * turn on the default reminder for every event whose alarm is off
     */
    public static void rescheduleAll(Context context) {

        // Reads all events and, for each one whose alarm is not enabled, sets hasAlarm, sets
        // method to -1 and saves it through updateEvent with a reminder value built from the
        // single RT_EVENT_HAPPEN type. Does nothing when the read fails or the table is empty.
        List<CalendarEvent> events = getAllEvents(context);

        if (events != null && events.size() > 0) {

            List<ReminderHelper.ReminderType> types = new ArrayList<ReminderHelper.ReminderType>();
            types.add(ReminderHelper.ReminderType.RT_EVENT_HAPPEN);
            // toBitmask turns the list of reminder types into the int passed where updateEvent
            // expects reminderMinutes. updateEvent enables the alarm only if this value is
            // positive.
            int reminders = ReminderHelper.toBitmask(types);

            for (CalendarEvent e : events) {

                if (!e.isAlarmEnabled()) {
                    e.setHasAlarm(true);
                    e.setMethod(-1);
                    updateEvent(context, e, reminders);
                }
            }
        }
    }

    /**
     * Unlike insertEvent there is no title check. The row is matched by the event's id through a
     * bound argument.
     */
    private static boolean updateEvent(Context context, CalendarEvent event, int reminderMinutes) {

        boolean result = false;

        /**
         * CASE 1 check precondition
         */
        if (context == null || event == null) {
            return result;
        }

        /**
         * CASE 2 create/get writable database
         */
        CalendarDatabase dbhelper = CalendarDatabase.getInstance(context);

        if (dbhelper != null) {

            SQLiteDatabase db = dbhelper.getWritableDatabase();

            if (db != null) {

                // As in insertEvent, the alarm flag follows whether reminderMinutes is positive,
                // replacing any value set on the event earlier.
                event.setAlarmEnabled(reminderMinutes > 0);

                int rows = -1;

                try {

                    String whereClause = "id=?";

                    String[] whereArgs = new String[]{String.valueOf(event
                            .getId())};

                    rows = db
                            .update("events", event.toContentValues(),
                                    whereClause, whereArgs);

                    // Side effects run only when a row changed, and the false flag passed to
                    // InstanceManager marks the update path. An id with no row gives rows 0 and a
                    // false result, with nothing else done.
                    if (rows > 0) {

                        // save alarms
                        ReminderHelper.saveReminders(context, reminderMinutes, event.getId());

                        // notify
                        context.sendBroadcast(new Intent("action_event_info_changed_norbetro"));

                        // update event instances
                        InstanceManager.updateEventInstances(context, event, false);

                        // start alert service
                        AlertService.startAlertService(context);
                    }
                    result = (rows <= 0) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * delete event by id
     *
     * @param id the id
     * @return the flag indicating deleted state
     */
    public static boolean deleteEvent(Context context, long id) {

        boolean result = false;

        /**
         * CASE 1 check precondition
         */
        if (context == null || id == -1) {
            return result;
        }

        /**
         * CASE 2 create/get writable database
         */
        CalendarDatabase dbhelper = CalendarDatabase.getInstance(context);

        if (dbhelper != null) {

            SQLiteDatabase db = dbhelper.getWritableDatabase();

            if (db != null) {

                int rows = -1;

                try {

                    String whereClause = "id=?";

                    String[] whereArgs = new String[]{String.valueOf(id)};

                    // Returns the number of rows removed; zero means no row had that id.
                    rows = db.delete("events", whereClause, whereArgs);

                    // Cleanup runs in this order: instances are removed first, the alert service
                    // is started, then the alarms for the id are removed and listeners are
                    // notified last.
                    if (rows > 0) {

                        // delete instances
                        InstanceManager.deleteInstances(context, id);

                        // start alert service
                        AlertService.startAlertService(context);

                        // delete related alarms
                        AlarmDialogHelper.deleteAlarmsForEvent(context, id);

                        // notify
                        context.sendBroadcast(new Intent("action_event_info_changed_norbetro"));
                    }
                    result = (rows <= 0) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * enable (0) or disable (-1) the method of an event in the database
     */
    public static boolean updateMethod(Context context, long eventId, boolean isEnabled) {

        boolean result = false;

        /**
         * CASE 1 check precondition
         */
        if (context == null || eventId == -1) {
            return result;
        }

        /**
         * CASE 2 create/get writable database
         */
        CalendarDatabase dbhelper = CalendarDatabase.getInstance(context);

        if (dbhelper != null) {

            SQLiteDatabase db = dbhelper.getWritableDatabase();

            if (db != null) {

                int rows = -1;

                try {

                    ContentValues values = new ContentValues();
                    // Only the method column is written: 0 when enabled, -1 when disabled. Unlike
                    // the other write methods, no broadcast, reminder or alert service call
                    // follows.
                    values.put("method", isEnabled ? 0 : -1);

                    String whereClause = "id=?";

                    String[] whereArgs = new String[]{String.valueOf(eventId)};

                    rows = db.update("events", values, whereClause, whereArgs);

                    // True when at least one row matched eventId.
                    result = (rows <= 0) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

}
