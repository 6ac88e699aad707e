/*
 * Holds one year's list of Holiday entries parsed from JSON, along with a publish flag. It answers
 * which entries have not yet ended relative to CalendarUtil.getToday.
 */
package com.norbetro.model;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YearData implements Serializable {
    private int year;
    private boolean publish;
    private List<Holiday> days;

    public static YearData fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }

        YearData yearData = new YearData();
        yearData.setYear(JsonUtils.getInt(data, "year"));
        // publish arrives as an int; any non-zero value means true.
        yearData.setPublish(JsonUtils.getInt(data, "publish") != 0);

        // After fromJson, days is always set to a list, possibly empty. Entries for which
        // Holiday.fromJson returns null are skipped.
        List<Holiday> holidays = new ArrayList<>();
        JSONArray daysArray = JsonUtils.getJsonArray(data, "data");
        if (daysArray != null && daysArray.length() > 0) {
            for (int i = 0; i < daysArray.length(); i++) {
                JSONObject dayObj = JsonUtils.getJsonObjectAt(daysArray, i);
                Holiday holiday = Holiday.fromJson(dayObj);
                if (holiday != null) {
                    holidays.add(holiday);
                }
            }
        }
        yearData.setDays(holidays);
        return yearData;
    }

    public List<Holiday> getDays() {
        return days;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDays(List<Holiday> days) {
        this.days = days;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }

    public boolean isAdjacentYear(int y) {
        // True for the stored year and for the years one before and one after. With year 10,
        // inputs 9, 10 and 11 pass and 12 fails.
        return Math.abs(y - year) <= 1;
    }

    public int getYear() {
        return year;
    }

    public List<Holiday> getUpcomingDays() {
        Calendar today = CalendarUtil.getToday();
        List<Holiday> upcoming = new ArrayList<>();
        if (days != null && days.size() > 0) {
            for (int i = 0; i < days.size(); i++) {
                Holiday holiday = days.get(i);
                // A holiday counts while today is not after its end, so one ending today is still
                // included. List order is kept.
                if (!today.after(holiday.getHEnd())) {
                    upcoming.add(holiday);
                }
            }
        }
        return upcoming;
    }

    public Holiday getNextDay() {
        Calendar today = CalendarUtil.getToday();
        if (days != null && days.size() > 0) {
            for (int i = 0; i < days.size(); i++) {
                Holiday holiday = days.get(i);
                // Returns the first entry in list order that has not ended, or null when none
                // remains or when days is null or empty.
                if (!today.after(holiday.getHEnd())) {
                    return holiday;
                }
            }
        }
        return null;
    }

    public int getDayCount() {
        return days != null ? days.size() : 0;
    }
}
