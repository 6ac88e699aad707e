package com.norbetro.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date arithmetic of the month pages (1901-02 .. 2099-12), day keys, week names, and the small
 * helpers that open screens and links.
 */
public class CalendarUtil {

    /**
     * A fixed 24 hours; getDaysBetween rounds its result because real days can last 23 or 25
     * hours.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final int FIRST_YEAR = 1901;
    /**
     * Calendar months count from 0, so FEBRUARY is 1 and DECEMBER is 11.
     */
    private static final int FIRST_MONTH = Calendar.FEBRUARY;
    private static final int LAST_YEAR = 2099;
    private static final int LAST_MONTH = Calendar.DECEMBER;

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** The first day the almanac covers, 1901-02-19 00:00. */
    public static final Calendar rangeStart = createCalendar();
    /** The last moment the almanac covers, 2099-12-31 23:59:59.999. */
    public static final Calendar rangeEnd = createCalendar();

    static {
        // rangeStart starts cleared, so this is 00:00 on the 19th. The month pages begin on the
        // 1st of the same month.
        rangeStart.set(FIRST_YEAR, Calendar.FEBRUARY, 19);
        rangeEnd.set(LAST_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        // set with seconds leaves milliseconds cleared at 0; setting 999 keeps the whole last
        // second in range.
        rangeEnd.set(Calendar.MILLISECOND, 999);
    }

    /**
     * A calendar with every field cleared, so a later set(year, month, day) gives that day at 00:00.
     */
    public static Calendar createCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        return calendar;
    }

    /** Today at 00:00. */
    public static Calendar getToday() {
        return getDayStart(System.currentTimeMillis());
    }

