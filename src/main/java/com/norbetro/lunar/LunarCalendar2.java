package com.norbetro.lunar;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.util.JsonUtils;
import com.norbetro.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The lunar year table and the solar-term days that LunarCalendar reads, with the updates the
 * server sends for them, and the Calendar forms of the conversions.
 * <p>
 * Each lunar year 1900..2100 is one entry of LUNAR_INFO, read at index year - 1900: bits 15..4
 * flag the 30-day months 1..12, the low four bits hold the leap month (0 or 15 for none). A leap
 * month has 30 days when the low four bits of the next year's entry are 15, else 29.
 * <p>
 * SOLAR_TERM_DAYS holds one string per solar year 1900..2100, one digit per term in the order of
 * LunarCalendar (小寒 first): the day of month for the even terms, the day minus 15 for the odd
 * ones, by Beijing time.
 */
public class LunarCalendar2 {
    /**
     * These preference keys hold the stored updates. Renaming one orphans what devices have
     * already saved.
     */
    private static final String SP_LUNAR_DATA_KEY = "sp_lunar_data_key";
    private static final String SP_LUNAR_VERSION_KEY = "sp_lunar_version_key";
    private static final String SP_SOLAR_TERMS_DATA_KEY = "sp_solar_terms_data_key";
    private static final String SP_SOLAR_TERMS_VERSION_KEY = "sp_solar_terms_version_key";

    /**
     * Both bounds are inclusive, giving 201 years. Both tables must hold exactly that many
     * entries.
     */
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    /**
     * Exactly 201 entries, index year - 1900. reloadLunarData writes every index up to 2100, so a
     * shorter table throws.
     */
    private static final int[] LUNAR_INFO = new int[]{
            0x4bd8, 0x4ae0, 0xa570, 0x54d5, 0xd260, 0xd950, 0x6554, 0x56af, 0x9ad0, 0x55d2, 
            0x4ae0, 0xa5b6, 0xa4d0, 0xd250, 0xd255, 0xb54f, 0xd6a0, 0xada2, 0x95b0, 0x4977, 
            0x497f, 0xa4b0, 0xb4b5, 0x6a50, 0x6d40, 0xab54, 0x2b6f, 0x9570, 0x52f2, 0x4970, 
            0x6566, 0xd4a0, 0xea50, 0x6a95, 0x5adf, 0x2b60, 0x86e3, 0x92ef, 0xc8d7, 0xc95f, 
            0xd4a0, 0xd8a6, 0xb55f, 0x56a0, 0xa5b4, 0x25df, 0x92d0, 0xd2b2, 0xa950, 0xb557, 
            0x6ca0, 0xb550, 0x5355, 0x4daf, 0xa5b0, 0x4573, 0x52bf, 0xa9a8, 0xe950, 0x6aa0, 
            0xaea6, 0xab50, 0x4b60, 0xaae4, 0xa570, 0x5260, 0xf263, 0xd950, 0x5b57, 0x56a0, 
            0x96d0, 0x4dd5, 0x4ad0, 0xa4d0, 0xd4d4, 0xd250, 0xd558, 0xb540, 0xb6a0, 0x95a6, 
            0x95bf, 0x49b0, 0xa974, 0xa4b0, 0xb27a, 0x6a50, 0x6d40, 0xaf46, 0xab60, 0x9570, 
            0x4af5, 0x4970, 0x64b0, 0x74a3, 0xea50, 0x6b58, 0x5ac0, 0xab60, 0x96d5, 0x92e0, 
            0xc960, 0xd954, 0xd4a0, 0xda50, 0x7552, 0x56a0, 0xabb7, 0x25d0, 0x92d0, 0xcab5, 
            0xa950, 0xb4a0, 0xbaa4, 0xad50, 0x55d9, 0x4ba0, 0xa5b0, 0x5176, 0x52bf, 0xa930, 
            0x7954, 0x6aa0, 0xad50, 0x5b52, 0x4b60, 0xa6e6, 0xa4e0, 0xd260, 0xea65, 0xd530, 
            0x5aa0, 0x76a3, 0x96d0, 0x4afb, 0x4ad0, 0xa4d0, 0xd0b6, 0xd25f, 0xd520, 0xdd45, 
            0xb5a0, 0x56d0, 0x55b2, 0x49b0, 0xa577, 0xa4b0, 0xaa50, 0xb255, 0x6d2f, 0xada0, 
            0x4b63, 0x937f, 0x49f8, 0x4970, 0x64b0, 0x68a6, 0xea5f, 0x6b20, 0xa6c4, 0xaaef, 
            0x92e0, 0xd2e3, 0xc960, 0xd557, 0xd4a0, 0xda50, 0x5d55, 0x56a0, 0xa6d0, 0x55d4, 
            0x52d0, 0xa9b8, 0xa950, 0xb4a0, 0xb6a6, 0xad50, 0x55a0, 0xaba4, 0xa5b0, 0x52b0, 
            0xb273, 0x6930, 0x7337, 0x6aa0, 0xad50, 0x4b55, 0x4b6f, 0xa570, 0x54e4, 0xd160, 
            0xe968, 0xd520, 0xdaa0, 0x6aa6, 0x56df, 0x4ae0, 0xa9d4, 0xa2d0, 0xd150, 0xf252, 
            0xd520
    };

