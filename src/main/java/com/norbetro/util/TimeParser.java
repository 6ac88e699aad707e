package com.norbetro.util;

import com.norbetro.lunar.LunarCalendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The moment a solar term begins in a given year: when the sun's apparent longitude reaches the term's
 * multiple of 15 degrees (小寒 285, 大寒 300, ..., 冬至 270), by the low-precision solar formulas
 * (Meeus, Astronomical Algorithms, ch. 25), good to a few minutes. Its clock is China's (UTC+8), the
 * time terms are given in.
 */
public class TimeParser {

    /**
     * A fixed offset with no daylight saving, so every term is on the same clock.
     */
    private static final TimeZone CHINA_TIME = TimeZone.getTimeZone("GMT+08:00");

    private static final double J2000 = 2451545.0;
    private static final double UNIX_EPOCH_JD = 2440587.5;
    private static final double TROPICAL_YEAR_DAYS = 365.2422;

    /**
     * The moment the term called termName begins in year, as a calendar on China's clock, or null
     * when termName is not a term.
     */
    public Calendar parseTime(int year, String termName) {
        int termId = LunarCalendar.getTermId(termName);
        if (termId < 0) {
            return null;
        }
        // Term ids count from 立春 (1001); the year's terms run from 小寒, two terms earlier.
        int index = (termId - 1001 + 2) % 24;
        // For example, 立春 (1001) gives index 2 and 315 degrees, and index 23 gives 630, wrapped to
        // 270.
        double target = (285 + 15 * index) % 360;

        // clear() zeroes the time of day, so the start is midnight on January 6, close to 小寒.
        Calendar january6 = Calendar.getInstance(CHINA_TIME);
        january6.clear();
        january6.set(year, Calendar.JANUARY, 6);
        // Milliseconds are converted to days plus the Unix epoch's Julian day. Each term adds 1/24
        // of a year, about 15.2 days, so 立春's first guess is about February 5.
        double jd = january6.getTimeInMillis() / 86400000.0 + UNIX_EPOCH_JD + index * TROPICAL_YEAR_DAYS / 24;
        for (int i = 0; i < 5; i++) {
            // Java's % can be negative, and adding 540 before the second % keeps the gap in [-180,
            // 180). Each step turns that gap into days at the mean solar rate, and five steps are
            // enough to converge.
            double behind = ((target - apparentLongitude(jd)) % 360 + 540) % 360 - 180;
            jd += behind * TROPICAL_YEAR_DAYS / 360;
        }

        Calendar calendar = Calendar.getInstance(CHINA_TIME);
        // The Julian day is turned back into epoch milliseconds, rounded to the nearest
        // millisecond.
        calendar.setTimeInMillis(Math.round((jd - UNIX_EPOCH_JD) * 86400000.0));
        return calendar;
    }

    /** The sun's apparent longitude in degrees at the given julian day. */
    private static double apparentLongitude(double jd) {
        // Julian centuries since J2000.
        double t = (jd - J2000) / 36525;
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double meanAnomaly = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(meanAnomaly)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * meanAnomaly) + 0.000289 * Math.sin(3 * meanAnomaly);
        double node = Math.toRadians(125.04 - 1934.136 * t);
        // Aberration and nutation corrections. The result is not reduced to [0, 360), and the
        // caller's wrap handles that.
        return meanLongitude + center - 0.00569 - 0.00478 * Math.sin(node);
    }
}
