/*
 * Converts between Gregorian dates and the Chinese lunar calendar, and formats lunar dates, solar
 * terms, stems, branches and zodiac animals. Year and month lengths come from the per-year codes
 * in LunarCalendar2.getLunarInfo(), indexed from 1900 after clampYear limits the year to
 * 1900–2099. solarToLunar and solarFromLunar both count days from 31 January 1900 through those
 * lengths. Solar-term days come from LunarCalendar2.getSolarTermDays() when it holds a 24-entry
 * array for the year, otherwise from fixed minute offsets. Gregorian months are 0-based as in
 * Calendar, lunar months 1-based, and lunar dates travel as {year, month, day, isLeap}.
 */
package com.norbetro.lunar;

import com.norbetro.model.DateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class LunarCalendar {
    /**
     * Non-leap lengths; daysInMonth supplies February's leap-year value.
     */
    private static final int[] DAYS_IN_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final String[] HEAVENLY_STEMS = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] EARTHLY_BRANCHES = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ZODIAC_ANIMALS = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] SOLAR_TERMS = new String[]{"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /**
     * Parallel to SOLAR_TERMS: entry i is the id of the term at index i, used by getTermId,
     * getTermNameById and isTermId.
     */
    private static final int[] SOLAR_TERM_IDS = new int[]{1023, 1024, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014, 1015, 1016, 1017, 1018, 1019, 1020, 1021, 1022};
    /**
     * Parallel to SOLAR_TERMS; entries 2m and 2m+1 are the two terms placed in Gregorian month m
     * by the callers of getSolarTermDay.
     */
    private static final int[] SOLAR_TERM_OFFSETS = new int[]{0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758};
    private static final String[] DAY_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /**
     * Chosen by day / 10 in formatDay for the first character of a day name.
     */
    private static final String[] DECADE_NAMES = new String[]{"初", "十", "廿", "卅", "□"};
    private static final String[] MONTH_NAMES = new String[]{"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    public static int lunarYearDays(int year) {
        int[] lunarTable = LunarCalendar2.getLunarInfo();
        int yearCode = lunarTable[clampYear(year) - 1900];
        // 12 months of 29 days, plus one day for each 30-day month flagged in the bits
        int days = 348;
        // The mask walks twelve bits, from 32768 down to 16, the same bits lunarMonthDays tests
        // for months 1 to 12.
        for (int i = 32768; i > 8; i >>= 1) {
            days += ((yearCode & i) > 0 ? 1 : 0);
        }
        return days + getLeapMonthDays(year);
    }

    /**
     * Month is 1-based: month 1 tests bit 32768 and month 12 tests bit 16, and a set bit means 30
     * days. The leap month's length comes from getLeapMonthDays instead.
     */
    public static int lunarMonthDays(int year, int month) {
        int[] lunarTable = LunarCalendar2.getLunarInfo();
        int monthCode = lunarTable[clampYear(year) - 1900];
        return (monthCode & (65536 >> month)) > 0 ? 30 : 29;
    }

    public static int getTermId(String term) {
        for (int i = 0; i < SOLAR_TERMS.length; i++) {
            if (SOLAR_TERMS[i].equals(term)) {
                return SOLAR_TERM_IDS[i];
            }
        }
        return -1;
    }

    /**
     * Builds the instant in UTC so day arithmetic has no daylight-saving shifts; month is 0-based.
     */
    private static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.set(year, month, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String getLunarDateString(int year, int month, int day) {
        return formatLunarDate(solarToLunar(year, month, day));
    }

    public static String getLunarMonthName(int month, boolean isLeap) {
        if (month < 1) {
            return "";
        }
        // % 12 wraps month 13 back to the first name; months below 1 already returned empty.
        int index = (month - 1) % 12;
        String prefix = isLeap ? "闰" : "";
        return prefix + MONTH_NAMES[index] + "月";
    }

    public static String getLunarDateOf(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return formatLunarDate(solarToLunar(year, month, day));
    }

    /**
     * Only month, day and leap flag are used; the year is ignored. Example: {2020, 4, 1, 1} gives
     * 闰四月初一.
     */
    public static String formatLunarDate(int[] lunarDate) {
        if (lunarDate == null || lunarDate.length < 4) {
            return "";
        }
        int month = lunarDate[1];
        int day = lunarDate[2];
        int isLeap = lunarDate[3];
        if (month < 1) {
            return "";
        }
        String monthName = isLeap == 1 ? ("闰" + MONTH_NAMES[(month - 1) % 12] + "月") : (MONTH_NAMES[(month - 1) % 12] + "月");
        return monthName + formatDay(day);
    }

    /**
     * Counts days from 31 January 1900 by adding whole lunar years, then the months before
     * lunarMonth, then the days, and returns a local-time Calendar at midnight of that offset.
     */
    public static Calendar solarFromLunar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        int totalDays = 0;
        for (int y = 1900; y < lunarYear; y++) {
            totalDays += lunarYearDays(y);
        }
        int m;
        for (m = 1; m < lunarMonth; m++) {
            // The leap month follows the regular month with the number getLeapMonth returns, so
            // passing that month adds both lengths.
            if (m == getLeapMonth(lunarYear)) {
                totalDays += getLeapMonthDays(lunarYear);
            }
            totalDays += lunarMonthDays(lunarYear, m);
        }
        if (isLeap) {
            // For a leap date, the regular month with the same number comes first, so its days are
            // added as well.
            totalDays += lunarMonthDays(lunarYear, m);
        }
        totalDays += (lunarDay - 1);
        Calendar cal = Calendar.getInstance();
        cal.set(1900, 0, 31, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, totalDays);
        return cal;
    }

    /**
     * From afterCal's month through December of year, collects both solar terms of each month that
     * are not before afterCal; a null afterCal means now. The month comes from afterCal but the
     * year from the parameter. Each new Calendar keeps the current time of day, so a term on
     * afterCal's own date is kept or dropped by comparing times of day.
     */
    public static List<DateInfo> getTermsInMonth(int year, Calendar afterCal) {
        if (afterCal == null) {
            afterCal = Calendar.getInstance();
        }
        List<DateInfo> terms = new ArrayList<>();
        for (int m = afterCal.get(Calendar.MONTH); m < 12; m++) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, m, getSolarTermDay(year, m * 2));
            if (!cal.before(afterCal)) {
                DateInfo info = new DateInfo();
                info.setCalendar(cal);
                info.setLabel(SOLAR_TERMS[m * 2]);
                info.setIndex(SOLAR_TERM_IDS[m * 2]);
                terms.add(info);
            }
            Calendar cal2 = Calendar.getInstance();
            cal2.set(year, m, getSolarTermDay(year, (m * 2) + 1));
            if (!cal2.before(afterCal)) {
                DateInfo info2 = new DateInfo();
                info2.setCalendar(cal2);
                info2.setLabel(SOLAR_TERMS[(m * 2) + 1]);
                info2.setIndex(SOLAR_TERM_IDS[(m * 2) + 1]);
                terms.add(info2);
            }
        }
        return terms;
    }

    public static int getLeapMonthDays(int year) {
        // Returns 0 when the year has no leap month, otherwise 29 or 30 from the flag below.
        int leapMonth = getLeapMonth(clampYear(year));
        if (leapMonth > 0) {
            // the leap month's length is read from the following year's entry
            int info = LunarCalendar2.getLunarInfo()[clampYear(year) - 1899];
            return (info & 15) == 15 ? 30 : 29;
        }
        return 0;
    }

    /**
     * Month is 0-based, so 1 is February, with the Gregorian leap rule: 2000 gives 29 and 1900
     * gives 28. Negative months count as January and months past 11 wrap by % 12.
     */
    public static int daysInMonth(int year, int month) {
        if (month == 1) {
            return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
        }
        int safeMonth = month < 0 ? 0 : month;
        return DAYS_IN_MONTH[safeMonth % 12];
    }

    /**
     * On day 1 the month name is shown, alone for a leap month and followed by the day otherwise;
     * other days show only the day. Example: month 8 day 1 gives 八月初一, its leap day 1 gives 闰八月,
     * day 15 gives 十五.
     */
    public static String formatLunarMonthDay(int[] lunarDate) {
        if (lunarDate == null || lunarDate.length < 4 || lunarDate[1] < 1) {
            return "";
        }
        int month = lunarDate[1];
        int day = lunarDate[2];
        boolean isLeap = lunarDate[3] == 1;
        if (day == 1) {
            if (isLeap) {
                return "闰" + MONTH_NAMES[Math.abs(month - 1) % 12] + "月";
            }
            return MONTH_NAMES[Math.abs(month - 1) % 12] + "月" + formatDay(lunarDate[2]);
        }
        return formatDay(day);
    }

    /**
     * Finds the lunar year by subtracting whole lunar years from the days since 31 January 1900,
     * then the month by subtracting month lengths with the leap month inserted after its regular
     * month. What remains is the day. Example: 1900, month 0, day 31 gives 0 days, neither loop
     * runs, and the result is {1900, 1, 1, 0}.
     */
    public static int[] solarToLunar(int solarYear, int solarMonth, int solarDay) {
        int[] result = {0, 0, 0, 0};
        long baseMs = toMillisUtc(1900, 0, 31);
        long targetMs = toMillisUtc(solarYear, solarMonth, solarDay);
        // Whole days between the two UTC midnights, at 86,400,000 ms per day.
        int daysDiff = (int) Math.round((double) (targetMs - baseMs) / 8.64E7d);
        int y = 1900;
        int daysInYear = 0;
        // Stops when the remainder reaches zero or below, or at 2100; a negative remainder means
        // the last year overshot, so it is added back and the year stepped back.
        for (; y < 2100 && daysDiff > 0; y++) {
            daysInYear = lunarYearDays(y);
            daysDiff -= daysInYear;
        }
        if (daysDiff < 0) {
            daysDiff += daysInYear;
            y--;
        }
        result[0] = y;
        int leapMonth = getLeapMonth(y);
        boolean isLeapMonth = false;
        int m = 1;
        int daysInMonth = 0;
        while (true) {
            if (m >= 13 || daysDiff <= 0) {
                break;
            }
            // On first reaching the month after the leap month's number, m steps back and the leap
            // month's length is used, so the regular month m + 1 is handled on the next pass.
            if (leapMonth > 0 && m == (leapMonth + 1) && !isLeapMonth) {
                m--;
                isLeapMonth = true;
                daysInMonth = getLeapMonthDays(result[0]);
            } else {
                daysInMonth = lunarMonthDays(result[0], m);
            }
            daysDiff -= daysInMonth;
            if (isLeapMonth && m == (leapMonth + 1)) {
                isLeapMonth = false;
            }
            m++;
        }
        // A remainder of exactly 0 at month leapMonth + 1 means day 1 of the next month: after the
        // regular month that is the leap month (flag set, month stepped back), after the leap
        // month it is the regular month leapMonth + 1 (flag cleared).
        if (daysDiff == 0 && leapMonth > 0 && m == (leapMonth + 1)) {
            if (isLeapMonth) {
                isLeapMonth = false;
            } else {
                isLeapMonth = true;
                m--;
            }
        }
        // A negative remainder means the last month overshot: it is added back and the month
        // stepped back, so the day becomes 1 + remainder.
        if (daysDiff < 0) {
            daysDiff += daysInMonth;
            m--;
        }
        result[1] = m;
        result[2] = 1 + daysDiff;
        result[3] = isLeapMonth ? 1 : 0;
        return result;
    }

    public static int getLeapMonth(int year) {
        int[] lunarTable = LunarCalendar2.getLunarInfo();
        // The low four bits give the leap month's number, 0 for none; 15 is also read as none.
        int info = lunarTable[clampYear(year) - 1900] & 15;
        return info == 15 ? 0 : info;
    }

    /**
     * Example: year 2020, month 3 gives y = 2021 % 5 = 1, so the index is 0 * 12 + 4 / 2 = 2.
     */
    public static int getSixtyCycleIndex(int year, int month) {
        int y = (year + 1) % 5;
        if (y <= 0) {
            y = 5;
        }
        return ((y - 1) * 12) + ((month + 1) / 2);
    }

    /**
     * Uses the lunar year, so dates before the lunar new year count toward the previous year.
     * Example: lunar year 2020 gives 156, which getGanzhi turns into 庚子 (156 % 10 = 6, 156 % 12 =
     * 0).
     */
    public static int getYearIndex(int year, int month, int day) {
        int safeMonth = month < 0 ? 0 : month;
        int safeDay = day < 1 ? 1 : day;
        int[] lunar = solarToLunar(year, safeMonth, safeDay);
        return lunar != null ? ((lunar[0] - 1900) + 36) : ((year - 1900) + 36);
    }

    public static String formatLunarYear(int[] lunarDate) {
        if (lunarDate == null || lunarDate.length < 4 || lunarDate[1] < 1) {
            return "";
        }
        int year = lunarDate[0];
        int month = lunarDate[1];
        boolean isLeap = lunarDate[3] == 1;
        if (isLeap) {
            return year + "年农历" + "闰" + MONTH_NAMES[(month - 1) % 12] + "月";
        }
        return year + "年农历" + MONTH_NAMES[(month - 1) % 12] + "月";
    }

    /**
     * Months since January 1900 plus 12, plus one once the day reaches the month's first solar
     * term. Example: if January 1900's first term is on day 6, days 1 to 5 give 12 and day 6
     * onward gives 13.
     */
    public static int getLunarMonthIndex(int year, int month, int day) {
        int adjMonth = (month < 0) ? 0 : month;
        int adjDay = (day < 1) ? 1 : day;
        int baseIndex = (((year - 1900) * 12) + adjMonth) + 12;
        return adjDay >= getSolarTermDay(year, adjMonth * 2) ? baseIndex + 1 : baseIndex;
    }

    public static String getGanzhi(int index) {
        int adjIndex = index < 0 ? 0 : index;
        return HEAVENLY_STEMS[adjIndex % 10] + EARTHLY_BRANCHES[adjIndex % 12];
    }

    /**
     * Returns the year's terms in calendar order, stopping at maxCount; a maxCount of zero or
     * below still yields one entry, because the check follows the first add.
     */
    public static List<DateInfo> getTermsOfYear(int year, int maxCount) {
        List<DateInfo> terms = new ArrayList<>();
        int count = 0;
        for (int m = 0; m < 12; m++) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, m, getSolarTermDay(year, m * 2));
            DateInfo info = new DateInfo();
            info.setCalendar(cal);
            info.setLabel(SOLAR_TERMS[m * 2]);
            info.setIndex(SOLAR_TERM_IDS[m * 2]);
            terms.add(info);
            count++;
            if (count >= maxCount) {
                return terms;
            }
            Calendar cal2 = Calendar.getInstance();
            cal2.set(year, m, getSolarTermDay(year, (m * 2) + 1));
            DateInfo info2 = new DateInfo();
            info2.setCalendar(cal2);
            info2.setLabel(SOLAR_TERMS[(m * 2) + 1]);
            info2.setIndex(SOLAR_TERM_IDS[(m * 2) + 1]);
            terms.add(info2);
            count++;
            if (count >= maxCount) {
                return terms;
            }
        }
        return terms;
    }

    /**
     * Returns the day of month of term termIndex in year, preferring a 24-entry array stored under
     * "y" + year and otherwise computing from the offsets.
     */
    private static int getSolarTermDay(int year, int termIndex) {
        String key = "y" + year;
        int[] customDays = (int[]) LunarCalendar2.getSolarTermDays().get(key);
        if (customDays != null && customDays.length == 24) {
            return (termIndex < 0 || termIndex > customDays.length) ? 1 : customDays[termIndex];
        }
        if (termIndex < 0 || termIndex > SOLAR_TERM_OFFSETS.length) {
            return 1;
        }
        // offsets are minutes from the 1900 base, plus one tropical year per year
        long offsetMs = (long) ((SOLAR_TERM_OFFSETS[termIndex] * 60000L) + (3.15569259747E10 * (year - 1900)));
        // The base instant is 6 January 1900, 02:05 UTC; the day is read in UTC too. Example:
        // termIndex 0 in 1900 adds nothing and gives day 6.
        long baseMs = toMillis(1900, 0, 6, 2, 5, 0) + offsetMs;
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(baseMs);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int toJulianDay(int year, int month, int day) {
        int safeMonth = month < 0 ? 0 : month;
        int safeDay = day < 1 ? 1 : day;
        long ms = toMillis(year, safeMonth, safeDay, 0, 0, 0);
        // Dividing the UTC midnight's millis by one day gives whole days since the epoch, to which
        // the fixed constants are added.
        return (int) (10 + 25567 + (ms / 86400000));
    }

    public static String getHeavenlyStem(int index) {
        int adjIndex = index < 0 ? 0 : index;
        return HEAVENLY_STEMS[adjIndex % 10];
    }

    public static String getEarthlyBranch(int index) {
        int adjIndex = index < 0 ? 0 : index;
        return EARTHLY_BRANCHES[adjIndex % 12];
    }

    /**
     * Month is 0-based; returns empty when the day matches neither of the month's two terms.
     */
    public static String getTermName(int year, int month, int day) {
        if (month < 0 || month >= 12) {
            return "";
        }
        if (getSolarTermDay(year, month * 2) == day) {
            return SOLAR_TERMS[month * 2];
        }
        return getSolarTermDay(year, (month * 2) + 1) == day ? SOLAR_TERMS[(month * 2) + 1] : "";
    }

    private static long toMillisUtc(int year, int month, int day) {
        return toMillis(year, month, day, 0, 0, 0);
    }

    public static String getZodiacAnimal(int year) {
        int adjYear = year < 4 ? 4 : year;
        // Example: 2020 gives 2016 % 12 = 0, the first entry 鼠; years below 4 are treated as 4.
        return ZODIAC_ANIMALS[(adjYear - 4) % 12];
    }

    public static String getTermNameById(int termId) {
        for (int i = 0; i < SOLAR_TERM_IDS.length; i++) {
            if (SOLAR_TERM_IDS[i] == termId) {
                return SOLAR_TERMS[i];
            }
        }
        return null;
    }

    /**
     * Tens come from DECADE_NAMES and units from DAY_NAMES; 10, 20 and 30 are spelled out because
     * the units entry for 0 does not fit there. Example: 1 gives 初一 and 21 gives 廿一.
     */
    public static String formatDay(int day) {
        if (day < 0) {
            return "";
        }
        switch (day) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DECADE_NAMES[((int) Math.floor(day / 10.0)) % 5] + DAY_NAMES[day % 10];
        }
    }

    public static boolean isTermId(int termId) {
        for (int id : SOLAR_TERM_IDS) {
            if (id == termId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps lookups at index year - 1900 within the years 1900 to 2099.
     */
    private static int clampYear(int year) {
        if (year < 1900) {
            return 1900;
        }
        return year > 2099 ? 2099 : year;
    }
}
