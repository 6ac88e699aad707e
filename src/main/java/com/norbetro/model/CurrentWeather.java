/*
 * Holds the current conditions of a city. parse builds an object only when the nowtime string
 * converts to a Calendar, and setTime derives status from that time so the two stay in step.
 */
package com.norbetro.model;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 某个城市的详细天气
 */
public class CurrentWeather implements Serializable {
    private int status;
    private String temp;     // 当前温度
    private String atm;
    private String humidity;   // 当前湿度
    private Calendar time;         // "nowtime"

    /**
     * Returns null for a null object, for a nowtime that does not convert, or on any exception.
     * The time is set first, so an object that parse returns always carries a time and a status.
     */
    public static CurrentWeather parse(JSONObject object) {
        CurrentWeather cw = null;

        if (object != null) {
            try {
                Calendar d = CalendarUtil.parseTimestamp(JsonUtils.getString(object, "nowtime"));
                if (d != null) {
                    cw = new CurrentWeather();
                    cw.setTime(d);
                    cw.setTemp(JsonUtils.getString(object, "temp"));
                    cw.setAtm(JsonUtils.getString(object, "atm"));
                    cw.setHumidity(JsonUtils.getString(object, "humidity"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                cw = null;
            }
        }

        return cw;
    }

    public String getAtm() {
        return atm;
    }

    /**
     * status is whatever CalendarUtil.toDateInt yields for the time; setting the time through this
     * method is what keeps the two consistent.
     */
    public void setTime(Calendar now) {
        this.time = now;
        setStatus(CalendarUtil.toDateInt(now));
    }

    public void setAtm(String atm) {
        this.atm = atm;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Calendar getTime() {
        return time;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTemp() {
        return temp;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getHumidity() {
        return humidity;
    }
}
