/*
 * Builds a city's weather from a JSON string: the city fields, the current conditions via
 * CurrentWeather.parse, a forecast list via WeatherForecast.fromJson and lifestyle groups via
 * ToolGroup.parse. parse returns null for empty input or malformed JSON. On success the two lists,
 * as parse sets them, are empty rather than null when their arrays are missing.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个城市的详细天气
 */
public class CityWeather implements Serializable {
    private String cityId;
    private String cityName;
    private String cityType;
    private String wapLink;
    private CurrentWeather now;
    private List<WeatherForecast> weather;
    private List<ToolGroup> lifestyle;

    /**
     * A JSONException thrown at any step discards the partly built object and yields null, so a
     * caller gets either a full result or nothing.
     */
    public static CityWeather parse(String jsonString) {
        CityWeather ct = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                ct = new CityWeather();
                ct.setCityId(JsonUtils.getString(object, "cityId"));
                ct.setCityName(JsonUtils.getString(object, "cityName"));
                ct.setCityType(JsonUtils.getString(object, "cityType"));
                ct.setWapLink(JsonUtils.getString(object, "wapLink"));
                // now stays null when CurrentWeather.parse rejects the object or gets none, so
                // callers must check it.
                ct.setNow(CurrentWeather.parse(JsonUtils.getJsonObject(object, "now")));
                JSONArray jsonArray = JsonUtils.getJsonArray(object, "weather");
                List<WeatherForecast> fl = new ArrayList<WeatherForecast>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that WeatherForecast.fromJson returns as null are skipped, so
                        // the list keeps only parsed entries, in array order.
                        WeatherForecast forecast = WeatherForecast.fromJson(JsonUtils.getJsonObjectAt(jsonArray, i));
                        if (forecast != null) {
                            fl.add(forecast);
                        }
                    }
                }
                ct.setWeather(fl);

                // lifestype
                JSONArray ja = JsonUtils.getJsonArray(object, "lifestyle");
                List<ToolGroup> grpList = new ArrayList<>();
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        // Same rule as for the forecasts: null groups are dropped and the order is
                        // kept.
                        ToolGroup g = ToolGroup.parse(JsonUtils.getJsonObjectAt(ja, i));
                        if (g != null) {
                            grpList.add(g);
                        }
                    }
                }
                ct.setLifestyle(grpList);
            } catch (JSONException e) {
                ct = null;
            }
        }

        return ct;
    }

    /**
     * Returns an empty string instead of null, so callers can compare the id or use it as a key
     * without a null check.
     */
    public String getCityId() {
        return cityId == null ? "" : cityId;
    }

    public void setNow(CurrentWeather now) {
        this.now = now;
    }

    public void setWeather(List<WeatherForecast> weather) {
        this.weather = weather;
    }

    public String getCityName() {
        return cityName;
    }

    public void setLifestyle(List<ToolGroup> lifestyle) {
        this.lifestyle = lifestyle;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public List<WeatherForecast> getWeather() {
        return weather;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public CurrentWeather getNow() {
        return now;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    public List<ToolGroup> getLifestyle() {
        return lifestyle;
    }

    public void setWapLink(String wapLink) {
        this.wapLink = wapLink;
    }
}