    /**
     * Every row must have exactly 24 digits, and row i is year 1900 + i. buildSolarTermDays reads
     * them without checks.
     */
    private static final String[] SOLAR_TERM_DAYS = new String[]{
            "654466556667788888998877", "664466566767888989998887", "665466666777898989998888", "665577667777899999998888", // 1900
            "765566556667788888998877", "664466566767888989998887", "665466666767898989998888", "665577667777899999998888", // 1904
            "765566556667788888998877", "664466566767888989998887", "665466666767898989998888", "665577667777899999998888", // 1908
            "765566556667788888998777", "654466566767888988998887", "664466566767898989998888", "665567666777898999998888", // 1912
            "665566556667788888898777", "654466566667888988998887", "664466566767898989998887", "665567666777898999998888", // 1916
            "665566556667788888898777", "654466556667888988998877", "664466566767898989998887", "665466666777898999998888", // 1920
            "665566556667788888898777", "654466556667888988998877", "664466566767888989998887", "665466666777898999998888", // 1924
            "665566556667788888887777", "654466556667788888998877", "664466566767888989998887", "665466666777898989998888", // 1928
            "665566556666788888887777", "654466556667788888998877", "664466566767888989998887", "665466666767898989998888", // 1932
            "665566556666788888887777", "654466556667788888998877", "664466566767888989998887", "665466666767898989998888", // 1936
            "665566556666788888887777", "654466556667788888998877", "664466566767888989998887", "665466666767898989998888", // 1940
            "665566555666788888887777", "654466556667788888898777", "654466566767888988998887", "664466566767898989998888", // 1944
            "665556555666787888887777", "554466556667788888898777", "654466556667888988998887", "664466566767898989998888", // 1948
            "665556555666787888887777", "554466556667788888898777", "654466556667888988998877", "664466566767888989998887", // 1952
            "665555555666787888887777", "554466556667788888898777", "654466556667788888998877", "664466566767888989998887", // 1956
            "665455555666787878887777", "554466556666788888887777", "654466556667788888998877", "664466566767888989998887", // 1960
            "665455555666787878887777", "554466556666788888887777", "654466556667788888998877", "664466566767888989998887", // 1964
            "665455555656787878887777", "554466556666788888887777", "654466556667788888998877", "664466566767888989998887", // 1968
            "665455555656787878887777", "554466555666788888887777", "654466556667788888998877", "664466566767888988998887", // 1972
            "665455455656787878887777", "554466555666787888887777", "654466556667788888898877", "654466566667888988998887", // 1976
            "665455455656787878887777", "554466555666787888887777", "654466556667788888898777", "654466556667888988998887", // 1980
            "664455455656777878887777", "554456555666787888887777", "554466556667788888898777", "654466556667788988998877", // 1984
            "664455455656777878887776", "554455555666787878887777", "554466556666788888898777", "654466556667788888998877", // 1988
            "664455455656777878887776", "554355555666787878887777", "554466556666788888887777", "654466556667788888998877", // 1992
            "664455455656777878887776", "554355555656787878887777", "554466556666788888887777", "654466556667788888998877", // 1996
            "664455455656777878887776", "554355555656787878887777", "554466556666788888887777", "654466556667788888998877", // 2000
            "664455455656777878887776", "554355555656787878887777", "554466555666787888887777", "654466556667788888998877", // 2004
            "664455455656777877887776", "554355455656787878887777", "554466555666787888887777", "654466556667788888898877", // 2008
            "664455455556777877887776", "554355455656777878887777", "554466555666787888887777", "654466556667788888898777", // 2012
            "654455445556777877887776", "553355455656777878887777", "554456555666787888887777", "554466556666788888898777", // 2016
            "654455445556677777887776", "553355455656777878887776", "554455555666787878887777", "554466556666788888898777", // 2020
            "654455445556677777887766", "553355455656777878887776", "554355555656787878887777", "554466556666788888887777", // 2024
            "654455445556677777887766", "553355455656777878887776", "554355555656787878887777", "554466556666788888887777", // 2028
            "654455445556677777887766", "553355455656777878887776", "554355555656787878887777", "554466555666787888887777", // 2032
            "654455445556677777887766", "553355455656777878887776", "554355555656787878887777", "554466555666787888887777", // 2036
            "654455445556677777887766", "553355455556777877887776", "554355455656787878887777", "554466555666787888887777", // 2040
            "654455445556677777787766", "553355445556777877887776", "554355455656777878887777", "554466555666787888887777", // 2044
            "654455445555677777787666", "543355445556677777887776", "553355455656777878887777", "554455555666787878887777", // 2048
            "554455445555677777787666", "543355445556677777887776", "553355455656777878887777", "554455555656787878887777", // 2052
            "554455445555677777787666", "543355445556677777887766", "553355455656777878887776", "554455555656787878887777", // 2056
            "554455445555677777776666", "543355445556677777887766", "553355455656777878887776", "554355555656787878887777", // 2060
            "554455445555677777776666", "543355445556677777887766", "553355455656777878887776", "554355555656787878887777", // 2064
            "554455444555676777776666", "543355445556677777887766", "553355455556777877887776", "554355555656787878887777", // 2068
            "554455444555676777776666", "543355445556677777787766", "553355455556777877887776", "554355455656777878887777", // 2072
            "554455444555676777776666", "543355445556677777787766", "553355445556677877887776", "554355455656777878887777", // 2076
            "554455444555676777776666", "543355445555677777787666", "553355445556677777887776", "553355455656777878887777", // 2080
            "554444444555676767776666", "443355445555677777787666", "543355445556677777887776", "553355455656777878887777", // 2084
            "554444444545676767776666", "443355445555677777787666", "543355445556677777887766", "553355455656777878887776", // 2088
            "554444444545676767776666", "443355445555677777776666", "543355445556677777887766", "553355455656777878887776", // 2092
            "554344444545676767776666", "443355445555676777776666", "543355445556677777887766", "553355455656777878887776", // 2096
            "554355555656787878887777" // 2100
    };

