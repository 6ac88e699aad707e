/*
 * Stores the user's chosen city as a small JSON record in PrefsHelper and caches the resolved City
 * in memory. Saving updates that cache, refreshes the forecast cache and sends the
 * user-city-changed broadcast.
 */
package com.norbetro.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norbetro.city.CityDatabase;
import com.norbetro.model.City;
import com.norbetro.util.JsonUtils;
import com.norbetro.util.Logger;
import com.norbetro.util.PrefsHelper;

import org.json.JSONObject;

public class UserCity {

    private static final String KEY_SP_USER_CITY = "sp_user_city_key";

    private static City cachedCity;

    /**
     * Returns the City held in memory when there is one. Otherwise it rebuilds the City from the
     * stored cityId, cityType and international flag through CityDatabase. A null result is not
     * cached, so the next call reads preferences again.
     */
    public static City getUserCity(Context context) {

        if(cachedCity != null) {
            return cachedCity;
        }

        String cityJson = PrefsHelper.getString(context, KEY_SP_USER_CITY, null);
        if(TextUtils.isEmpty(cityJson)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(cityJson);
            String cid = JsonUtils.getString(object, "cityId");
            boolean inter = JsonUtils.getBoolean(object, "international");
            String type = JsonUtils.getString(object, "cityType");

            if(!TextUtils.isEmpty(cid)) {
                cachedCity = CityDatabase.findCityByCodeOrType(context, cid, type, inter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedCity;
    }

    public static void saveUserCity(Context context, City city) {
        if(context == null || city == null) {
            return;
        }
        try {
            // Only the three fields that identify the city are saved; getUserCity uses them to
            // find the full City again.
            JSONObject object = new JSONObject();
            object.put("cityId", city.getCityId());
            object.put("international", city.isInternational());
            object.put("cityType", city.getType());
            PrefsHelper.putString(context, KEY_SP_USER_CITY, object.toString());

            // Preferences are written before the cache is set. An exception from the forecast
            // refresh skips the broadcast, but the city is already saved.
            cachedCity = city;

            WeatherUtils.refreshForecastCache(context);

            Logger.logWarn("lumen7", "saveUserCity : sendBroadcast ACTION_USER_CITY_CHANGED");
            context.sendBroadcast(new Intent("action_user_city_changed_norbetro"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
