package com.norbetro.event;

import com.norbetro.lunar.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Occurrence dates of repeating events. An occurrence keeps the start's time of day; a monthly
 * or yearly event skips the months or years that lack its day (the 31st, 29 February), as the
 * day matching of EventRepository does.
 */
public class EventDateUtils {
    /**
     * Bounds each search, since occurrence returns null for every month or year without the
     * start's day. 4800 steps cover 400 years of monthly occurrences.
     */
    private static final int MAX_STEPS = 12 * 400;

    /**
     * The solar dates, "yyyyMMdd" joined by ",", on which the lunar month and day of `start` come
     * back each lunar year, from start's own date up to `end`. A 30th in a 29-day month falls on
     * the 29th; a leap-month date keeps the leap month in years that have it.
     */
    public static String formatDateRange(long start, long end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        int[] lunar = LunarCalendar.solarToLunar(startCal.get(Calendar.YEAR),
                startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
        int lunarMonth = lunar[1];
        int lunarDay = lunar[2];
        boolean leap = lunar[3] == 1;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(end);
        StringBuilder builder = new StringBuilder();
        // The loop starts at the lunar year of start, so the first entry is start's own date.
        // Years after 2099 are never listed, whatever `end` is.
        for (int year = lunar[0]; year <= endCal.get(Calendar.YEAR) && year <= 2099; year++) {
            // A leap-month start keeps the leap month only in years whose leap month is the same
            // month. Other years use the ordinary month.
            boolean inLeap = leap && LunarCalendar.getLeapMonth(year) == lunarMonth;
            int days = inLeap ? LunarCalendar.getLeapMonthDays(year) : LunarCalendar.lunarMonthDays(year, lunarMonth);
            // Clamps the day to the month's length: a 30th in a 29-day month gives day 29.
            Calendar solar = LunarCalendar.solarFromLunar(year, lunarMonth, Math.min(lunarDay, days), inLeap);
            // Later lunar years only fall later, so the first date past `end` ends the list.
            if (solar.getTimeInMillis() > end) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(format.format(solar.getTime()));
        }
        return builder.toString();
    }

    /**
     * The k-th occurrence after start (k = 0 is start itself), or null when the step lands on a
     * month or year without the start's day.
     */
    private static Calendar occurrence(Calendar start, int field, int k) {
        // Works on a copy, so the caller's start is never moved.
        Calendar cal = (Calendar) start.clone();
        if (field == Calendar.MONTH || field == Calendar.YEAR) {
            int day = start.get(Calendar.DAY_OF_MONTH);
            // Calendar.add would clamp 31 January plus one month to 28 February. Stepping from day
            // 1 instead shows the missing day. For a start of 31 January and k = 1: 1 February has
            // a maximum of 28, and 28 < 31 gives null.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(field, k);
            if (day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return null;
            }
            cal.set(Calendar.DAY_OF_MONTH, day);
        } else {
            cal.add(field, k);
        }
        return cal;
    }

    /**
     * Occurrences before this index all fall before `compare`.
     */
    private static int firstIndex(Calendar start, int field, Calendar compare) {
        // Truncates to whole days, so an odd hour or a DST shift may lose a day. The -1 on each
        // branch keeps the estimate at or below the true index.
        long diffDays = (compare.getTimeInMillis() - start.getTimeInMillis()) / (24L * 3600 * 1000);
        int index;
        if (field == Calendar.DATE) {
            index = (int) diffDays - 1;
        } else if (field == Calendar.WEEK_OF_YEAR) {
            index = (int) (diffDays / 7) - 1;
        } else if (field == Calendar.MONTH) {
            // Example: start 15 January, compare 10 April of the same year: 0 + 3 - 0 - 1 = 2.
            // Occurrence 2 is 15 March, still before compare.
            index = (compare.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                    + compare.get(Calendar.MONTH) - start.get(Calendar.MONTH) - 1;
        } else {
            index = compare.get(Calendar.YEAR) - start.get(Calendar.YEAR) - 1;
        }
        // Clamped for a compare within the first step of start, where the estimate goes below 0.
        return Math.max(0, index);
    }

    /**
     * The first occurrence at or after compare, never before start.
     */
    private static Calendar next(long start, Calendar compare, int field) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        // A null compare, or a start at or after compare, makes start itself the next occurrence.
        if (compare == null || !startCal.before(compare)) {
            return startCal;
        }
        int index = firstIndex(startCal, field, compare);
        for (int i = 0; i < MAX_STEPS; i++) {
            Calendar cal = occurrence(startCal, field, index + i);
            if (cal != null && !cal.before(compare)) {
                return cal;
            }
        }
        // Null once MAX_STEPS candidates from the estimate are all missing or before compare.
        return null;
    }

    /**
     * The last occurrence before compare, or null when start itself is not before it.
     */
    private static Calendar previous(long start, Calendar compare, int field) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        if (compare == null || !startCal.before(compare)) {
            return null;
        }
        int index = firstIndex(startCal, field, compare);
        Calendar last = null;
        // every occurrence before index falls before compare: start from the latest that exists
        for (int i = index - 1; i >= 0 && last == null; i--) {
            last = occurrence(startCal, field, i);
        }
        for (int i = index; i < index + MAX_STEPS; i++) {
            Calendar cal = occurrence(startCal, field, i);
            if (cal == null) {
                continue;
            }
            // The first occurrence at or after compare ends the scan. The one before it is the
            // answer.
            if (!cal.before(compare)) {
                break;
            }
            last = cal;
        }
        return last;
    }

    public static Calendar nextDailyDate(long start, Calendar compare) {
        return next(start, compare, Calendar.DATE);
    }

    public static Calendar nextWeeklyDate(long start, Calendar compare) {
        return next(start, compare, Calendar.WEEK_OF_YEAR);
    }

    public static Calendar nextMonthlyDate(long start, Calendar compare) {
        return next(start, compare, Calendar.MONTH);
    }

    public static Calendar nextYearlyDate(long start, Calendar compare) {
        return next(start, compare, Calendar.YEAR);
    }

    public static Calendar previousDailyDate(long start, Calendar compare) {
        return previous(start, compare, Calendar.DATE);
    }

    public static Calendar previousWeeklyDate(long start, Calendar compare) {
        return previous(start, compare, Calendar.WEEK_OF_YEAR);
    }

    public static Calendar previousMonthlyDate(long start, Calendar compare) {
        return previous(start, compare, Calendar.MONTH);
    }

    public static Calendar previousYearlyDate(long start, Calendar compare) {
        return previous(start, compare, Calendar.YEAR);
    }
}
