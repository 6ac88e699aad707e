package com.norbetro.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;

import com.norbetro.city.CalendarDatabase;
import com.norbetro.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder choices of an event, packed into a bitmask for saving and kept one row per
 * reminder in the table "reminder" (eventId, minutes before the start, method).
 */
public class ReminderHelper {

    /**
     * Each reminder has its own bit, a distinct power of two. RT_NOT_REMIND has bit 0 and minutes
     * -1, so it is never saved or read back.
     */
    public enum ReminderType {
        RT_NOT_REMIND("不提醒", -1, 0),
        RT_EVENT_HAPPEN("事件发生时", 0, 1),
        RT_BEFORE_1_DAY("提前1天", 24 * 60, 1 << 1),
        RT_BEFORE_3_DAYS("提前3天", 3 * 24 * 60, 1 << 2),
        RT_BEFORE_7_DAYS("提前7天", 7 * 24 * 60, 1 << 3);

        private final String label;
        private final int minutes;
        private final int bit;

        ReminderType(String label, int minutes, int bit) {
            this.label = label;
            this.minutes = minutes;
            this.bit = bit;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Minutes before the event's start; -1 for no reminder.
         */
        public int getMinutes() {
            return minutes;
        }
    }

    public static ReminderType[] getAllTypes() {
        return ReminderType.values();
    }

    /**
     * RT_NOT_REMIND adds no bit, so a list holding only it gives 0 (no alarm).
     */
    public static int toBitmask(List<ReminderType> types) {
        int bitmask = 0;
        if (types != null) {
            for (ReminderType type : types) {
                if (type != null) {
                    bitmask |= type.bit;
                }
            }
        }
        return bitmask;
    }

    public static List<ReminderType> fromBitmask(int bitmask) {
        List<ReminderType> types = new ArrayList<>();
        for (ReminderType type : ReminderType.values()) {
            // Skips RT_NOT_REMIND. The list follows enum order, whatever order the types were set
            // in.
            if (type.bit != 0 && (bitmask & type.bit) != 0) {
                types.add(type);
            }
        }
        return types;
    }

    private static ReminderType fromMinutes(int minutes) {
        for (ReminderType type : ReminderType.values()) {
            // Matches only saved types. Rows with minutes not in the enum give null and are
            // dropped by the caller.
            if (type.bit != 0 && type.getMinutes() == minutes) {
                return type;
            }
        }
        return null;
    }

    /**
     * Replaces the event's reminder rows with one row per type in the bitmask.
     */
    public static void saveReminders(Context context, int bitmask, long eventId) {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        // A negative id means an unsaved event, so nothing is written.
        if (database == null || eventId < 0) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The delete and the inserts commit together, so a failure leaves the previous reminders
        // in place.
        db.beginTransaction();
        try {
            db.delete("reminder", "eventId=?", new String[]{String.valueOf(eventId)});
            for (ReminderType type : fromBitmask(bitmask)) {
                ContentValues values = new ContentValues();
                values.put("eventId", eventId);
                values.put("minutes", type.getMinutes());
                values.put("method", CalendarContract.Reminders.METHOD_ALERT);
                database.insertReminder(values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The event's saved reminders in the order of ReminderType; empty when it has none.
     */
    public static List<ReminderType> queryForEvent(Context context, long eventId) {
        List<ReminderType> result = new ArrayList<>();
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        if (database == null || eventId < 0) {
            return result;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        if (db == null) {
            return result;
        }
        // Rows with the same minutes count once.
        List<ReminderType> found = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT minutes FROM reminder WHERE eventId=?",
                    new String[]{String.valueOf(eventId)});
            while (cursor.moveToNext()) {
                ReminderType type = fromMinutes(cursor.getInt(0));
                if (type != null && !found.contains(type)) {
                    found.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        // Rebuilt in enum order, so the result does not depend on row order.
        for (ReminderType type : ReminderType.values()) {
            if (found.contains(type)) {
                result.add(type);
            }
        }
        return result;
    }
}