    /**
     * A copy, so that reloads never write into the built-in table. Volatile, so other threads see
     * a reload's new array. Callers get this live array and must not write into it.
     */
    private static volatile int[] lunarInfo = LUNAR_INFO.clone();
    /**
     * Built-in data only until reloadLunarData applies the stored updates.
     */
    private static volatile Map<String, int[]> solarTermDays = buildSolarTermDays();

    public static int[] getLunarInfo() {
        return lunarInfo;
    }

    /**
     * Keyed "y" + year, each value the 24 term days of that year.
     */
    public static Map<String, int[]> getSolarTermDays() {
        // This is the live map, not a copy. It is swapped whole on reload, so a caller holding it
        // keeps the old data.
        return solarTermDays;
    }

    private static Map<String, int[]> buildSolarTermDays() {
        Map<String, int[]> map = new HashMap<>();
        for (int i = 0; i < SOLAR_TERM_DAYS.length; i++) {
            String row = SOLAR_TERM_DAYS[i];
            int[] days = new int[24];
            for (int k = 0; k < 24; k++) {
                int digit = row.charAt(k) - '0';
                // Each digit counts twice, once per term in a pair. With row "65..", 小寒 falls on
                // the 6th and 大寒 on 5 + 15 = the 20th.
                days[k] = (k % 2 == 0) ? digit : digit + 15;
            }
            // The "y" + year key form must match the keys reloadLunarData puts.
            map.put("y" + (FIRST_YEAR + i), days);
        }
        return map;
    }

