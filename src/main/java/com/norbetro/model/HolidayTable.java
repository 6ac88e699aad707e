/*
 * Loads a versioned list of per-year entries from JSON and picks the entry that fits the current
 * year. fromJson reads the "holiday" object, stores its "ver" value and turns each element of its
 * "data" array into a YearData, skipping elements that fail. Both finders scan that list in stored
 * order and split entries by YearData.isPublish. findHolidayOfYear returns the first unpublished
 * entry and findWorkdayOfYear the first published one, each limited to entries that isAdjacentYear
 * accepts for the current year.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

public class HolidayTable implements Serializable {

    private String ver;
    private List<YearData> items;

    /**
     * Returns null for empty input, malformed JSON or a "holiday" lookup that yields null. A
     * "data" array that is null or empty still produces a table, with an empty item list.
     */
    public static HolidayTable fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = JsonUtils.getJsonObject(new JSONObject(json), "holiday");
                if (obj != null) {
                    HolidayTable table = new HolidayTable();
                    table.setVer(JsonUtils.getString(obj, "ver"));
                    List<YearData> tempList = new ArrayList<>();
                    JSONArray array = JsonUtils.getJsonArray(obj, "data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            YearData item = YearData.fromJson(JsonUtils.getJsonObjectAt(array, i));
                            if (item != null) {
                                tempList.add(item);
                            }
                        }
                    }
                    table.setItems(tempList);
                    return table;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setItems(List<YearData> items) {
        this.items = items;
    }

    /**
     * Returns null when the list is null or empty, or when no entry matches.
     */
    public YearData findHolidayOfYear() {
        if (items != null && items.size() > 0) {
            // The year is read from the device clock on every call, so the result can change when
            // the year turns.
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            YearData temp;
            for (YearData item : items) {
                temp = item;
                if (!temp.isPublish() && temp.isAdjacentYear(thisYear)) {
                    return temp;
                }
            }
        }
        return null;
    }

    public YearData findWorkdayOfYear() {
        if (items != null && items.size() > 0) {
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            YearData temp;
            for (YearData item : items) {
                temp = item;
                if (temp.isPublish() && temp.isAdjacentYear(thisYear)) {
                    return temp;
                }
            }
        }
        return null;
    }
}
