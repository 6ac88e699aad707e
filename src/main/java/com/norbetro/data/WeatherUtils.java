/*
 * Fetches city weather over the network with a five-minute throttle, stores the raw JSON in
 * StringCache under the city's cache key, and records the fetch time in PrefsHelper under
 * "sp_weather_update_time_key_" plus the city id. After a successful fetch, the in-memory per-date
 * forecast map is rebuilt for the user's city and a refresh broadcast is sent. Reads try that map
 * first and fall back to parsing the stored JSON. The remaining helpers map forecast image codes
 * and AQI values to drawables, strings and display text.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetro.R;
import com.norbetro.app.DownloadManager2;
import com.norbetro.cache.StringCache;
import com.norbetro.model.City;
import com.norbetro.model.CityWeather;
import com.norbetro.model.ToolGroup;
import com.norbetro.model.WeatherForecast;
import com.norbetro.util.AppUtils;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.ParseUtils;
import com.norbetro.util.PrefsHelper;

import java.util.Calendar;
import java.util.List;

public class WeatherUtils {
    // 仅用于缓存查询使用
    private static City cachedCity = null;
    // 用于缓存天气预报 key:dateInt value:WeatherForecast
    private static SparseArray<WeatherForecast> cachedForecasts = new SparseArray<>();

    /**
     * The name is a prefix chosen by listOrDetail (1 list, 2 detail, 4 nav, else default) plus the
     * day or night image code, e.g. 2 with "07" gives "calendar_weather_detail_icon_07";
     * getIdentifier returns 0 when no such drawable exists.
     */
    public static int getWeatherIconRes(Context context, WeatherForecast weather, int listOrDetail) {
        if (context == null ||  weather == null) {
            return 0;
        }

        final String day;
        final boolean nightTime = CalendarUtil.isNightTime(weather.getDate());
        if (!nightTime) {
            day = weather.getDayImage();
        } else {
            day = weather.getNightImage();
        }
        if (TextUtils.isEmpty(day)) {
            return 0;
        }
        final String pkg = context.getPackageName();
        String name = "calendar_weather_icon_";
        switch (listOrDetail) {
            case 1:
                name = "calendar_weather_list_icon_";
                break;

            case 2:
                name = "calendar_weather_detail_icon_";
                break;

            case 4:
                name = "nav_weather_icon_";
                break;

            default:
                break;
        }
        name += day;
        return context.getResources().getIdentifier(name, "drawable", pkg);
    }

    // 获取aqi数值Icon
    public static int getAqiIconRes(String aqiNum) {
        // aqiNum must be a decimal integer string, since Integer.parseInt throws otherwise; bands
        // close at 50, 100, 150, 200, 300 and 500, so 120 gives level_2 and 501 gives level_6.
        final int num = Integer.parseInt(aqiNum);
        if (num <= 50) {
            return R.drawable.weather_icon_aqi_level_0;
        }
        if (num <= 100) {
            return R.drawable.weather_icon_aqi_level_1;
        }

        if (num <= 150) {
            return R.drawable.weather_icon_aqi_level_2;
        }

        if (num <= 200) {
            return R.drawable.weather_icon_aqi_level_3;
        }

        if (num <= 300) {
            return R.drawable.weather_icon_aqi_level_4;
        }

        if (num <= 500) {
            return R.drawable.weather_icon_aqi_level_5;
        }
        return R.drawable.weather_icon_aqi_level_6;
    }

    public static long getLastUpdateTime(Context context, String cityId) {
        final String updateTimeKey = "sp_weather_update_time_key_" + cityId;
        // Returns 0 when no update was ever saved for this city.
        return PrefsHelper.getLong(context, updateTimeKey, 0L);
    }

    public static CityWeather getCityWeather(Context context, City city) {
        if (context == null || city == null) {
            return null;
        }
        final String key = city.buildWeatherCacheKey();
        CityWeather weather = CityWeather.parse(StringCache.getString(context, key));
        return weather;
    }

    public static void saveCityWeatherJson(Context context, City city, String json) {
        // Empty JSON is not stored, so a bad response leaves the previous cached weather in place.
        if (context == null || city == null || TextUtils.isEmpty(json)) {
            return;
        }
        String key = city.buildWeatherCacheKey();
        StringCache.putString(context, key, json);
    }

    public static void requestWeather(Context context, City city, boolean times) {
        // times is passed on as the refresh flag, and no toasts or callback are used.
        fetchWeather(context, city, times, false, false, null);
    }

    public static void requestWeatherWithCallback(Context context, City city, boolean times, WeatherCallback weatherCallback) {
        fetchWeather(context, city, times, false, false, weatherCallback);
    }

    public static void requestWeatherWithToast(Context context, City city, boolean times, boolean toast) {
        // One flag drives both the loading toast and the failure toasts.
        fetchWeather(context, city, times, toast, toast, null);
    }

    /**
     * Ends with exactly one callback on each path: onCancel for null input, no network or
     * still-fresh data, and onSuccess or onFailure once a queued request completes.
     */
    public static void fetchWeather(final Context context, final City city, boolean refresh, boolean showLoadingToast, final boolean timeoutToast, final WeatherCallback callback) {
        if (context == null || city == null) {
            if(callback != null) {
                callback.onCancel();
            }
            return;
        }

        // 无网络时，直接返回
        if(!AppUtils.isNetworkAvailable(context))
        {
            if(timeoutToast) {
                // Toasts use the application context so they can be shown after the calling screen
                // goes away.
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.calendar_networking_retry), Toast.LENGTH_SHORT).show();
            }
            if(callback != null) {
                callback.onCancel();
            }
            return;
        }

        // 请求还是要请求的
        if(showLoadingToast) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.fetch_weather), Toast.LENGTH_SHORT).show();
        }

        // 是否重新下载天气信息
        boolean needRequest = true;
        // Checks only whether the shared map holds any entries: an empty map forces a request,
        // refresh forces one, otherwise the per-city staleness check decides.
        if (cachedForecasts != null && cachedForecasts.size() > 0) {
            if(!refresh) { // 使用缓存的天气信息
                needRequest = false;
            } else {
                needRequest = true;
            }
        }

        if(!needRequest) {
            // Requests only when this city's last saved fetch time is over five minutes from now.
            needRequest = isWeatherStale(context, city.getCityId());
        }

        if(!needRequest){
            if(callback != null) {
                callback.onCancel();
            }
            return;
        }

        final String apiUrl = city.buildWeatherUrl();
        StringBuilder reqParam = new StringBuilder();
        reqParam.append(apiUrl);
        // Picks the separator for the extra query params, e.g. "…/w?id=1" gets "&channel=…" while
        // "…/w" gets "?channel=…"; vc is appended last without a trailing "&".
        if (apiUrl.contains("?")) {
            reqParam.append("&");
        } else {
            reqParam.append("?");
        }
        reqParam.append("channel=").append(AppUtils.getChannel(context)).append("&");
        reqParam.append("platform=").append("android").append("&");
        reqParam.append("vn=").append(AppUtils.getVersionName(context)).append("&");
        reqParam.append("vc=").append(AppUtils.getVersionCode(context));
        final String url = reqParam.toString();
        final WeatherStringRequest request = new WeatherStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                if (!TextUtils.isEmpty(string)) {
                    // Order matters: the JSON and time are saved before refreshForecastCache
                    // re-reads StringCache, and the broadcast goes out last so receivers see the
                    // new data.
                    saveCityWeatherJson(context, city, string);
                    saveUpdateTime(context, city.getCityId());
                    refreshForecastCache(context);
                    context.sendBroadcast(new Intent("action_refresh_city_weather_norbetro"));
                    if(callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if(timeoutToast) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.fetch_weather_info_failed), Toast.LENGTH_SHORT).show();
                    }
                    if(callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(timeoutToast) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.fetch_weather_info_failed), Toast.LENGTH_SHORT).show();
                }
                if(callback != null) {
                    callback.onFailure();
                }
            }
        });
        // Volley's HTTP cache is off; freshness is governed only by the saved update time.
        request.setShouldCache(false);
        DownloadManager2.addRequest(context, request);
    }

    public static WeatherForecast getCachedForecast(City city, int dateInt) {
        // A dateInt of 0 means no date; the map is consulted only when cachedCity equals the given
        // city, and SparseArray.get yields null when the date is absent.
        if (city == null || dateInt == 0) {
            return null;
        }

        WeatherForecast forecast = null;
        if (cachedCity != null && cachedCity.equals(city)) {
            try {
                forecast = cachedForecasts.get(dateInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return forecast;
    }

    // 获取指定日期的天气信息
    public static WeatherForecast getForecastForDay(Context context, City city, int dateInt) {
        if (city == null || dateInt == 0) {
            return null;
        }

        // The fallback parses the stored JSON on every call and takes the first forecast whose
        // date int matches, but only when the stored city id equals this city's id; past days are
        // not filtered out here.
        WeatherForecast forecast = getCachedForecast(city, dateInt);
        if (forecast == null) {
            final CityWeather cityWeather = getCityWeather(context, city);
            if (cityWeather != null && cityWeather.getCityId().equals(city.getCityId())) {
                for (WeatherForecast daily : cityWeather.getWeather()) {
                    if (CalendarUtil.toDateInt(daily.getDate()) == dateInt) {
                        forecast = daily;
                        break;
                    }
                }
            }
        }

        return forecast;
    }

    public static ToolGroup findDetailByDay(CityWeather cityWeather, int day) {
        if(cityWeather == null || day == 0) {
            return null;
        }
        ToolGroup detail = null;
        List<ToolGroup> detailList = cityWeather.getLifestyle();
        if(detailList != null && detailList.size() > 0) {
            // Returns the first lifestyle entry whose time converts to the same date int, or null
            // if none match.
            for (ToolGroup dayinfo : detailList) {
                if (day == CalendarUtil.toDateInt(dayinfo.getTime())) {
                    detail = dayinfo;
                    break;
                }
            }
        }
        return detail;
    }

    public static String getDayNightDescription(WeatherForecast weather) {
        if (weather == null) {
            return null;
        }

        String description = null;
        String dayDesc = weather.getDayWeather();
        String nightDesc = weather.getNightWeather();
        // Equal texts give one value, e.g. "晴" and "晴" give "晴"; a single non-empty side is used
        // alone; different texts join as "晴转多云"; both empty give null.
        if (!TextUtils.isEmpty(dayDesc) || !TextUtils.isEmpty(nightDesc)) {
            boolean dayNull = TextUtils.isEmpty(dayDesc);
            boolean nightNull = TextUtils.isEmpty(nightDesc);
            if (!dayNull && dayDesc.equals(nightDesc)) {
                description = dayDesc;
            } else if (dayNull && !nightNull) {
                description = nightDesc;
            } else if (!dayNull && nightNull) {
                description = dayDesc;
            } else {
                description = dayDesc + "转" + nightDesc;
            }
        }

        return description;
    }



    /**
     * Clears the map before reading, so when stored weather is missing or belongs to another city
     * it stays empty and the next fetchWeather call requests again; a null user city returns
     * before clearing and leaves the old map.
     */
    public static void refreshForecastCache(Context context) {
        if (context == null) {
            return;
        }

        City city = UserCity.getUserCity(context);
        if (city == null) {
            return;
        }

        cachedCity = city;
        cachedForecasts.clear();

        final CityWeather cityWeather = getCityWeather(context, city);
        if (cityWeather != null && cityWeather.getCityId().equals(city.getCityId())) {
            List<WeatherForecast> weatherList = cityWeather.getWeather();
            int todayInt = CalendarUtil.toDateInt(Calendar.getInstance());
            for (WeatherForecast weather : weatherList) {
                int date = CalendarUtil.toDateInt(weather.getDate());
                // Days whose date int is below today's are skipped, so the map only holds today
                // and later.
                if (date >= todayInt) {
                    cachedForecasts.put(date, weather);
                }
            }
        }
    }

    // AQI等级描述
    public static int getAqiDescriptionRes(String aqiNum) {
        // Blank input gives -1; the bands are as in getAqiIconRes up to 300, and anything above
        // 300 falls back to the level_5 description set as the initial value.
        int resId = R.string.weather_aqi_level_5_description;
        if (TextUtils.isEmpty(aqiNum)) {
            resId = -1;
        } else {
            final int num = ParseUtils.parseInt(aqiNum);
            if (num <= 50) {
                resId = R.string.weather_aqi_level_0_description;
            } else if (num <= 100) {
                resId = R.string.weather_aqi_level_1_description;
            } else if (num <= 150) {
                resId = R.string.weather_aqi_level_2_description;
            } else if (num <= 200) {
                resId = R.string.weather_aqi_level_3_description;
            } else if (num <= 300) {
                resId = R.string.weather_aqi_level_4_description;
            }
        }

        return resId;
    }

    // 温度范围
    public static String getTemperatureRange(WeatherForecast weather) {
        if (weather == null) {
            return null;
        }

        String description = null;
        String dayTemp = weather.getDayTemperature();
        String nightTemp = weather.getNightTemperature();
        // Both sides must be present; a night value of 18 and a day value of 26 give "18~26℃", low
        // first.
        if (!TextUtils.isEmpty(dayTemp) && !TextUtils.isEmpty(nightTemp)) {
            description = nightTemp + "~" + dayTemp + "℃";
        }
        return description;
    }

    public static void forceRequestWeather(Context context, City city) {
        // Passes refresh as false, so the call is still throttled by the cached map and the
        // five-minute check.
        requestWeather(context, city, false);
    }

    // 获取指定的背景图片
    public static int getWeatherBackgroundRes(WeatherForecast weatherForecastToday) {
        // A null forecast, an empty image or any unlisted code yields the sunny background; the
        // code comes from the night image when CalendarUtil.isNightTime holds for the forecast's
        // date, otherwise from the day image.
        int res = -1;
        if (weatherForecastToday == null) {
            res = R.drawable.weather_bg_sunny;
        } else {
            final boolean isNight = CalendarUtil.isNightTime(weatherForecastToday.getDate());
            String image = isNight ? weatherForecastToday.getNightImage() : weatherForecastToday.getDayImage();
            int code = ParseUtils.parseInt(image);
            switch (code) {
                case 10:
                case 11:
                case 39:
                case 61:
                    res = R.drawable.weather_bg_rain;
                    break;
                case 12:
                case 40:
                case 60:
                    res = R.drawable.weather_bg_rain;
                    break;
                case 13:
                case 14:
                case 16:
                case 41:
                case 42:
                    res = R.drawable.weather_bg_snow;
                    break;
                case 19:
                case 62:
                case 63:
                case 65:
                    res = R.drawable.weather_bg_haze;
                    break;
                case 20:
                    res = R.drawable.weather_bg_fog;
                    break;
                case 26:
                    res = R.drawable.weather_bg_overcast;
                    break;
                case 28:
                    res = R.drawable.weather_bg_cloudy;
                    break;
                case 32:
                    res = R.drawable.weather_bg_sunny;
                    break;
                case 37:
                    res = R.drawable.weather_bg_thunder;
                    break;
                case 64:
                    res = R.drawable.weather_bg_rain;
                    break;
                default:
                    res = R.drawable.weather_bg_sunny;
            }

        }
        return res;
    }

    /*
    * 判断缓存在本地的天气信息是否需要更新
    * */
    private static boolean isWeatherStale(Context context, String cityId)
    {
        try {
            // 大于5分钟，重新下载
            long dudu;
            final String str = "sp_weather_update_time_key_" + cityId;
            dudu = PrefsHelper.getLong(context, str, 0L);
            // The threshold is 300,000 ms; the absolute value also treats a saved time more than
            // five minutes ahead of the clock as stale, and a never-saved time of 0 is always
            // stale.
            if (Math.abs(System.currentTimeMillis() - dudu) > (1000 * 60 * 5)) {
                return true;
            }

            return false;

        }
        catch (Exception e)
        {
            // A failed preference read counts as fresh, so no request is made.
            return false;
        }
    }

    /*
  * 保存最新的更新时间，用于校验更新时间
  * */
    private static void saveUpdateTime(Context context, String cityId) {
        final String key = "sp_weather_update_time_key_" + cityId;
        // Uses the same key format that isWeatherStale and getLastUpdateTime read, and is called
        // only after a non-empty response has been saved.
        PrefsHelper.putLong(context, key, System.currentTimeMillis());
    }

    /**
     * Callers receive exactly one of these per fetchWeather call that returns early or whose
     * request completes.
     */
    public interface WeatherCallback {
        /**
         * Called after the new JSON has been stored and the refresh broadcast has been sent.
         */
        public void onSuccess();

        public void onFailure(); //失败

        public void onCancel(); // 取消
    }

}
