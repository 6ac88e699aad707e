/*
 * Shortens long city names using a map from city id to City, filled from a cached JSON string or a
 * raw resource. A lookup that finds the map empty returns the name unchanged and starts a
 * background load. When the load finishes, it broadcasts a refresh action so views can ask again
 * and get the short form.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.R;
import com.norbetro.cache.StringCache;
import com.norbetro.model.City;
import com.norbetro.util.AppUtils;
import com.norbetro.util.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityNameCache {
    /**
     * Synchronized because a worker thread fills the map while callers read it from their own
     * threads.
     */
    private static Map<String, City> cityMap = Collections.synchronizedMap(new HashMap<String, City>());

    /**
     * Names of five characters or fewer, or calls without a city id, are returned as given, with
     * null becoming "". For example, a seven-character name whose id is in the loaded map returns
     * that city's short name, if one is set.
     */
    public static String getShortCityName(final Context context, String cityName, String cityId) {
        String result = TextUtils.isEmpty(cityName) ? "" : cityName;
        if (result.length() > 5 && !TextUtils.isEmpty(cityId)) {
            // Every call made while the map is still empty starts its own loading thread; repeated
            // loads put the same entries again.
            if (cityMap == null || cityMap.size() == 0) {
                //子线程获取全部数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            loadCities(context);
                            Intent intent = new Intent("action_refresh_city_name_norbetro");
                            context.sendBroadcast(intent);
                        }
                    }
                }).start();

            } else {
                City city = cityMap.get(cityId);
                if (city != null && !TextUtils.isEmpty(city.getCityZhShort())) {
                    result = city.getCityZhShort();
                }
            }
        }
        return result;
    }

    /**
     * Prefers the StringCache copy; on a miss it reads the raw resource and caches the text for
     * later calls. Parsed cities are added to the existing map, and a duplicate id overwrites the
     * earlier entry. A parse failure keeps the entries already added.
     */
    public static void loadCities(Context context) {
        String json = StringCache.getString(context, "short_city_zh");
        if (TextUtils.isEmpty(json)) {
            json = AppUtils.readRawResource(context, R.raw.city);
            StringCache.putString(context, "short_city_zh", json);
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = JsonUtils.getJsonObjectAt(array, i);
                        if (object != null) {
                            City city = City.fromJson(object);
                            if (city != null) {
                                cityMap.put(city.getCityId(), city);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
