/*
 * Answers which festival, or which sanfu or plum-rain text, falls on a given day, and keeps the
 * festival table in the app database seeded and updated. Festival rows are read into two static
 * sparse-array caches, one for lunar and one for solar dates. reloadCache fills them lazily on
 * first use, and the table writes here empty them so the next lookup reloads. Mother's Day,
 * Father's Day, Thanksgiving and lunar New Year's Eve are not looked up but computed from the
 * calendar and built as entries on the fly. findFestivalOn picks the single highest-level festival
 * for a day, while listFestivals returns all of them; the sanfu and plum-rain texts come from raw
 * JSON resources keyed by a yyyymmdd integer.
 */
package com.norbetro.festival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norbetro.R;
import com.norbetro.activity.AllFestivalsActivity;
import com.norbetro.activity.TwentyFourSTActivity;
import com.norbetro.city.CalendarDatabase;
import com.norbetro.city.DbTools;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FestivalDao2 {
    /**
     * Festival caches keyed by CalendarUtil.makeDateInt of a month, day and lunar flag. Reads and
     * writes in this class take festivalLock. They are filled only by reloadCache from
     * queryFestivalMap, so each key holds the highest-level row for that date.
     */
    private static SparseArray<DreamEntry> lunarFestivals = new SparseArray<>();
    private static SparseArray<DreamEntry> solarFestivals = new SparseArray<>();
    private static final Object festivalLock = new Object();
    /**
     * Keyed by the solar date as year*10000 + month*100 + day, for example 20240715; filled once
     * from the raw sanfu resource under sanfuLock.
     */
    private static SparseArray<String> sanfuTexts = new SparseArray<>();
    private static final Object sanfuLock = new Object();
    /**
     * Same key scheme and loading as sanfuTexts, from the raw plumrain resource, under
     * plumRainLock.
     */
    private static SparseArray<String> plumRainTexts = new SparseArray<>();
    private static final Object plumRainLock = new Object();
    private static SparseArray<String> extraTexts = new SparseArray<>();
    private static final Object extraLock = new Object();

    /**
     * Returns the cached lunar festival for a key, or null when the date has no festival or the
     * cache is not loaded.
     */
    private static DreamEntry getLunarFestival(int date) {
        synchronized (festivalLock) {
            DreamEntry festivalEntry = null;
            try {
                festivalEntry = lunarFestivals.get(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return festivalEntry;
        }
    }

    /**
     * Solar counterpart of getLunarFestival, sharing festivalLock so a lookup never interleaves
     * with the refill loop in reloadCache.
     */
    private static DreamEntry getSolarFestival(int date) {
        synchronized (festivalLock) {
            DreamEntry festivalEntry = null;
            try {
                festivalEntry = solarFestivals.get(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return festivalEntry;
        }
    }

    /**
     * Empties both festival caches. The next findFestivalOn then sees a size of zero and calls
     * reloadCache, which is how table writes become visible to lookups.
     */
    private static void clearCache() {
        synchronized (festivalLock) {
            try {
                lunarFestivals.clear();
                solarFestivals.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one festival row by id straight from the database, bypassing the caches. Returns null
     * when the database is unavailable, no row matches or the query fails; only the first row is
     * read.
     */
    public static DreamEntry queryById(Context context, int festivalId) {
        DreamEntry festivalEntry = null;
        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db != null) {
            String sql = "SELECT * FROM festival WHERE festivalId=" + festivalId;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    festivalEntry = readFestival(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppUtils.closeQuietly(cursor);
            }
        }
        return festivalEntry;
    }

    /**
     * Builds one entry per date key from the whole table. Rows arrive sorted by month, date, lunar
     * and ascending level, and a row replaces the stored one only when its level is strictly
     * higher, so among equal levels the first row read is kept. Example: levels 10, 50, 50 on one
     * key leave the first level-50 row. Returns an empty map for an empty table and null when the
     * database is missing or reading fails.
     */
    public static HashMap<Integer, DreamEntry> queryFestivalMap(Context context) {
        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM festival ORDER BY month, date, lunar, level", null);
            HashMap<Integer, DreamEntry> map = new HashMap<>();

            while (cursor.moveToNext()) {
                DreamEntry festivalEntry = readFestival(cursor);
                if (festivalEntry != null) {
                    // Folding the lunar flag into the key keeps a solar and a lunar festival with
                    // the same month and day apart, so reloadCache can later split them by
                    // isLunar.
                    int date = CalendarUtil.makeDateInt(festivalEntry.getMonth(), festivalEntry.getDate(), festivalEntry.isLunar() ? 1 : 0);
                    DreamEntry temp = map.get(date);
                    if (temp == null || temp.getLevel() < festivalEntry.getLevel()) {
                        map.put(date, festivalEntry);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Collects candidates in a fixed order: Mother's Day, Father's Day, Thanksgiving, the cached
     * solar festival, the cached lunar festival, then New Year's Eve. It keeps the one with the
     * highest level. Each later candidate must beat the current one strictly, so the earlier one
     * wins a tie: a level-70 cached festival on Mother's Day is not chosen. Returns null when the
     * day has none.
     */
    public static DreamEntry findFestivalOn(Context context, long time) {
        // The caches are filled on first use and again after any table write has cleared them.
        if (lunarFestivals.size() <= 0 || solarFestivals.size() <= 0) {
            reloadCache(context, false);
        }


        DreamEntry mothersDayEntry = null;
        DreamEntry fathersDayEntry = null;
        DreamEntry thanksgivingDayEntry = null;
        DreamEntry maxLevelFestival = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        if (isNthSundayOfMonth(calendar, Calendar.MAY, 2)) {
            mothersDayEntry = createMothersDay(calendar);
            maxLevelFestival = mothersDayEntry;
        }

        if (isNthSundayOfMonth(calendar, Calendar.JUNE, 3)) {
            fathersDayEntry = createFathersDay(calendar);
            if (maxLevelFestival == null || fathersDayEntry.getLevel() > maxLevelFestival.getLevel()) {
                maxLevelFestival = fathersDayEntry;
            }
        }

        if (isThanksgiving(calendar)) {
            thanksgivingDayEntry = createThanksgiving(calendar);
            if (maxLevelFestival == null || thanksgivingDayEntry.getLevel() > maxLevelFestival.getLevel()) {
                maxLevelFestival = thanksgivingDayEntry;
            }
        }

        // Calendar.MONTH is zero-based, so one is added to form the same solar key that
        // queryFestivalMap built from the stored month.
        DreamEntry festival = getSolarFestival(CalendarUtil.makeDateInt(month + 1, date, 0));
        // isInRange is checked against the Gregorian year, also for the lunar festival below.
        if (festival != null && festival.isInRange(year)) {
            if (maxLevelFestival == null || festival.getLevel() > maxLevelFestival.getLevel()) {
                maxLevelFestival = festival;
            }
        }

        // The lunar array is read as year, month and day at indexes 0 to 2. When conversion yields
        // null, both the lunar festival and New Year's Eve are skipped.
        int[] lunarDate = LunarCalendar.solarToLunar(year, month, date);
        if (lunarDate != null) {
            festival = getLunarFestival(CalendarUtil.makeDateInt(lunarDate[1], lunarDate[2], 1));
            if (festival != null && festival.isInRange(year)) {
                if (maxLevelFestival == null || festival.getLevel() > maxLevelFestival.getLevel()) {
                    maxLevelFestival = festival;
                }
            }

            if (isLastDayOfLunarYear(lunarDate)) {
                DreamEntry eveFestival = createNewYearsEve(calendar);
                if (maxLevelFestival == null || eveFestival.getLevel() > maxLevelFestival.getLevel()) {
                    maxLevelFestival = eveFestival;
                }
            }
        }
        return maxLevelFestival;
    }

    /**
     * Loads the sanfu texts on first use, then looks up the day's yyyymmdd key; for 15 July 2024
     * the key is 2024*10000 + 7*100 + 15 = 20240715. Returns null for days with no entry.
     */
    public static String getSanfuOn(Context context, long time) {
        if (sanfuTexts.size() <= 0) {
            loadSanfuTexts(context);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        int fullDate = year * 10000 + (month + 1) * 100 + date;
        return getSanfuText(fullDate);
    }

    private static String getSanfuText(int date) {
        synchronized (sanfuLock) {
            String sanfu = null;
            try {
                sanfu = sanfuTexts.get(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sanfu;
        }
    }

    /**
     * Same flow as getSanfuOn against the plum-rain texts, returning null when the day has no
     * entry.
     */
    public static String getPlumRainOn(Context context, long time) {
        if (plumRainTexts.size() <= 0) {
            loadPlumRainTexts(context);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        int fullDate = year * 10000 + (month + 1) * 100 + date;
        return getPlumRainText(fullDate);
    }

    private static String getPlumRainText(int date) {
        synchronized (plumRainLock) {
            String plumRain = null;
            try {
                plumRain = plumRainTexts.get(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return plumRain;
        }
    }

    /**
     * Maps one festival row onto an entry: shortName becomes the alias, startYear and endYear the
     * min and max year, description the summary, and common the rank. Any nonzero lunar value
     * means true. Returns null for a null or closed cursor and never moves the cursor.
     */
    private static DreamEntry readFestival(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int festivalId = cursor.getInt(cursor.getColumnIndex("festivalId"));
        int month = cursor.getInt(cursor.getColumnIndex("month"));
        int date = cursor.getInt(cursor.getColumnIndex("date"));
        int lunar = cursor.getInt(cursor.getColumnIndex("lunar"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String shortName = cursor.getString(cursor.getColumnIndex("shortName"));
        int startYear = cursor.getInt(cursor.getColumnIndex("startYear"));
        int endYear = cursor.getInt(cursor.getColumnIndex("endYear"));
        int level = cursor.getInt(cursor.getColumnIndex("level"));
        String fromWhere = cursor.getString(cursor.getColumnIndex("fromWhere"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        int common = cursor.getInt(cursor.getColumnIndex("common"));

        DreamEntry festivalEntry = new DreamEntry();
        festivalEntry.setId(festivalId);
        festivalEntry.setMonth(month);
        festivalEntry.setDate(date);
        festivalEntry.setLunar(lunar != 0);
        festivalEntry.setName(name);
        festivalEntry.setAlias(shortName);
        festivalEntry.setMinValue(startYear);
        festivalEntry.setMaxValue(endYear);
        festivalEntry.setLevel(level);
        festivalEntry.setFromWhere(fromWhere);
        festivalEntry.setSummary(description);
        festivalEntry.setRank(common);
        return festivalEntry;
    }

    /**
     * Returns every festival on the given day, unlike findFestivalOn, which keeps only one.
     * Computed festivals come first, in the order Mother's Day, Father's Day, New Year's Eve,
     * Thanksgiving. Database rows follow sorted by descending level, so the whole list is not
     * sorted by level. Rows are read from the database, not the caches, and kept only when in
     * range for the Gregorian year. Returns null for a null calendar or missing database, and
     * whatever was collected if the query fails.
     */
    public static List<DreamEntry> listFestivals(Context context, Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db == null) {
            return null;
        }

        List<DreamEntry> festivalEntries = new ArrayList<>();
        int year = calendar.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are ints concatenated into the SQL. The lunar clause is appended only when
        // the conversion returns at least four elements.
        String sql = "SELECT * FROM festival WHERE (month=" + month + " AND date=" + date + " AND lunar=0) ";

        int[] lunarDate = LunarCalendar2.solarToLunar(calendar);
        if (lunarDate != null && lunarDate.length >= 4) {
            int lunarMonth = lunarDate[1];
            int lunarDay = lunarDate[2];
            sql += "OR (month=" + lunarMonth + " AND date=" + lunarDay + " AND lunar=1) ";
        }
        sql += "ORDER BY level DESC";

        if (isNthSundayOfMonth(calendar, Calendar.MAY, 2)) {
            DreamEntry mothersDayEntry = createMothersDay(calendar);
            festivalEntries.add(mothersDayEntry);
        }

        if (isNthSundayOfMonth(calendar, Calendar.JUNE, 3)) {
            DreamEntry fathersDayEntry = createFathersDay(calendar);
            festivalEntries.add(fathersDayEntry);
        }

        // isLastDayOfLunarYear accepts null and returns false, so a failed lunar conversion needs
        // no separate check here.
        if (isLastDayOfLunarYear(lunarDate)) {
            DreamEntry eveFestival = createNewYearsEve(calendar);
            festivalEntries.add(eveFestival);
        }

        if (isThanksgiving(calendar)) {
            DreamEntry thanksgivingDayEntry = createThanksgiving(calendar);
            festivalEntries.add(thanksgivingDayEntry);
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                DreamEntry festivalEntry = readFestival(cursor);
                if (festivalEntry != null && festivalEntry.isInRange(year)) {
                    festivalEntries.add(festivalEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        return festivalEntries;
    }

    /**
     * Finds the nth Sunday by setting week-of-month and day-of-week on a calendar placed at the
     * first of the month, then compares that day with src. When the first is not a Sunday, the
     * first Sunday lies in week 2, so one week is added. With weeks starting on Sunday and 1 May a
     * Wednesday, week 3 gives 12 May, the second Sunday; with 1 May a Sunday, week 2 gives 8 May.
     */
    private static boolean isNthSundayOfMonth(Calendar src, int month, int nth) {
        if (src == null) {
            return false;
        }
        int srcMonth = src.get(Calendar.MONTH);

        boolean result = false;
        // Only dates in May or June are tested and any other month returns false. A June date
        // checked against May never matches, so isSameDay decides.
        if (srcMonth == Calendar.MAY || srcMonth == Calendar.JUNE) {
            Calendar temp = Calendar.getInstance();
            temp.set(Calendar.YEAR, src.get(Calendar.YEAR));
            temp.set(Calendar.MONTH, month);
            temp.set(Calendar.DAY_OF_MONTH, 1);

            int firstDayOfWeek = temp.get(Calendar.DAY_OF_WEEK);
            int week = firstDayOfWeek != Calendar.SUNDAY ? nth + 1 : nth;
            temp.set(Calendar.WEEK_OF_MONTH, week);
            temp.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

            result = CalendarUtil.isSameDay(temp, src);
        }
        return result;
    }

    /**
     * The entry carries the caller's solar day as its month and date.
     */
    private static DreamEntry createMothersDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        DreamEntry festivalEntry = new DreamEntry();
        // Generated entries use fixed ids: 104 Mother's Day, 103 Father's Day, 102 New Year's Eve,
        // 97 Thanksgiving. Their start and end years are pinned to the current year, so they pass
        // isInRange.
        festivalEntry.setId(104);
        festivalEntry.setMonth(month);
        festivalEntry.setDate(date);
        festivalEntry.setLunar(false);
        festivalEntry.setName("母亲节");
        festivalEntry.setAlias("母亲节");
        festivalEntry.setMinValue(year);
        festivalEntry.setMaxValue(year);
        // Mother's Day, Father's Day and New Year's Eve use level 70 and Thanksgiving 30, which
        // decides ties in findFestivalOn.
        festivalEntry.setLevel(70);
        festivalEntry.setFromWhere("cn");
        festivalEntry.setSummary("");
        festivalEntry.setRank(1);
        return festivalEntry;
    }

    private static DreamEntry createFathersDay(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        DreamEntry festivalEntry = new DreamEntry();
        festivalEntry.setId(103);
        festivalEntry.setMonth(month);
        festivalEntry.setDate(date);
        festivalEntry.setLunar(false);
        festivalEntry.setName("父亲节");
        festivalEntry.setAlias("父亲节");
        festivalEntry.setMinValue(year);
        festivalEntry.setMaxValue(year);
        festivalEntry.setLevel(70);
        festivalEntry.setFromWhere("cn");
        festivalEntry.setSummary("");
        festivalEntry.setRank(1);
        return festivalEntry;
    }

    /**
     * Builds the fourth Thursday of November for the calendar's year and compares it with the
     * given day. Weekday values run from Sunday 1 to Saturday 7, so when 1 November is a Friday or
     * Saturday the first Thursday falls in week 2 and the fourth in week 5. With weeks starting on
     * Sunday and 1 November a Friday, week 5 gives 28 November; with 1 November a Thursday, week 4
     * gives 22 November.
     */
    private static boolean isThanksgiving(Calendar calendar) {
        boolean result = false;
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);

            if (calendar.get(Calendar.MONTH) == Calendar.NOVEMBER || year >= 1941) {
                Calendar temp = Calendar.getInstance();
                temp.set(Calendar.YEAR, year);
                temp.set(Calendar.MONTH, Calendar.NOVEMBER);
                temp.set(Calendar.DAY_OF_MONTH, 1);

                int week = temp.get(Calendar.DAY_OF_WEEK);
                week = week > Calendar.THURSDAY ? 5 : 4;

                temp.set(Calendar.WEEK_OF_MONTH, week);
                temp.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                result = CalendarUtil.isSameDay(temp, calendar);
            }
        }
        return result;
    }

    /**
     * Same shape as createMothersDay, with the fixed Thanksgiving id and the lower level 30.
     */
    private static DreamEntry createThanksgiving(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        DreamEntry festivalEntry = new DreamEntry();
        festivalEntry.setId(97);
        festivalEntry.setMonth(month);
        festivalEntry.setDate(date);
        festivalEntry.setLunar(false);
        festivalEntry.setName("感恩节");
        festivalEntry.setAlias("感恩节");
        festivalEntry.setMinValue(year);
        festivalEntry.setMaxValue(year);
        festivalEntry.setLevel(30);
        festivalEntry.setFromWhere("cn");
        festivalEntry.setSummary("");
        festivalEntry.setRank(1);
        return festivalEntry;
    }

    /**
     * The eve entry stores the solar month and day and is marked non-lunar, although the day is
     * found from the lunar calendar.
     */
    private static DreamEntry createNewYearsEve(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        DreamEntry festivalEntry = new DreamEntry();
        festivalEntry.setId(100 + 2);
        festivalEntry.setMonth(month);
        festivalEntry.setDate(date);
        festivalEntry.setLunar(false);
        festivalEntry.setName("除夕");
        festivalEntry.setAlias("除夕");
        festivalEntry.setMinValue(year);
        festivalEntry.setMaxValue(year);
        festivalEntry.setLevel(70);
        festivalEntry.setFromWhere("cn");
        festivalEntry.setSummary("");
        festivalEntry.setRank(1);
        return festivalEntry;
    }

    /**
     * True only on the 29th or 30th of lunar month 12 when that day equals the month's length from
     * LunarCalendar. Example: in a 29-day twelfth month, day 29 is the eve; in a 30-day month, day
     * 29 returns false and day 30 returns true. Arrays whose length is not exactly four are
     * rejected.
     */
    public static boolean isLastDayOfLunarYear(int[] lunarDate) {
        if (lunarDate == null || lunarDate.length != 4) {
            return false;
        }

        int year = lunarDate[0];
        int month = lunarDate[1];
        int date = lunarDate[2];

        if ((month == 12) && (date == 29 || date == 30)) {
            int days = LunarCalendar.lunarMonthDays(year, month);
            return days == date;
        }

        return false;
    }

    /**
     * True for the first day of the first lunar month, with the same four-element requirement as
     * isLastDayOfLunarYear.
     */
    public static boolean isNewYearsDay(int[] lunarDate) {
        if (lunarDate == null || lunarDate.length != 4) {
            return false;
        }

        int month = lunarDate[1];
        int date = lunarDate[2];
        return month == 1 && date == 1;
    }

    /**
     * Returns at once if texts are already present. Each top-level JSON key is parsed as an
     * integer date key, and a key that does not parse is skipped on its own. An empty resource or
     * malformed JSON leaves the map empty, so the next getSanfuOn tries again.
     */
    private static void loadSanfuTexts(Context context) {
        if (sanfuTexts.size() > 0) {
            return;
        }
        String json = AppUtils.readRawResource(context, R.raw.sanfu);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json.trim());
                Iterator<String> iterator = object.keys();

                synchronized (sanfuLock) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String text = object.getString(key);
                        try {
                            sanfuTexts.put(Integer.parseInt(key), text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plum-rain counterpart of loadSanfuTexts, reading the raw plumrain resource into
     * plumRainTexts under plumRainLock.
     */
    private static void loadPlumRainTexts(Context context) {
        if (plumRainTexts.size() > 0) {
            return;
        }
        String json = AppUtils.readRawResource(context, R.raw.plumrain);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json.trim());
                Iterator<String> iterator = object.keys();

                synchronized (plumRainLock) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String text = object.getString(key);
                        try {
                            plumRainTexts.put(Integer.parseInt(key), text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the class, so two reloads never run together; without force it does nothing
     * once both caches hold entries. It clears the caches, reads the table through
     * queryFestivalMap and files each entry by isLunar into the lunar or solar cache. If the query
     * returns null, the caches stay empty.
     */
    public synchronized static void reloadCache(Context context, boolean force) {
        if (force || solarFestivals.size() <= 0 || lunarFestivals.size() <= 0) {
            clearCache();
            HashMap<Integer, DreamEntry> map = queryFestivalMap(context);
            if (map == null) {
                return;
            }

            synchronized (festivalLock) {
                for (Map.Entry<Integer, DreamEntry> entry : map.entrySet()) {
                    DreamEntry value = entry.getValue();
                    if (value != null) {
                        if (value.isLunar()) {
                            lunarFestivals.put(entry.getKey(), value);
                        } else {
                            solarFestivals.put(entry.getKey(), value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Version string that DbTools keeps for the festival table; replaceCommonFestivals writes it
     * after a replace.
     */
    public static String getTableVersion(Context context) {
        return DbTools.getTableVersion(context, "festival");
    }

    /**
     * Sets the table version back to "0.0", stamped with the current time.
     */
    public static void resetCommonVersion(Context context) {
        DbTools.updateTableVersion(context, "festival", "0.0", System.currentTimeMillis());
    }

    /**
     * Version of the last successful updateExistingFestivals, stored in preferences; "0.0" when
     * none has been stored.
     */
    public static String getCommonVersion(Context context) {
        return PrefsHelper.getString(context, "sp_festival_common_key", "0.0");
    }

    /**
     * Seeds the table from the raw festival resource, but only when no row has common = 1, so
     * later calls do nothing. The table version is initialised first, even when seeding is
     * skipped. Every row is stored with common = 1, and the JSON field levelSince9 goes into the
     * level column. All inserts share one transaction; if anything throws,
     * setTransactionSuccessful is skipped and the transaction rolls back.
     */
    public static void importBuiltInFestivals(Context context, SQLiteDatabase db) {
        DbTools.getOrInitTableVersion(context, db, "festival");
        long count = CalendarDatabase.countRows(db, "festival", "WHERE common = 1");
        if (count > 0) {
            return;
        }
        String json = AppUtils.readRawResource(context, R.raw.festival);
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            db.beginTransaction();
            json = json.trim();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                if (object == null) {
                    continue;
                }
                int festivalId = JsonUtils.getInt(object, "festivalId");
                int month = JsonUtils.getInt(object, "month");
                int date = JsonUtils.getInt(object, "date");
                int lunar = JsonUtils.getInt(object, "lunar");
                String name = JsonUtils.getString(object, "name");
                String shortName = JsonUtils.getString(object, "shortName");
                int startYear = JsonUtils.getInt(object, "startYear");
                int endYear = JsonUtils.getInt(object, "endYear");
                int levelSince9 = JsonUtils.getInt(object, "levelSince9");
                String fromWhere = JsonUtils.getString(object, "fromWhere");
                String description = JsonUtils.getString(object, "description");
                ContentValues contentValues = new ContentValues();
                contentValues.put("festivalId", festivalId);
                contentValues.put("month", month);
                contentValues.put("date", date);
                contentValues.put("lunar", lunar);
                contentValues.put("name", name);
                contentValues.put("shortName", shortName);
                contentValues.put("startYear", startYear);
                contentValues.put("endYear", endYear);
                contentValues.put("level", levelSince9);
                contentValues.put("fromWhere", fromWhere);
                contentValues.put("description", description);
                contentValues.put("common", 1);
                db.insert("festival", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbTools.endTransactionSafely(db);
        }
    }

    /**
     * Expects a "ver" string and a "data" array. It returns false without writing when either is
     * missing or empty or the database is unavailable. On success it stores the version in
     * preferences under the key getCommonVersion reads, and clears the caches so the next lookup
     * reloads.
     */
    public static boolean updateExistingFestivals(Context context, JSONObject object) {
        if (context == null || object == null) {
            return false;
        }
        String version = JsonUtils.getString(object, "ver");
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db == null) {
            return false;
        }
        JSONArray dataList = JsonUtils.getJsonArray(object, "data");
        if (dataList == null || dataList.length() <= 0) {
            return false;
        }

        boolean ret = updateFestivalRows(db, dataList);
        if (ret) {
            PrefsHelper.putString(
                    context, "sp_festival_common_key", version);
            clearCache();
        }
        return ret;
    }

    /**
     * Takes the same "ver" and "data" payload as updateExistingFestivals. The delete runs before
     * insertFestivals opens its transaction, so it stands even when insertion then fails. On
     * success the version goes to the table version rather than the preference, and the caches are
     * cleared.
     */
    public static boolean replaceCommonFestivals(Context context, JSONObject object) {
        if (context == null || object == null) {
            return false;
        }
        String version = JsonUtils.getString(object, "ver");
        if (TextUtils.isEmpty(version)) {
            return false;
        }

        SQLiteDatabase db = DbTools.getWritableDb(context);
        if (db == null) {
            return false;
        }
        JSONArray dataList = JsonUtils.getJsonArray(object, "data");
        if (dataList == null || dataList.length() <= 0) {
            return false;
        }

        deleteCommonFestivals(db);
        boolean ret = insertFestivals(db, dataList);
        if (ret) {
            DbTools.updateTableVersion(
                    context, "festival", version, System.currentTimeMillis());
            clearCache();
        }
        return ret;
    }

    // Removes every row whose common flag is not 1
    private static void deleteCommonFestivals(SQLiteDatabase db) {
        // Returns at once for a null database. A failing delete is printed and ignored, so the
        // caller still goes on to insert.
        if (db == null) {
            return;
        }
        try {
            db.delete("festival", "common<>?", new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each object of the array inside one transaction, skipping null entries. The common
     * column comes from the JSON field "type", with negative values stored as 0: -1 becomes 0 and
     * 1 stays 1. db.insert reports a rejected row by returning -1 rather than throwing, so such a
     * row does not make this return false. Only a thrown exception rolls back the batch and
     * returns false.
     */
    private static boolean insertFestivals(SQLiteDatabase db, JSONArray array) {
        if (db == null || array == null || array.length() <= 0) {
            return false;
        }
        db.beginTransaction();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                if (object == null) {
                    continue;
                }
                int festivalId = JsonUtils.getInt(object, "festivalId");
                int month = JsonUtils.getInt(object, "month");
                int date = JsonUtils.getInt(object, "date");
                int lunar = JsonUtils.getInt(object, "lunar");
                String name = JsonUtils.getString(object, "name");
                String shortName = JsonUtils.getString(object, "shortName");
                int startYear = JsonUtils.getInt(object, "startYear");
                int endYear = JsonUtils.getInt(object, "endYear");
                int levelSince9 = JsonUtils.getInt(object, "levelSince9");
                String fromWhere = JsonUtils.getString(object, "fromWhere");
                String description = JsonUtils.getString(object, "description");
                int common = JsonUtils.getInt(object, "type");
                common = common >= 0 ? common : 0;

                ContentValues contentValues = new ContentValues();
                contentValues.put("festivalId", festivalId);
                contentValues.put("month", month);
                contentValues.put("date", date);
                contentValues.put("lunar", lunar);
                contentValues.put("name", name);
                contentValues.put("shortName", shortName);
                contentValues.put("startYear", startYear);
                contentValues.put("endYear", endYear);
                contentValues.put("level", levelSince9);
                contentValues.put("fromWhere", fromWhere);
                contentValues.put("description", description);
                contentValues.put("common", common);
                db.insert("festival", null, contentValues);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * Updates rows matched by festivalId in one transaction. Name, shortName, fromWhere and
     * description are written only when non-empty, so a blank field keeps the stored value, while
     * level is always written from levelSince9. An id with no matching row changes nothing and
     * does not fail the batch. Returns true when the loop finishes without an exception.
     */
    private static boolean updateFestivalRows(SQLiteDatabase db, JSONArray array) {
        if (db == null || array == null || array.length() <= 0) {
            return false;
        }

        db.beginTransaction();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                if (object == null) {
                    continue;
                }

                int festivalId = JsonUtils.getInt(object, "festivalId");
                String name = JsonUtils.getString(object, "name");
                String shortName = JsonUtils.getString(object, "shortName");
                int levelSince9 = JsonUtils.getInt(object, "levelSince9");
                String fromWhere = JsonUtils.getString(object, "fromWhere");
                String description = JsonUtils.getString(object, "description");

                ContentValues contentValues = new ContentValues();
                contentValues.put("festivalId", festivalId);
                if (!TextUtils.isEmpty(name)) {
                    contentValues.put("name", name);
                }
                if (!TextUtils.isEmpty(shortName)) {
                    contentValues.put("shortName", shortName);
                }
                contentValues.put("level", levelSince9);
                if (!TextUtils.isEmpty(fromWhere)) {
                    contentValues.put("fromWhere", fromWhere);
                }
                if (!TextUtils.isEmpty(description)) {
                    contentValues.put("description", description);
                }
                db.update("festival", contentValues, "festivalId=?",
                        new String[]{String.valueOf(festivalId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * 打开指定的节日界面
     *
     * @param context 上下文
     * @param type    类型
     */
    public static void openFestivalPage(Context context, int type) {
        // Types 0 and 1 open the same list, 2 opens the holiday list and 3 opens
        // TwentyFourSTActivity; any other value or a null context does nothing.
        if (context == null) {
            return;
        }
        switch (type) {
            case 0:
            case 1:
                AllFestivalsActivity.start(context);
                break;
            case 2:
                AllFestivalsActivity.startHolidays(context);
                break;
            case 3:
                TwentyFourSTActivity.start(context);
                break;
            default:
                break;
        }
    }
}
