/*
 * Looks up whether a calendar day is marked 0 or 1 in the "holiday" SQLite table, and keeps one
 * map per year in a static in-memory cache so a year is read from the database only until that
 * cache is cleared. Rows come from two sources. seedDatabase fills an empty table from a bundled
 * raw JSON resource, and updateFromJson replaces whole years from a JSON payload and then clears
 * the cache. Both sources write through the same per-year delete-then-insert path. Lookups build a
 * "yyyyMMdd" key from the Calendar and read it from the cached year map, loading the year on a
 * miss.
 */
package com.norbetro.holiday;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norbetro.R;
import com.norbetro.city.CalendarDatabase;
import com.norbetro.city.DbTools;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayStore {

    /**
     * Maps a year number to a map from "yyyyMMdd" keys to status. getDayStatus and
     * preloadCurrentYear fill it, and updateFromJson clears it so that later lookups reread the
     * table.
     */
    private static SparseArray<HashMap<String, Integer>> yearCache = new SparseArray<>();

    public static String getVersion(Context ctx) {
        // Reads the version string that DbTools keeps for the "holiday" table; updateFromJson sets
        // it from the payload's "ver".
        return DbTools.getTableVersion(ctx, "holiday");
    }

    /**
     * Returns 0 or 1 when the day has that status in the holiday table, -1 otherwise.
     */
    public static int getDayStatus(Context ctx, Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        int year = calendar.get(Calendar.YEAR);
        // On a cache miss the year is loaded and stored. loadYear returns an empty map rather than
        // null when it finds no rows, so a year with no rows is cached as empty and is not queried
        // again until the cache is cleared.
        HashMap<String, Integer> holidays = getCachedYear(year);
        if (holidays == null) {
            holidays = loadYear(ctx, year);
            yearCache.put(year, holidays);
        }
        if (holidays != null) {
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar months are 0-based, so one is added to match the stored 1-based month. For
            // example, 5 January 2024 gives month 0 and the key "20240105".
            String key = String.format(Locale.getDefault(), "%04d%02d%02d", year, (month + 1), date);
            Integer status = holidays.get(key);
            if (status == null) {
                return -1;
            }
            // A stored status other than 0 or 1 falls through to -1, the same result as a day with
            // no row.
            if (status == 0) {
                return 0;
            }
            if (status == 1) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Returns null when the year has not been cached, since SparseArray.get gives null for an
     * absent key.
     */
    public static HashMap<String, Integer> getCachedYear(int year) {
        HashMap<String, Integer> map = null;
        try {
            map = yearCache.get(year);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static HashMap<String, Integer> loadYear(Context ctx, int year) {
        CalendarDatabase database = CalendarDatabase.getInstance(ctx);
        HashMap<String, Integer> map = new HashMap<>();
        if (database != null) {
            SQLiteDatabase db = database.getWritableDatabase();
            if (db != null) {
                StringBuilder builder = new StringBuilder();
                // The int year is appended straight into the SQL text, giving "SELECT * FROM
                // holiday WHERE year=2024".
                builder.append("SELECT * FROM").append(" ")
                        .append("holiday").append(" ")
                        .append("WHERE").append(" ")
                        .append("year").append("=").append(year);
                String sql = builder.toString();
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        int oYear = cursor
                                .getInt(cursor.getColumnIndex("year"));
                        int month = cursor
                                .getInt(cursor.getColumnIndex("month"));
                        int date = cursor
                                .getInt(cursor.getColumnIndex("date"));
                        int status = cursor
                                .getInt(cursor.getColumnIndex("status"));
                        int fromWhere = cursor
                                .getInt(cursor
                                        .getColumnIndex("fromWhere"));
                        // The stored month is used as is, so this key matches getDayStatus only
                        // when the table holds months 1 to 12. For example, year 2024, month 3,
                        // date 9 gives "20240309".
                        String key = String
                                .format("%04d%02d%02d", oYear, month, date);
                        map.put(key, status);
                    }
                } catch (Exception e) {
                    // If the query throws partway, the rows already read stay in the map and the
                    // map is still returned and cached.
                    e.printStackTrace();
                } finally {
                    AppUtils.closeQuietly(cursor);
                }

            }
        }
        return map;
    }

    public static void seedDatabase(Context ctx, SQLiteDatabase db) {
        // Ensures a version record exists for the table. Rows are inserted only while the table is
        // empty, so a populated table is left untouched.
        DbTools.getOrInitTableVersion(ctx, db, "holiday");
        int count = CalendarDatabase.countRows(db, "holiday");
        if (count <= 0) {
            String content = AppUtils.readRawResource(ctx, R.raw.holiday);
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONArray array = new JSONArray(content);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                            if (object != null) {
                                int oYear = JsonUtils.getInt(object, "year");
                                if (oYear > 0) {
                                    JSONArray options = JsonUtils.getJsonArray(object, "data");
                                    if (options != null && options.length() > 0) {
                                        // Deleting first makes each year's data a full
                                        // replacement. A year that appears twice in the JSON ends
                                        // up with only the days from its last entry.
                                        deleteYear(db, oYear);
                                        insertYear(db, oYear, options);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every row of one year using a bound argument. Failures are printed and ignored, so
     * the insert that follows still runs.
     */
    private static void deleteYear(SQLiteDatabase db, int year) {
        if (db != null) {
            try {
                String whereSql = "year" + "=?";
                String[] whereArgs = new String[]{
                        String.valueOf(year)
                };
                db.delete("holiday", whereSql, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void insertYear(SQLiteDatabase db, int year, JSONArray options) {
        if (db != null && year > 0 && options != null && options.length() > 0) {
            // All rows of the year are inserted in one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every insert for
            // that year.
            db.beginTransaction();
            try {
                for (int i = 0; i < options.length(); i++) {
                    JSONObject object = JsonUtils.getJsonObjectAt(options, i);
                    if (object != null) {
                        int month = JsonUtils.getInt(object, "month");
                        int date = JsonUtils.getInt(object, "date");
                        int status = JsonUtils.getInt(object, "status");
                        String fromWhere = JsonUtils.getString(object, "fromWhere");
                        String extra = JsonUtils.getString(object, "extra");

                        ContentValues values = new ContentValues();
                        values.put("year", year);
                        values.put("month", month);
                        values.put("date", date);
                        values.put("status", status);
                        values.put("fromWhere", fromWhere);
                        values.put("extra", extra);
                        db.insert("holiday", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns true once the payload has a non-empty "ver" and a writable database is found, even
     * when "data" is missing or empty; in that case only the stored version changes. Years with a
     * non-positive number or no day entries are skipped and keep their old rows.
     */
    public static boolean updateFromJson(Context ctx, JSONObject object) {
        boolean r = false;
        if (ctx != null && object != null) {
            String version = JsonUtils.getString(object, "ver");
            if (!TextUtils.isEmpty(version)) {
                SQLiteDatabase db = DbTools.getWritableDb(ctx);
                if (db != null) {
                    JSONArray dataArray = JsonUtils.getJsonArray(object, "data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject yObject = JsonUtils.getJsonObjectAt(dataArray, i);
                            if (yObject != null) {
                                int year = JsonUtils.getInt(yObject, "year");
                                if (year > 0) {
                                    JSONArray options = JsonUtils.getJsonArray(yObject, "data");
                                    if (options != null && options.length() > 0) {
                                        deleteYear(db, year);
                                        insertYear(db, year, options);
                                    }
                                }
                            }
                        }
                    }
                    DbTools.updateTableVersion(ctx, "holiday", version,
                            System.currentTimeMillis());
                    r = true;
                    // Clearing the cache after the writes makes the next getDayStatus reload each
                    // year from the updated table.
                    yearCache.clear();
                }
            }
        }
        return r;
    }

    /**
     * Loads only the current year, and only when nothing is cached yet. Because the method is
     * synchronized, a second concurrent call waits, then sees a non-empty cache and does nothing.
     */
    public static synchronized void preloadCurrentYear(Context ctx) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int size = yearCache.size();
        if (size <= 0) {
            HashMap<String, Integer> holidays = loadYear(ctx, year);
            yearCache.put(year, holidays);
        }
    }
}
