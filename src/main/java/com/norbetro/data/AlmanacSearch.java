/*
 * Finds the days whose daily almanac text (the good-day or the avoid-day entry) contains a query
 * string. searchMonths moves a calendar forward one month at a time and hands a clone of it to
 * searchDays. searchDays walks every day of that solar or lunar month and turns each date into a
 * month index (0..11) and a day index (0..59). It looks up the two-string entry for that pair in a
 * static cache, or in HuangliStore when the cache has no entry, and wraps each matching date in a
 * SelectionState. initCache must run first for the cache to be used.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norbetro.huangli.HuangliStore;
import com.norbetro.lunar.LunarCalendar;
import com.norbetro.model.SelectionState;
import com.norbetro.util.CalendarUtil;
import com.norbetro.view.DatePickerDialog.CalendarType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlmanacSearch {
    /**
     * 每日的宜忌可以解析成几个大条,这里是清单
     */
    public static final String avoidList[] = new String[] {
            "嫁娶", "会亲友", "理发", "求医", "交易",
            "动土", "祭祀", "安葬"};

    public static final String goodList[] = new String[] {
            "嫁娶", "纳采", "纳婿", "安床",
            "会亲友", "出行", "扫舍", "入学",
            "理发", "习艺", "伐木", "栽种",
            "求医", "探病", "针灸", "移徙"};

    public static final String goodBusiness[] = new String[] {
            "开市", "出货财", "赴任", "订盟",
            "纳财", "立券", "交易", "置产"};

    public static final String goodBuild[] = new String[] {
            "搬家", "盖屋", "开渠", "动土",
            "作灶", "造仓", "作梁", "上梁",
            "补垣", "掘井"};

    public static final String goodFuneral[] = new String[] {
            "祭祀", "求嗣", "开光", "祈福", "入殓",
            "安葬", "安香", "除服", "修坟", "行丧"};

    /**
     * Keyed by monthIndex*100 + dayIndex, so month 3 with day 5 becomes key 305; the factor 100
     * keeps all 12×60 keys distinct. It stays empty until initCache runs.
     */
    private static SparseArray<String[]> cache = new SparseArray<String[]>();

    /**
     * Moves the caller's calendar forward by monthCount months. Each month's list comes from its
     * own searchDays call, so in the combined result the first match of every month is checked and
     * each count is that month's count. It returns an empty list for a null calendar or a
     * monthCount of zero or less.
     */
    public static List<SelectionState> searchMonths(Context context, Calendar calendar, int monthCount, String query, boolean isAvoid, CalendarType type) {
        List<SelectionState> results = new ArrayList<SelectionState>();

        if(calendar != null) {
            for (int i = 0; i < monthCount; i++) {
                // searchDays resets the day and then adds days to the calendar it gets, so it is
                // given a clone and this loop keeps its own month stepping.
                List<SelectionState> days = searchDays(context, (Calendar)calendar.clone(), query, isAvoid, type);
                if(days != null && days.size() != 0) {
                    results.addAll(days);
                }
                calendar.add(Calendar.MONTH, 1);
            }

        }

        return results;
    }

    /**
     * Returns null for a null context or calendar, an empty query, a year outside 1901..2099, or a
     * month before the current month; otherwise it returns a list, which may be empty.
     */
    public static List<SelectionState> searchDays(Context context, Calendar calendar, String query, boolean isAvoid, CalendarType type) {
        if(context != null && calendar != null && !TextUtils.isEmpty(query)) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar now = Calendar.getInstance();

            if(year < 1901 || year > 2099) {
                return null;
            }

            // Only the year and month are compared, so a date earlier in the current month still
            // searches the whole month, past days included.
            if(year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH))) {
                return null;
            }

            List<SelectionState>results = new ArrayList<SelectionState>();

            int total;
            if(type == CalendarType.SOLAR) {
                total = LunarCalendar.daysInMonth(year, month);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else {
                // The lunar branch uses items[0] and items[1] as the lunar year and month and
                // items[3]==1 as a leap flag. It restarts at the solar date of lunar day 1 and
                // loops over that month's length.
                int[] items = LunarCalendar.solarToLunar(year, month, day);
                calendar = LunarCalendar.solarFromLunar(items[0], items[1], 1, items[3] == 1);
                total = items[3] == 1 ? LunarCalendar.getLeapMonthDays(items[0]) : LunarCalendar.lunarMonthDays(items[0], items[1]);
            }

            for (int i = 0; i < total; i++) {
                int cY = calendar.get(Calendar.YEAR);
                int cM = calendar.get(Calendar.MONTH);
                int cD = calendar.get(Calendar.DAY_OF_MONTH);

                int monthWithLeap = LunarCalendar.getLunarMonthIndex(cY, cM, cD);
                int julianDay = LunarCalendar.toJulianDay(cY, cM, cD);
                // Example: julianDay 2460000 and monthWithLeap 5 give 2460000 - 3 = 2459997, so
                // monthObj is 2459997 % 12 = 9 and dayObj is 2460000 % 60 = 0.
                int monthIndex = julianDay - (monthWithLeap -2)%12;
                int monthObj = monthIndex%12;
                int dayObj = julianDay%60;


                String[] cObj = getCachedEntry(monthObj, dayObj);
                if(cObj == null) {
                    cObj = HuangliStore.getYiJi(context, monthObj, dayObj);
                }
                // Index 0 holds the avoid text and index 1 the good text. The match is a substring
                // test, so a query also hits any longer entry that contains it.
                String strObj = cObj == null ? null : isAvoid ? cObj[0] : cObj[1];
                if(!TextUtils.isEmpty(strObj) && strObj.contains(query)) {
                    SelectionState ss = new SelectionState();
                    Calendar one = (Calendar) calendar.clone();
                    ss.setDate(one);
                    // A negative day count (a past day in the current month) leaves the index
                    // unset.
                    int diff = (int) CalendarUtil.getDaysBetween(now.getTimeInMillis(), one.getTimeInMillis());
                    if(diff >= 0) {
                        ss.setIndex(diff);
                    }

                    results.add(ss);
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            for (int i = 0; i < results.size(); i++) {
                SelectionState ss = results.get(i);
                if(i == 0) {
                    ss.setChecked(true);
                }
                ss.setCount(results.size());
                results.set(i, ss);
            }

            return results;
        }

        return null;
    }

    /**
     * Fills the cache only while it is empty, with 720 store lookups. Null results are stored as
     * they come, and searchDays then falls back to the store.
     */
    public static void initCache(Context context) {
        if(cache.size() == 0) {
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 60; j++) {
                    cache.put(i*100+j, HuangliStore.getYiJi(context, i, j));
                }
            }
        }
    }

    public static String[] getCachedEntry(int i, int j) {
        // Only upper bounds are checked. A key with no entry, or any call while the cache is
        // empty, returns null.
        if(i <= 11 && j <= 59 && cache != null && cache.size() != 0) {
            try {
                return cache.get(i*100+j);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
