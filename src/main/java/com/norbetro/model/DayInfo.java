/*
 * Describes one dated entry with an id, title, detail and type, and renders its date as a
 * lunar-calendar string.
 */
package com.norbetro.model;

import java.util.Calendar;

import com.norbetro.lunar.LunarCalendar;
import com.norbetro.lunar.LunarCalendar2;

@SuppressWarnings("WeakerAccess")
public class DayInfo {

    private int id;
    private String title;
    private Calendar date = Calendar.getInstance();
    private String detail;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null argument is ignored, so date keeps its earlier value, which is initially the
     * construction time.
     */
    public void setDate(Calendar date) {
        if (date != null) {
            this.date = date;
        }
    }

    public String getDetail() {
        return detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    /**
     * Converts the stored solar date with LunarCalendar2.solarToLunar, formats the result with
     * LunarCalendar.formatLunarDate and prefixes "农历", the word for lunar calendar.
     */
    public String getLunarDate() {
        String sDate = LunarCalendar.formatLunarDate(LunarCalendar2.solarToLunar(date));
        return "农历" + sDate;
    }
}
