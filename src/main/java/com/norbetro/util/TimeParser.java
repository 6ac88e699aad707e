package com.norbetro.util;

import com.norbetro.lunar.LunarCalendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The moment a solar term begins in a given year, by the same approximation LunarCalendar uses for
 * the term's day: the moment of 小寒 1900 plus whole tropical years plus the term's offset. Its
 * clock is China's (UTC+8), the time terms are given in, so the hour matches LunarCalendar's day.
 */
public class TimeParser {

    /** Minutes from 小寒 to each term of the year, in the order 小寒, 大寒, 立春, ..., 冬至. */
    private static final int[] TERM_MINUTES = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921,
            173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447,
            419210, 440795, 462224, 483532, 504758};

    private static final double TROPICAL_YEAR_MILLIS = 3.15569259747E10;

    private static final TimeZone CHINA_TIME = TimeZone.getTimeZone("GMT+08:00");

    /**
     * The moment the term called termName begins in year, as a calendar on China's clock, or null
     * when termName is not a term.
     */
    public Calendar parseTime(int year, String termName) {
        int termId = LunarCalendar.getTermId(termName);
        if (termId < 0) {
            return null;
        }
        // Term ids count from 立春 (1001), the table from 小寒, two terms earlier.
        int index = (termId - 1001 + 2) % 24;

        Calendar base = Calendar.getInstance(CHINA_TIME);
        base.clear();
        base.set(1900, Calendar.JANUARY, 6, 2, 5, 0);
        long moment = base.getTimeInMillis() + (long) (TROPICAL_YEAR_MILLIS * (year - 1900))
                + TERM_MINUTES[index] * 60000L;

        Calendar calendar = Calendar.getInstance(CHINA_TIME);
        calendar.setTimeInMillis(moment);
        return calendar;
    }
}