    private static Calendar getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // HOUR_OF_DAY, not HOUR: HOUR is the 12-hour field and would leave afternoon times at
        // 12:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getDayStartMillis(Calendar calendar) {
        return getDayStart(calendar.getTimeInMillis()).getTimeInMillis();
    }

    /** The time rounded up to the next whole five minutes, seconds dropped. */
    public static long roundUpToFiveMinutes(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        // Already on a five-minute mark with nothing after it: 10:15:00.000 stays, but 10:15:30
        // moves to 10:20.
        boolean exact = c.get(Calendar.SECOND) == 0 && c.get(Calendar.MILLISECOND) == 0
                && c.get(Calendar.MINUTE) % 5 == 0;
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!exact) {
            // 12:03 adds 2 to give 12:05, and 12:58 adds 2 and rolls over to 13:00.
            c.add(Calendar.MINUTE, 5 - c.get(Calendar.MINUTE) % 5);
        }
        return c.getTimeInMillis();
    }

    /** False when either side is null. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        // Each side is read in its own calendar's zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return isSameDay(ca, cb);
    }

    /** False when either side is null. */
    public static boolean isSameMonth(Calendar a, Calendar b) {
        if (a == null || b == null) {
            return false;
        }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * Calendar days from start to end, negative when end is earlier: yesterday at 23:00 to today at
     * 01:00 is 1.
     */
    public static int getDaysBetween(long start, long end) {
        long from = getDayStart(start).getTimeInMillis();
        long to = getDayStart(end).getTimeInMillis();
        // Rounded, so a day of 23 or 25 hours (summer time) still counts as one.
        return (int) Math.round((to - from) / (double) DAY_MILLIS);
    }

    /** Months from the month of start to the month of end, negative when end is earlier. */
    public static int getMonthsBetween(long start, long end) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(start);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(end);
        // Days are ignored: Jan 31 to Feb 1 gives 1, and 2023-11 to 2024-02 gives 1*12 + 1 - 10 =
        // 3.
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }

    /** Index of the date's month among the pages, 1901-02 being 0. */
    public static int getMonthIndex(Calendar calendar) {
        // 2024-03 gives (2024-1901)*12 + 2 - 1 = 1477; months before 1901-02 give negative
        // indexes.
        return (calendar.get(Calendar.YEAR) - FIRST_YEAR) * 12 + calendar.get(Calendar.MONTH) - FIRST_MONTH;
    }

    /** Number of month pages, 1901-02 to 2099-12. */
    public static int getMonthCount() {
        // (2099-1901)*12 + 11 - 1 + 1 = 2387 pages.
        return (LAST_YEAR - FIRST_YEAR) * 12 + LAST_MONTH - FIRST_MONTH + 1;
    }

    /** The first day of the month page at index (see getMonthIndex). */
    public static Calendar getMonthCalendar(int index) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set first, so changing the month and adding months never runs past a month's
        // end.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, FIRST_YEAR);
        calendar.set(Calendar.MONTH, FIRST_MONTH);
        // Index 0 gives 1901-02-01, and index 11 gives 1902-01-01.
        calendar.add(Calendar.MONTH, index);
        return calendar;
    }

    public static boolean isFirstMonth(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == FIRST_YEAR && calendar.get(Calendar.MONTH) == FIRST_MONTH;
    }

    public static boolean isLastMonth(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == LAST_YEAR && calendar.get(Calendar.MONTH) == LAST_MONTH;
    }

    /** Whether the date lies in rangeStart .. rangeEnd. */
    public static boolean isInRange(Calendar calendar) {
        // Both ends are inclusive.
        return !calendar.before(rangeStart) && !calendar.after(rangeEnd);
    }

    /** The first day of the week as the device's locale counts it (Calendar.SUNDAY, MONDAY, ...). */
    public static int getFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    /** The first day of the time's month, at 00:00. */
    public static Calendar getMonthStart(long time) {
        Calendar calendar = getDayStart(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /** The day at 00:00 that starts the week holding time, weeks starting on firstDayOfWeek. */
    public static Calendar getWeekStartDay(long time, int firstDayOfWeek) {
        Calendar calendar = getDayStart(time);
        // Days back to the week start, 0..6. Wednesday (4) with weeks from Monday (2) gives
        // (4-2+7)%7 = 2; the +7 keeps Sunday (1) from Monday at 6 instead of negative.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        calendar.add(Calendar.DATE, -back);
        return calendar;
    }

    /** How many week rows the time's month spans, weeks starting on firstDayOfWeek. */
    public static int getWeeksInMonth(long time, int firstDayOfWeek) {
        Calendar monthStart = getMonthStart(time);
        int lead = (monthStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Blank leading cells plus the days, rounded up to whole rows: a 31-day month starting on
        // Saturday, weeks from Sunday, has lead 6 and (6+31+6)/7 = 6 rows.
        return (lead + days + 6) / 7;
    }

    /** Whether time falls in the current week, weeks starting on firstDayOfWeek. */
    public static boolean isInWeek(long time, int firstDayOfWeek) {
        Calendar weekStart = getWeekStartDay(System.currentTimeMillis(), firstDayOfWeek);
        Calendar nextWeekStart = (Calendar) weekStart.clone();
        nextWeekStart.add(Calendar.DATE, 7);
        // Half-open: the start of next week is excluded.
        return time >= weekStart.getTimeInMillis() && time < nextWeekStart.getTimeInMillis();
    }

    private static int dayOfWeekAt(int column, int firstDayOfWeek) {
        // Column 0 is firstDayOfWeek and the count wraps after Saturday (7). From Monday (2),
        // column 5 is (2-1+5)%7+1 = 7, Saturday, and column 6 is 1, Sunday.
        return (firstDayOfWeek - 1 + column) % 7 + 1;
    }

    /** Whether the header column (0..6) shows Saturday. */
    public static boolean isWeekEndPair(int column, int firstDayOfWeek) {
        return dayOfWeekAt(column, firstDayOfWeek) == Calendar.SATURDAY;
    }

    /** Whether the header column (0..6) shows Sunday. */
    public static boolean isWeekStartPair(int column, int firstDayOfWeek) {
        return dayOfWeekAt(column, firstDayOfWeek) == Calendar.SUNDAY;
    }

    /** "星期一" .. "星期日". */
    public static String getLongWeekName(Calendar calendar) {
        return formatWeekName(calendar, 0);
    }

    /** Style 1 gives the short "周一", any other the long "星期一". */
    public static String formatWeekName(Calendar calendar, int style) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 holds Sunday's name.
        String name = WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        return (style == 1 ? "周" : "星期") + name;
    }

    /** Night is before 06:00 and from 18:00 on; only today can be at night, other days are not. */
    public static boolean isNightTime(Calendar date) {
        Calendar now = Calendar.getInstance();
        // The hour comes from now, not from date.
        if (!isSameDay(date, now)) {
            return false;
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        return hour < 6 || hour >= 18;
    }

    /** year * 10000 + month * 100 + day, month counted from 1. */
    public static int getDateKey(int year, int month, int day) {
        // 2024-03-05 gives 20240305; month must already count from 1.
        return year * 10000 + month * 100 + day;
    }

    /** The date as yyyyMMdd, so later days give larger numbers. */
    public static int toDateInt(Calendar calendar) {
        // MONTH counts from 0, hence the +1.
        return getDateKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Key of a month and day in a solar (lunar 0) or lunar (lunar 1) calendar. */
    public static int makeDateInt(int month, int day, int lunar) {
        // Lunar 8-15 gives 10815 and solar 8-15 gives 815, so the two kinds of key never collide.
        return lunar * 10000 + month * 100 + day;
    }

    /** "yyyy-M-d" (also "yyyy-MM-dd") at 00:00, or null when empty or not a date. */
    public static Calendar parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // M and d accept one or two digits. Parsing is lenient, so a day past the month's end
            // rolls into the next month.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /** A time the server sends in seconds since 1970, or null when empty or not a number. */
    public static Calendar parseTimestamp(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Seconds become milliseconds, so 1700000000 becomes 1700000000000; surrounding spaces
            // are allowed.
            calendar.setTimeInMillis(Long.parseLong(seconds.trim()) * 1000L);
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Starts the activity with the extras, each under its own type (String, Integer, Long,
     * Boolean) so that the screen reads it back with getStringExtra, getIntExtra, ....
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, HashMap<String, Object> extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                // Values of any other type, and null values, are left out of the intent.
                Object value = entry.getValue();
                if (value instanceof String) {
                    intent.putExtra(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (Boolean) value);
                }
            }
        }
        startActivity(context, intent);
    }

    public static void startActivityByClass(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the link (an app route such as com.norbetro://task/android, or any other URI). */
    public static void openUri(Context context, Uri uri) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Whether the link is not a web address (another app's scheme). */
    public static boolean isNotUrl(String url) {
        // Null counts as not a URL.
        return !isHttpUrl(url);
    }

    /**
     * Opens the group page that the key links to; false when no app takes it (a blank key included).
     */
    public static boolean openQrScanner(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
        if (!canHandleIntent(activity, intent)) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static boolean containsName(List<String> names, String name) {
        return names.contains(name);
    }

    /** Removes the entries equal to item (all of them, or only the first when all is false). */
    public static <T> void removeSame(List<T> list, T item, boolean all) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            // List entries must be non-null; a match is decided by the entry's equals.
            if (iterator.next().equals(item)) {
                iterator.remove();
                if (!all) {
                    return;
                }
            }
        }
    }

    /** The text of an HTML snippet, tags dropped; "" for none. */
    public static String formatText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString();
    }

    /** The UTF-8 bytes of text XORed with the key's bytes in turn, as Base64. */
    public static String xorEncode(String text, String key) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] data = text.getBytes(utf8);
        byte[] k = key.getBytes(utf8);
        // The key repeats: byte i uses key byte i % length. The length check keeps an empty key
        // from dividing by zero. Encoding the Base64-decoded result again with the same key gives
        // back the original bytes.
        for (int i = 0; i < data.length && k.length > 0; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static int countNonAsciiChars(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units above 127, so a character outside the Basic Multilingual Plane
            // counts twice.
            if (text.charAt(i) > 127) {
                count++;
            }
        }
        return count;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        // matches must cover the whole string: 11 digits, the first one 1.
        return number != null && number.matches("1\\d{10}");
    }

    /** "13812345678" becomes "138****5678"; other text is returned as it is. */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters; any 11-character text is masked, digits or not.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Whether the device reports itself as low on memory. */
    public static boolean isSlowDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