    /**
     * {lunar year, lunar month (1-based), lunar day, 1 for a leap month else 0} of the calendar's
     * solar date.
     */
    public static int[] solarToLunar(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // Calendar.MONTH is 0-based and is passed on unchanged.
        return LunarCalendar.solarToLunar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The solar term that falls on the calendar's day, or "" when there is none.
     */
    public static String getTermNameOf(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return LunarCalendar.getTermName(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getLunarVersion(Context context) {
        // Stays "0.0" until an update has been stored.
        return PrefsHelper.getString(context, SP_LUNAR_VERSION_KEY, "0.0");
    }

    public static String getSolarTermsVersion(Context context) {
        return PrefsHelper.getString(context, SP_SOLAR_TERMS_VERSION_KEY, "0.0");
    }

    /**
     * Stores the server's lunar years, {"ver": "...", "data": [{"year": 2031, "info": 19240}]},
     * "info" in the layout of LUNAR_INFO. Years outside 1900..2100 are skipped. Returns true when
     * at least one year was stored; reloadLunarData applies them.
     */
    public static boolean updateLunarFromJson(Context context, JSONObject object) {
        if (context == null || object == null) {
            return false;
        }
        String version = JsonUtils.getString(object, "ver");
        JSONArray data = JsonUtils.getJsonArray(object, "data");
        // A missing version or an empty list stores nothing and leaves the version as it was.
        if (TextUtils.isEmpty(version) || data == null || data.length() <= 0) {
            return false;
        }
        // Merges into earlier updates: years absent here keep their stored values, and years
        // present here overwrite them.
        JSONObject stored = readStored(context, SP_LUNAR_DATA_KEY);
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = JsonUtils.getJsonObjectAt(data, i);
            if (item == null || !item.has("year") || !item.has("info")) {
                continue;
            }
            int year = JsonUtils.getInt(item, "year");
            int info = JsonUtils.getInt(item, "info");
            // Values must fit the 16-bit table layout. A bad entry is skipped rather than failing
            // the whole update.
            if (year < FIRST_YEAR || year > LAST_YEAR || info < 0 || info > 0xffff) {
                continue;
            }
            JsonUtils.putInt(stored, String.valueOf(year), info);
            count++;
        }
        // When every entry was skipped, neither the data nor the version is written.
        if (count <= 0) {
            return false;
        }
        PrefsHelper.putString(context, SP_LUNAR_DATA_KEY, stored.toString());
        // Written after the data, so the version never advances without the data it belongs to.
        PrefsHelper.putString(context, SP_LUNAR_VERSION_KEY, version);
        return true;
    }

    /**
     * Stores the server's term days, {"ver": "...", "data": [{"year": 2031, "days": [24 days]}]},
     * the days in the order of LunarCalendar's terms. Entries without 24 days are skipped.
     */
    public static boolean updateSolarTermsFromJson(Context context, JSONObject object) {
        if (context == null || object == null) {
            return false;
        }
        String version = JsonUtils.getString(object, "ver");
        JSONArray data = JsonUtils.getJsonArray(object, "data");
        if (TextUtils.isEmpty(version) || data == null || data.length() <= 0) {
            return false;
        }
        JSONObject stored = readStored(context, SP_SOLAR_TERMS_DATA_KEY);
        int count = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = JsonUtils.getJsonObjectAt(data, i);
            if (item == null || !item.has("year")) {
                continue;
            }
            int year = JsonUtils.getInt(item, "year");
            int[] days = JsonUtils.toIntArray(JsonUtils.getJsonArray(item, "days"));
            // Only year > 0 is checked, not 1900..2100, so stored term years may lie outside the
            // built-in range. Days are full days of the month (1..31), not the digit-plus-15 form
            // of SOLAR_TERM_DAYS.
            if (year <= 0 || days == null || days.length != 24 || !isValidTermDays(days)) {
                continue;
            }
            // The raw JSON array is stored, and reloadLunarData parses it again.
            JsonUtils.putObject(stored, String.valueOf(year), JsonUtils.getJsonArray(item, "days"));
            count++;
        }
        if (count <= 0) {
            return false;
        }
        PrefsHelper.putString(context, SP_SOLAR_TERMS_DATA_KEY, stored.toString());
        PrefsHelper.putString(context, SP_SOLAR_TERMS_VERSION_KEY, version);
        return true;
    }

    private static boolean isValidTermDays(int[] days) {
        for (int day : days) {
            if (day < 1 || day > 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the table and the term days from the built-in data and the stored updates.
     */
    public static synchronized void reloadLunarData(Context context) {
        if (context == null) {
            return;
        }
        // Each reload starts again from the built-in data, so clearing the stored updates restores
        // it.
        int[] info = LUNAR_INFO.clone();
        JSONObject lunar = readStored(context, SP_LUNAR_DATA_KEY);
        for (int year = FIRST_YEAR; year <= LAST_YEAR; year++) {
            String key = String.valueOf(year);
            if (lunar.has(key)) {
                // Applied without a range check here; the check happened when the value was
                // stored.
                info[year - FIRST_YEAR] = JsonUtils.getInt(lunar, key);
            }
        }
        Map<String, int[]> terms = buildSolarTermDays();
        JSONObject stored = readStored(context, SP_SOLAR_TERMS_DATA_KEY);
        JSONArray names = stored.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String key = JsonUtils.getStringAt(names, i);
                int[] days = JsonUtils.toIntArray(JsonUtils.getJsonArray(stored, key));
                if (days != null && days.length == 24) {
                    // Stored years replace built-in ones, and may add years the built-in table
                    // lacks.
                    terms.put("y" + key, days);
                }
            }
        }
        lunarInfo = info;
        solarTermDays = terms;
    }

    /**
     * Missing or unparsable stored JSON counts as empty. The next update then stores only its own
     * entries.
     */
    private static JSONObject readStored(Context context, String key) {
        String json = PrefsHelper.getString(context, key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
