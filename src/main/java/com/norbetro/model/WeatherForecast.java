/*
 * Holds one day's forecast as text fields: day and night weather, temperature, wind, wind level
 * and icon, plus an air-quality value. fromJson builds a forecast from JSON and requires a
 * parseable time field. compareTo orders forecasts by calendar date through compareDate, so a list
 * of them sorts chronologically with Collections.sort.
 */
package com.norbetro.model;

import java.io.Serializable;
import java.util.Calendar;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import org.json.JSONObject;

/**
 * 天气预报
 *
 */
public class WeatherForecast implements Serializable, Comparable {

    /**
     * The only field used for ordering. fromJson never returns an object with this field null, but
     * setDate can set it to null.
     */
    private Calendar date; //日期
    private String aqi; //空气质量


    //白天
    private String dayWeather; //白天天气
    private String dayTemperature;//白天温度
    private String dayWind; //白天风向
    private String dayWindLevel; //白天风力
    private String dayImage; //白天天气图标

    //夜晚
    private String nightWeather; //晚间天气
    private String nightTemperature; //晚间温度
    private String nightWind; //晚间风向
    private String nightWindLevel; //晚间风力
    private String nightImage; //夜晚天气图标



    /**
     * Returns null for a null json, for a time string that CalendarUtil.parseTimestamp cannot
     * parse, and for any exception, which is printed rather than rethrown. The remaining keys are
     * read only after the date has been parsed.
     */
    public static WeatherForecast fromJson(JSONObject json) {
        WeatherForecast rval = null;

        try {
            if(json != null) {
                WeatherForecast forecast = new WeatherForecast();
                Calendar date = CalendarUtil.parseTimestamp(JsonUtils.getString(json, "time"));
                if(date != null) {
                    forecast.setDate(date);
                    forecast.setDayWeather(JsonUtils.getString(json, "dayWea"));
                    forecast.setNightWeather(JsonUtils.getString(json, "nightWea"));
                    forecast.setDayTemperature(JsonUtils.getString(json, "dayTemp"));
                    forecast.setNightTemperature(JsonUtils.getString(json, "nightTemp"));
                    forecast.setDayWind(JsonUtils.getString(json, "dayWind"));
                    forecast.setNightWind(JsonUtils.getString(json, "nightWind"));
                    forecast.setDayWindLevel(JsonUtils.getString(json, "dayWindLevel"));
                    forecast.setNightWindLevel(JsonUtils.getString(json, "nightWindLevel"));
                    forecast.setDayImage(JsonUtils.getString(json, "dayImg"));
                    forecast.setNightImage(JsonUtils.getString(json, "nightImg"));
                    forecast.setAqi(JsonUtils.getString(json, "aqi"));

                    rval = forecast;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rval;
    }

    /**
     * Subtracts the CalendarUtil.toDateInt values of the two dates, so callers should rely only on
     * the sign of the result. A null argument compares as equal and returns 0.
     */
    public int compareDate(WeatherForecast objectB) {
        final int days;
        if(objectB == null)
            days = 0;
        else {
            int dateA = CalendarUtil.toDateInt(date);
            int dateB = CalendarUtil.toDateInt(objectB.getDate());
            days = dateA - dateB;
        }

        return days;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDayTemperature(String dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public String getDayTemperature() {
        return dayTemperature;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    /**
     * The Comparable is raw, so the argument is cast. A non-WeatherForecast argument throws
     * ClassCastException, while null reaches compareDate and returns 0.
     */
    @Override
    public int compareTo(Object o) {
        return compareDate((WeatherForecast)o);
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayImage(String dayImage) {
        this.dayImage = dayImage;
    }

    public String getDayImage() {
        return dayImage;
    }

    public void setDayWind(String dayWind) {
        this.dayWind = dayWind;
    }

    public String getDayWind() {
        return dayWind;
    }

    public void setDayWindLevel(String dayWindLevel) {
        this.dayWindLevel = dayWindLevel;
    }

    public String getDayWindLevel() {
        return dayWindLevel;
    }

    public void setNightTemperature(String nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public String getNightTemperature() {
        return nightTemperature;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightImage(String nightImage) {
        this.nightImage = nightImage;
    }

    public String getNightImage() {
        return nightImage;
    }

    public void setNightWind(String nightWind) {
        this.nightWind = nightWind;
    }

    public String getNightWind() {
        return nightWind;
    }

    public void setNightWindLevel(String nightWindLevel) {
        this.nightWindLevel = nightWindLevel;
    }

    public String getNightWindLevel() {
        return nightWindLevel;
    }
}
