/*
 * Builds a holiday record from one JSON object: its name, the holiday day itself, the first and
 * last days of the break, paired lists of named inner days, and a separate list of extra dates.
 * fromJson parses every date through CalendarUtil and gives up with null unless the name, holiday,
 * start and end are all usable; the inner and extra lists are filtered entry by entry instead.
 * isInRange then answers whether a given day falls within the start-to-end span.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Holiday implements Serializable {

    private Calendar hStart;
    private Calendar hEnd;
    private int dayCount;

    private Calendar holiday;
    private String name;

    /**
     * Parallel lists: index i of innerNames names the date at index i of innerDates; fromJson adds
     * a pair only when both halves are usable, which keeps the two lengths equal.
     */
    private List<String> innerNames;
    private List<Calendar> innerDates;

    private List<Calendar> eDates;

    /**
     * Returns null for a null object or when the name, holiday, start or end is missing or does
     * not parse.
     */
    public static Holiday fromJson(JSONObject json) {
        if (json != null) {
            String name = JsonUtils.getString(json, "name");
            String hStartDate = JsonUtils.getString(json, "hStart");
            String hEndDate = JsonUtils.getString(json, "hEnd");
            String holidayDate = JsonUtils.getString(json, "holiday");

            Calendar hs = CalendarUtil.parseDate(hStartDate);
            Calendar he = CalendarUtil.parseDate(hEndDate);
            Calendar holidayC = CalendarUtil.parseDate(holidayDate);
            if (!TextUtils.isEmpty(name) && holidayC != null) {
                if (hs != null && he != null) {
                    Holiday holiday = new Holiday();
                    holiday.setName(name);
                    holiday.setHoliday(holidayC);
                    holiday.setHStart(hs);
                    holiday.setHEnd(he);
                    // Both ends count, so if the helper reports 2 days from start to end, the
                    // break lasts 3 days.
                    holiday.setDayCount((int) CalendarUtil.getDaysBetween(hs.getTimeInMillis(), he.getTimeInMillis()) + 1);
                    List<String> innerNames = new ArrayList<>();
                    List<Calendar> innerDates = new ArrayList<>();

                    JSONArray jsonArray1 = JsonUtils.getJsonArray(json, "innerNames");
                    JSONArray jsonArray2 = JsonUtils.getJsonArray(json, "innerDates");
                    String iName;
                    Calendar iDate;
                    // The two arrays are read as pairs, so when their lengths differ every inner
                    // entry is dropped and both lists stay empty rather than misaligned.
                    if (jsonArray1 != null && jsonArray2 != null) {
                        if (jsonArray1.length() == jsonArray2.length()) {
                            int i = jsonArray1.length();
                            for (int j = 0; j < i; j++) {
                                iName = JsonUtils.getStringAt(jsonArray1, j);
                                iDate = CalendarUtil.parseDate(JsonUtils.getStringAt(jsonArray2, j));
                                if (!TextUtils.isEmpty(iName) && iDate != null) {
                                    innerNames.add(iName);
                                    innerDates.add(iDate);
                                }
                            }
                        }
                    }

                    holiday.setInnerNames(innerNames);
                    holiday.setInnerDates(innerDates);

                    List<Calendar> eDates = new ArrayList<>();
                    // Extra dates come from the eData key; entries that don't parse are skipped,
                    // and an absent array leaves an empty list, never null.
                    JSONArray jsonArray3 = JsonUtils.getJsonArray(json, "eData");
                    if (jsonArray3 != null && jsonArray3.length() > 0) {
                        int i = jsonArray3.length();
                        Calendar eDate;
                        for (int j = 0; j < i; j++) {
                            eDate = CalendarUtil.parseDate(JsonUtils.getStringAt(jsonArray3, j));
                            if (eDate != null) {
                                eDates.add(eDate);
                            }
                        }
                    }

                    holiday.setEDates(eDates);
                    return holiday;
                }
            }
        }

        return null;
    }

    public Calendar getHoliday() {
        return holiday;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHoliday(Calendar holiday) {
        this.holiday = holiday;
    }

    public void setEDates(List<Calendar> eDates) {
        this.eDates = eDates;
    }

    public List<Calendar> getEDates() {
        return eDates;
    }

    public void setHEnd(Calendar hEnd) {
        this.hEnd = hEnd;
    }

    public void setInnerDates(List<Calendar> innerDates) {
        this.innerDates = innerDates;
    }

    public Calendar getHEnd() {
        return hEnd;
    }

    public void setHStart(Calendar hStart) {
        this.hStart = hStart;
    }

    public void setInnerNames(List<String> innerNames) {
        this.innerNames = innerNames;
    }

    public int getDayCount() {
        return dayCount;
    }

    /**
     * Both day differences must be non-negative, so the day may not precede hStart and may not
     * follow hEnd, and the first and last days both count. A null day returns false; hStart and
     * hEnd are expected to be set, as they are on every Holiday that fromJson returns.
     */
    public boolean isInRange(Calendar calendar) {
        if (calendar != null) {
            long l1 = CalendarUtil.getDaysBetween(hStart.getTimeInMillis(), calendar.getTimeInMillis());
            long l2 = CalendarUtil.getDaysBetween(calendar.getTimeInMillis(), hEnd.getTimeInMillis());
            if (l1 >= 0 && l2 >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an empty string rather than null so callers can use the name directly.
     */
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public Calendar getHStart() {
        return hStart;
    }

    public List<Calendar> getInnerDates() {
        return innerDates;
    }

    public List<String> getInnerNames() {
        return innerNames;
    }
}
