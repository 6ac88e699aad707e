/*
 * Fetches calendar data updates from a server as four request kinds, coded 1, 2, 4 and 5, and
 * feeds each JSON reply into the matching local stores. requestUpdates starts every request. Each
 * request method builds a Volley request, attaches shared device and version fields
 * (addRequestParams for POST, buildUrl for GET query strings) and queues it through
 * DownloadManager2. Replies go to handleUpdateResponse, which routes them by the same type code,
 * and recordUpdateTime then stamps a per-type preference time that isWeekUpdateNeeded reads back.
 * The integer type code is the only link between these switches, so a new kind has to be added to
 * each of them.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbetro.R;
import com.norbetro.huangli.HuangliStore;
import com.norbetro.app.DownloadManager2;
import com.norbetro.city.CityDatabase;
import com.norbetro.city.DbTools;
import com.norbetro.city.DreamDb;
import com.norbetro.festival.FestivalDao;
import com.norbetro.festival.FestivalDao2;
import com.norbetro.holiday.HolidayStore;
import com.norbetro.lunar.LunarCalendar2;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Logger;
import com.norbetro.util.Md5Util;
import com.norbetro.util.PrefsHelper;

import java.util.Calendar;

import org.json.JSONObject;

public class CalendarUpdater {
    /**
     * Hashes a fixed string with MD5, so every request carries the same token, both as a POST
     * parameter and inside GET query strings.
     */
    public static String getToken() {
        return Md5Util.stringMd5("");
    }


    /**
     * Delegates table creation to DbTools; no other method in this class calls it.
     */
    public static void initData(Context context) {
        DbTools.initAllTables(context);
    }

    /**
     * Routes a reply by request type: 1 is day data (holidays, festivals, tools, config), 2 is
     * week data (lunar, solar terms, almanac), 4 is the city and dream databases, and 5 is
     * festival details; other codes do nothing. A null context or response is ignored. Any
     * exception from a store is caught and printed, so a bad payload cannot escape the Volley
     * callback, and stores updated before the exception keep their changes.
     */
    public static void handleUpdateResponse(Context context, int i, JSONObject response) {
        if (context != null && response != null) {
            try {
                switch (i) {
                    case 1:
                        // The server time check runs first and only shows a toast; it does not
                        // block the updates below.
                        checkServerTime(context, JsonUtils.getLong(response, "time"));
                        JSONObject adjustment = JsonUtils.getJsonObject(response, "adjustment");
                        JSONObject festival = JsonUtils.getJsonObject(response, "festival");
                        JSONObject tools = JsonUtils.getJsonObject(response, "tools");
                        JSONObject festivalCommon = JsonUtils.getJsonObject(response, "festivalCommon");
                        JSONObject config = JsonUtils.getJsonObject(response, "config");
                        // All four updates are assigned to variables before being combined, so
                        // each store is updated even when an earlier one reports a change; an
                        // inline || would short-circuit and skip the later updates.
                        boolean updateFromJson = HolidayStore.updateFromJson(context, adjustment);
                        boolean replaceCommonFestivals = FestivalDao2.replaceCommonFestivals(context, festival);
                        boolean saveIfVersioned = MainToolsStore.saveIfVersioned(context, tools);
                        boolean updateExistingFestivals = FestivalDao2.updateExistingFestivals(context, festivalCommon);
                        // Config saving returns no flag, so a config-only change never clears the
                        // cache or refreshes the main view.
                        ConfigPrefs.saveConfig(context, config);
                        if (updateFromJson || replaceCommonFestivals || saveIfVersioned || updateExistingFestivals) {
                            // The cache is cleared before the broadcast so that receivers
                            // rebuilding the main view read the new data rather than stale cached
                            // entries.
                            CalendarInfoCache.clearCache();
                            context.sendBroadcast(new Intent("action_refresh_main_view_norbetro"));
                            return;
                        }
                        return;
                    case 2:
                        JSONObject lunar = JsonUtils.getJsonObject(response, "lunar");
                        JSONObject solarTerms = JsonUtils.getJsonObject(response, "solarTerms");
                        JSONObject almanac = JsonUtils.getJsonObject(response, "almanac");
                        // Both results are stored before the || for the same reason as the day
                        // branch: each update must run.
                        boolean updateLunarFromJson = LunarCalendar2.updateLunarFromJson(context, lunar);
                        boolean updateSolarTermsFromJson = LunarCalendar2.updateSolarTermsFromJson(context, solarTerms);
                        if (updateLunarFromJson || updateSolarTermsFromJson) {
                            // Lunar tables are reloaded before the cache is cleared, so that the
                            // cache is rebuilt from the new tables.
                            LunarCalendar2.reloadLunarData(context);
                            CalendarInfoCache.clearCache();
                        }
                        // The almanac is updated whether or not the lunar data changed, and it
                        // does not clear the calendar cache.
                        HuangliStore.updateFromJson(context, almanac);
                        return;
                    case 4:
                        // The city and dream stores both receive the whole reply object rather
                        // than a sub-object.
                        CityDatabase.updateFromJson(context, response);
                        DreamDb.updateFromServer(context, response);
                        return;
                    case 5:
                        FestivalDao.importFromJson(context, JsonUtils.getJsonObject(response, "fesDetail"));
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The server time is in seconds and is multiplied by 1000 to get milliseconds, e.g. 86400
     * becomes 86,400,000. A value of zero or below skips the check. The comparison is by calendar
     * day in the device's default time zone, so clocks only minutes apart can still differ around
     * midnight and show the toast.
     */
    private static void checkServerTime(Context context, long serverTimeSeconds) {
        if (serverTimeSeconds > 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(1000L * serverTimeSeconds);
            if (!CalendarUtil.isSameDay(calendar, Calendar.getInstance())) {
                Toast.makeText(context.getApplicationContext(), R.string.main_server_time_not_match_local_time, 0).show();
            }
        }
    }

    /**
     * Adds the fields every POST carries (token, channel, platform, app version values, send time
     * and device info). It then adds the local data versions for the type, so the server can tell
     * which sets are stale. Type 1 adds holiday, festival, tools, common-festival and config
     * versions; type 2 adds lunar, solar-term and almanac versions. Other types get only the
     * shared block, and a null context or request adds nothing.
     */
    private static void addRequestParams(Context context, Request request, int type) {
        if (context != null && request != null) {
            String channel = AppUtils.getChannel(context);
            request.addParam("token", getToken());
            request.addParam("channel", channel);
            request.addParam("platform", "android");
            request.addParam("", AppUtils.getVersionName(context));
            request.addParam("", String.valueOf(AppUtils.getVersionCode(context)));
            // The send time is in whole seconds, and integer division truncates, e.g. 1,234,999 ms
            // becomes 1234.
            request.addParam("send_time", String.valueOf(System.currentTimeMillis() / 1000L));
            request.addParam("", AppUtils.getDeviceParam(context));
            switch (type) {
                case 1:
                    String verAdjust = HolidayStore.getVersion(context);
                    String verFestival = FestivalDao2.getTableVersion(context);
                    String verTools = MainToolsStore.getSavedVersion(context);
                    String commonVersion = FestivalDao2.getCommonVersion(context);
                    // The config "version" is the whole stored main-config string, which
                    // saveConfig writes only when a reply carried config data.
                    String verConfig = ConfigPrefs.getMainConfig(context);
                    request.addParam("verAdjust", verAdjust);
                    request.addParam("verFestival", verFestival);
                    request.addParam("verTools", verTools);
                    request.addParam("", commonVersion);
                    request.addParam("verConfig", verConfig);
                    return;
                case 2:
                    String verLunar = LunarCalendar2.getLunarVersion(context);
                    String verSolarTerms = LunarCalendar2.getSolarTermsVersion(context);
                    String verAlmanac = HuangliStore.getVersion(context);
                    request.addParam("verLunar", verLunar);
                    request.addParam("verSolarTerms", verSolarTerms);
                    request.addParam("verAlmanac", verAlmanac);
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * Reloads in-memory festival, lunar and current-year holiday data from local storage. The
     * tools version is reset only when the app version has changed, so the next day request
     * reports a reset verTools and can receive a fresh tools set.
     */
    public static void resetLocalData(Context context) {
        FestivalDao2.reloadCache(context, false);
        LunarCalendar2.reloadLunarData(context);
        HolidayStore.preloadCurrentYear(context);
        if (AppUtils.isVersionChanged(context)) {
            MainToolsStore.resetVersion(context);
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds under a per-type key; unknown types store
     * nothing. isWeekUpdateNeeded reads the type-2 key back.
     */
    private static void recordUpdateTime(Context context, int type) {
        switch (type) {
            case 1:
                PrefsHelper.putLong(context, "sp_day_update_time_key", System.currentTimeMillis());
                return;
            case 2:
                PrefsHelper.putLong(context, "sp_week_update_time_key", System.currentTimeMillis());
                return;
            case 4:
                PrefsHelper.putLong(context, "sp_dbcheck_update_time_key", System.currentTimeMillis());
                return;
            case 5:
                PrefsHelper.putLong(context, "sp_fes_detail_update_time_key", System.currentTimeMillis());
                return;
            default:
                return;
        }
    }

    private static void sendActionBroadcast(Context context, String action) {
        if (context != null && !TextUtils.isEmpty(action)) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /**
     * Builds a GET URL with its query string for type 4 (city and dream versions) or type 5
     * (festival detail version); other types return an empty string. Each pair ends with "&"
     * except send_time, which always comes last.
     */
    private static String buildUrl(Context context, int i) {
        String channel = AppUtils.getChannel(context);
        StringBuilder stringBuilder = new StringBuilder();
        switch (i) {
            case 4:
                stringBuilder.append("http://www.service.example/frame/api/getCityFile").append("?");
                stringBuilder.append("token=").append(getToken()).append("&");
                stringBuilder.append("channel=").append(channel).append("&");
                stringBuilder.append("platform=").append("android").append("&");
                stringBuilder.append("").append(AppUtils.getVersionName(context)).append("&");
                stringBuilder.append("").append(AppUtils.getVersionCode(context)).append("&");
                stringBuilder.append("").append(CityDatabase.getDbVersion(context)).append("&");
                stringBuilder.append("verDream=").append(DreamDb.getDbVersion(context)).append("&");
                stringBuilder.append("send_time=").append(String.valueOf(System.currentTimeMillis() / 1000L));
                return stringBuilder.toString();
            case 5:
                stringBuilder.append("").append("?");
                stringBuilder.append("token=").append(getToken()).append("&");
                stringBuilder.append("channel=").append(channel).append("&");
                stringBuilder.append("platform=").append("android").append("&");
                stringBuilder.append("").append(AppUtils.getVersionName(context)).append("&");
                stringBuilder.append("").append(AppUtils.getVersionCode(context)).append("&");
                stringBuilder.append("").append(FestivalDao.getVersion(context)).append("&");
                stringBuilder.append("send_time=").append(String.valueOf(System.currentTimeMillis() / 1000L));
                return stringBuilder.toString();
            default:
                return stringBuilder.toString();
        }
    }

    /**
     * Queues the day, week (with an optional database check) and festival-detail requests; they
     * are asynchronous, so their replies can arrive in any order.
     */
    public static void requestUpdates(Context context) {
        requestDayUpdate(context);
        requestWeekUpdate(context);
        requestFestivalDetail(context);
    }

    private static boolean isDayUpdateNeeded(Context context) {
        return true;
    }

    /**
     * Returns true when the week stamp is more than 6 days old: a gap of 7 passes and a gap of 6
     * does not. With no stamp the default of 0 gives a very large gap, so the first run passes. An
     * exception yields false.
     */
    private static boolean isWeekUpdateNeeded(Context context) {
        boolean z = false;
        try {
            if (CalendarUtil.getDaysBetween(PrefsHelper.getLong(context, "sp_week_update_time_key", 0L), System.currentTimeMillis()) > 6) {
                z = true;
            }
        } catch (Exception e) {
        }
        return z;
    }

    /**
     * Checks the tools version before building the POST. Success handles the reply, stamps the day
     * key and broadcasts the finished action. Failure broadcasts the same action, so listeners
     * stop waiting either way. Parameters are attached after construction but before queuing.
     */
    private static void requestDayUpdate(final Context context) {
        if (isDayUpdateNeeded(context)) {
            MainToolsStore.checkVersion(context);
            Logger.logWarn("", "requestUrl=http://www.service.example/frame/api/GetCalendarDay");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://www.service.example/frame/api/GetCalendarDay", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CalendarUpdater.handleUpdateResponse(context, 1, response);
                    CalendarUpdater.recordUpdateTime(context, 1);
                    CalendarUpdater.sendActionBroadcast(context, "action_day_update_finished_norbetro");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CalendarUpdater.sendActionBroadcast(context, "action_day_update_finished_norbetro");
                }
            });
            addRequestParams(context, request, 1);
            DownloadManager2.addRequest(context, request);
        }
    }

    private static void requestWeekUpdate(final Context context) {
        Logger.logWarn("", "week, requestUrl=http://www.service.example/frame/api/GetCalendarWeek");
        // The week POST is queued on every call, without a staleness check or an error listener,
        // so a failure leaves no trace here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CalendarUpdater.handleUpdateResponse(context, 2, response);
            }
        }, null);
        addRequestParams(context, request, 2);
        DownloadManager2.addRequest(context, request);
        // The database check runs when the week stamp is stale, when either database is not ready,
        // or when the dream version is "0.0". Because && short-circuits, the dream version is read
        // only after the dream database reports ready.
        if (isWeekUpdateNeeded(context) || !(CityDatabase.isDatabaseReady(context) && DreamDb.isDatabaseReady(context) && !DreamDb.getDbVersion(context).equals("0.0"))) {
            String url = buildUrl(context, 4);
            Logger.logWarn("", "dbcheck, requestUrl=" + url);
            DownloadManager2.addRequest(context, new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CalendarUpdater.handleUpdateResponse(context, 4, response);
                    // The week stamp is written when the database-check reply arrives, not the
                    // week POST reply. If that check fails, the stamp stays old and the next call
                    // retries it.
                    CalendarUpdater.recordUpdateTime(context, 2);
                    CalendarUpdater.recordUpdateTime(context, 4);
                }
            }, null));
        }
    }

    /**
     * Sent on every call. Its stamp is written on success but is not read anywhere in this class.
     */
    private static void requestFestivalDetail(final Context context) {
        String url = buildUrl(context, 5);
        Logger.logWarn("", "fes_detail, requestUrl=" + url);
        DownloadManager2.addRequest(context, new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CalendarUpdater.handleUpdateResponse(context, 5, response);
                CalendarUpdater.recordUpdateTime(context, 5);
            }
        }, null));
    }
}
