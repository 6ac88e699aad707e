/*
 * Works out a short label and a color index for each calendar day and keeps them in one
 * process-wide LRU cache keyed by a date key. getDayInfo returns a cached entry when it has a
 * non-empty name. Otherwise fetchDayInfo asks queryLocalDayInfo, which checks festival, solar
 * term, plum rain and sanfu data in that order. If none of those apply, it falls back to
 * buildDayInfo for lunar-date text. buildDayInfo can fill the cache for a block of five days at
 * once. clearCache empties the shared cache, so every day is worked out again on its next lookup.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.festival.DreamEntry;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.util.CalendarUtil;

import java.util.Calendar;

public class CalendarInfoCache {
    /**
     * Holds at most 3072 entries, since LruCache counts each entry as size 1 unless sizeOf is
     * overridden. The key comes from CalendarUtil.getDateKey with a 1-based month.
     */
    private static android.support.v4.util.LruCache<Integer, ThemeColor> dayCache = new android.support.v4.util.LruCache<>(3072);

    public static ThemeColor getDayInfo(Context context, Calendar today) {
        // Calendar.MONTH is zero-based, so 1 is added. buildDayInfo builds its keys the same way,
        // and both must match for cache hits.
        int key = CalendarUtil.getDateKey(
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DATE));

        ThemeColor dayInfo = dayCache.get(key);
        // An entry with an empty name counts as a miss and is worked out again. cacheDayInfo does
        // not overwrite an existing key, so such an entry stays in the cache and is recomputed on
        // each call.
        if (dayInfo == null || TextUtils.isEmpty(dayInfo.getName())) {
            dayInfo = fetchDayInfo(context, today);
            cacheDayInfo(key, dayInfo);
        }

        return dayInfo;
    }

    public static void clearCache() {
        dayCache.evictAll();
    }

    /**
     * Stores only when the key is absent, so the first value cached for a date is kept.
     */
    private static void cacheDayInfo(int key, ThemeColor dayInfo) {
        if (dayCache.get(key) == null) {
            dayCache.put(key, dayInfo);
        }
    }

    /**
     * Priority: a festival wins when the day has no solar term or the festival level is above 40.
     * A rank-2 festival gets color 5 and any other festival gets 3; a solar term gets 2, plum rain
     * 4 and sanfu 1. With none of these it returns null instead of an empty object, which tells
     * fetchDayInfo to build lunar text.
     */
    public static ThemeColor queryLocalDayInfo(Context context, Calendar today) {
        ThemeColor dayInfo = new ThemeColor();

        DreamEntry mCurrentFate = FestivalDao2.findFestivalOn(context, today.getTimeInMillis());
        String lunarInfo = LunarCalendar2.getTermNameOf(today);
        if (mCurrentFate != null && (
                TextUtils.isEmpty(lunarInfo)
                        || mCurrentFate.getLevel() > 40)) {
            dayInfo.setName(mCurrentFate.getDisplayName());
            if (mCurrentFate.getRank() == 2) {
                dayInfo.setColorIndex(5);
            } else {
                dayInfo.setColorIndex(3);
            }
        } else if (!TextUtils.isEmpty(lunarInfo)) {
            dayInfo.setName(lunarInfo);
            dayInfo.setColorIndex(2);
        } else {
            String plumRainText = FestivalDao2.getPlumRainOn(context, today.getTimeInMillis());
            if (!TextUtils.isEmpty(plumRainText)) {
                dayInfo.setName(plumRainText);
                dayInfo.setColorIndex(4);
            } else {
                String sanfu = FestivalDao2.getSanfuOn(context, today.getTimeInMillis());
                if (!TextUtils.isEmpty(sanfu)) {
                    dayInfo.setName(sanfu);
                    dayInfo.setColorIndex(1);
                } else {
                    dayInfo = null;
                }
            }
        }
        return dayInfo;
    }

    private static ThemeColor fetchDayInfo(Context context, Calendar cal) {
        ThemeColor dayInfo = queryLocalDayInfo(context, cal);
        if (dayInfo == null) {
            dayInfo = buildDayInfo(context, cal);
        }
        return dayInfo;
    }

    /**
     * Synchronized on the class, so only one block walk runs at a time. It checks the cache again
     * because another caller may have filled this date while this call was waiting.
     */
    private static synchronized ThemeColor buildDayInfo(Context context, Calendar cal) {
        // Works on a copy, because the block walk below moves the date back and forward and must
        // not change the caller's Calendar.
        Calendar today = (Calendar) cal.clone();

        int thisYear = today.get(Calendar.YEAR);
        int thisMonth = today.get(Calendar.MONTH);
        int thisDate = today.get(Calendar.DATE);
        int key = CalendarUtil.getDateKey(thisYear, thisMonth + 1, thisDate);

        ThemeColor dayInfo = dayCache.get(key);
        if (dayInfo == null) {
            dayInfo = new ThemeColor();

            // This call gets the zero-based month, unlike getDateKey. The third element is the
            // lunar day, which is later passed to formatDay and compared with 1.
            int[] dateInfo = LunarCalendar.solarToLunar(thisYear, thisMonth, thisDate);
            if (dateInfo == null) {
                dayInfo.setName("");
            } else if (dateInfo[2] > 5) {
                String displayText = LunarCalendar.formatLunarMonthDay(dateInfo);
                dayInfo.setName(displayText);
            } else {
                // walk a block of five days and fill the cache for each of them
                today.add(Calendar.DATE, -dateInfo[2]);

                // Becomes true once a day in the block has plain lunar text (color 0), so later
                // plain days get full month-and-day text. For example, when days 1 to 5 are all
                // plain, day 1 gets month-day text because it is day 1, and days 2 to 5 get it
                // because the flag is then set.
                boolean showDate = false;
                int maxDisplay = 5;
                for (int i = 0; i < maxDisplay; i++) {
                    // Stepping one day before the check means the loop visits the requested date
                    // moved back by its lunar day plus one through plus five. For example, lunar
                    // day 3 leads to visits of days 1 to 5.
                    today.add(Calendar.DATE, 1);
                    thisYear = today.get(Calendar.YEAR);
                    thisMonth = today.get(Calendar.MONTH);
                    int thisDay = today.get(Calendar.DATE);
                    int nextDayKey = CalendarUtil.getDateKey(thisYear, thisMonth + 1, thisDay);

                    ThemeColor nextDayInfo = dayCache.get(nextDayKey);
                    if (nextDayInfo != null) {
                        if (nextDayInfo.getColorIndex() == 0) {
                            showDate = true;
                        }
                        // The requested date's own entry is taken from the block when the walk
                        // reaches it.
                        if (key == nextDayKey) {
                            dayInfo = nextDayInfo;
                        }
                    } else {
                        nextDayInfo = queryLocalDayInfo(context, today);
                        if (nextDayInfo == null) {
                            int[] nextInfo = LunarCalendar.solarToLunar(thisYear, thisMonth, thisDay);
                            nextDayInfo = new ThemeColor();
                            nextDayInfo.setColorIndex(0);
                            if (showDate) {
                                String displayText = LunarCalendar.formatLunarMonthDay(nextInfo);
                                nextDayInfo.setName(displayText);
                            } else if (nextInfo != null && nextInfo[2] == 1) {
                                String displayText = LunarCalendar.formatLunarMonthDay(nextInfo);
                                nextDayInfo.setName(displayText);
                            } else {
                                String displayText = LunarCalendar.formatDay(nextInfo[2]);
                                nextDayInfo.setName(displayText);
                            }
                            showDate = true;
                            // Each day of the block is cached, so the next few lookups are cache
                            // hits.
                            cacheDayInfo(nextDayKey, nextDayInfo);
                        } else {
                            cacheDayInfo(nextDayKey, nextDayInfo);
                        }

                        if (key == nextDayKey) {
                            dayInfo = nextDayInfo;
                        }
                    }
                }
            }
        }
        return dayInfo;
    }
}
