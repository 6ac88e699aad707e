/*
 * Keeps the official holiday table in one static field. It is read from StringCache once per
 * process and replaced when a network fetch parses. The fetch sends the stored version, and a
 * parsed response stores both the raw text and its version. While loading the cache, the stored
 * version is reset to "0.0" when it disagrees with the cached data, so the next fetch asks for the
 * table from the start.
 */
package com.norbetro.data;

import android.content.Context;
import android.text.TextUtils;

import com.norbetro.app.DownloadManager2;
import com.norbetro.cache.StringCache;
import com.norbetro.model.HolidayTable;
import com.norbetro.util.AppUtils;
import com.norbetro.util.PrefsHelper;

public class HolidayManager {
    private static boolean holidayLoaded = false;
    private static HolidayTable holidayData;

    public static HolidayTable getHolidayData(Context context) {
        // Loads once per process using a flag checked again under the class lock. After that even
        // a null table is returned without retrying, and only fetchHolidayData replaces it.
        if (!holidayLoaded) {
            synchronized (HolidayManager.class) {
                if (!holidayLoaded) {
                    holidayData = loadCachedHoliday(context);
                    holidayLoaded = true;
                }
            }
        }
        return holidayData;
    }

    public interface HolidayCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Any request still pending with tag 21353 is cancelled first, so only the latest holiday
     * fetch stays outstanding.
     */
    public static void fetchHolidayData(final Context context, final HolidayCallback callback) {
        // drop any pending holiday request carrying the same tag
        DownloadManager2.cancelAll(context, Integer.valueOf(21353));

        // method 0 is a GET request
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(0,
                buildHolidayUrl(context),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the response does not parse, the previous table and stored version
                        // are kept, yet onSuccess is still called.
                        HolidayTable table = HolidayTable.fromJson(response);
                        if (table != null) {
                            holidayData = table;
                            saveHolidayData(context, response, table.getVer());
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        request.setTag(Integer.valueOf(21353));

        DownloadManager2.addRequest(context, request);
    }

    private static HolidayTable loadCachedHoliday(Context context) {
        String cache = StringCache.getString(context, "holiday_official_data_key");

        HolidayTable data = null;
        if (!TextUtils.isEmpty(cache)) {
            data = HolidayTable.fromJson(cache);
        }

        String version = PrefsHelper.getString(context, "holiday_official_data_version_key", "");
        // When the cached table is missing, has no version, or its version differs from the stored
        // one, the stored version becomes "0.0". The possibly mismatched table is still returned.
        if (data == null
                || TextUtils.isEmpty(data.getVer())
                || !data.getVer().equals(version)) {
            // invalid holiday data
            PrefsHelper.putString(context, "holiday_official_data_version_key", "0.0");
        }

        return data;
    }

    /**
     * The raw text and its version are written together, so the next loadCachedHoliday finds them
     * in agreement.
     */
    private static void saveHolidayData(Context context, String data, String version) {
        StringCache.putString(context, "holiday_official_data_key", data);
        PrefsHelper.putString(context, "holiday_official_data_version_key", version);
    }

    private static String buildHolidayUrl(Context context) {
        StringBuilder request = new StringBuilder();
        request.append("http://www.calendar-api.example/frame/api/getHoliday").append("?");
        request.append("token=").append(CalendarUpdater.getToken()).append("&");
        request.append("channel=").append(AppUtils.getChannel(context)).append("&");
        request.append("platform=").append("android").append("&");
        request.append("").append(AppUtils.getVersionName(context)).append("&");
        request.append("").append(AppUtils.getDeviceParam(context)).append("&");
        request.append("send_time=").append(System.currentTimeMillis() / 1000L).append("&");
        // Sends the stored version, or an empty value if none has been saved.
        request.append("verHoliday=").append(PrefsHelper.getString(context, "holiday_official_data_version_key", ""));
        return request.toString();
    }
}
