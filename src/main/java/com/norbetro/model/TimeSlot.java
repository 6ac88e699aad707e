/*
 * Parses timed advert slots from JSON and orders them by priority, highest first. fromJsonList
 * takes the top-level "data" array and passes it to parseList, which calls parse on each element
 * and drops null results. parse lets the inherited Advert.fromJson fill the shared fields, then
 * reads the start, end and duration values and a position string and priority. The three time
 * values are multiplied by 1000, so values given in seconds are stored as milliseconds.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class TimeSlot extends Advert implements Comparable {
    private long startSelect;
    private long endSelect;
    private long duration;
    private int priority;
    private String pos;

    /**
     * Returns null rather than an empty list for a null or empty array, or when an exception
     * escapes the loop.
     */
    public static List<TimeSlot> parseList(JSONArray arr) {
        try {
            List<TimeSlot> items;
            if (arr != null && arr.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = JsonUtils.getJsonObjectAt(arr, i);
                    TimeSlot item = TimeSlot.parse(o);
                    if (item != null) {
                        items.add(item);
                    }
                }
                return items;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static TimeSlot parse(JSONObject obj) {
        if (obj != null) {
            try {
                TimeSlot item = new TimeSlot();
                item.fromJson(obj);
                // For example, a startSelect of 1700000000 is stored as 1700000000000. The long
                // literal 1000L keeps the multiplication in long arithmetic.
                item.setStartSelect(JsonUtils.getLong(obj, "startSelect") * 1000L);
                item.setEndSelect(JsonUtils.getLong(obj, "endSelect") * 1000L);
                item.setDuration(JsonUtils.getLong(obj, "duration") * 1000L);
                item.setPos(JsonUtils.getString(obj, "pos"));
                item.setPriority(JsonUtils.getInt(obj, "priority"));
                return item;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static List<TimeSlot> fromJsonList(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                JSONArray arr = JsonUtils.getJsonArray(o, "data");
                return TimeSlot.parseList(arr);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns a positive value when another has the higher priority, so an ascending sort puts it
     * first; for example, this=1 and another=4 gives 3.
     */
    public int compareByPriority(TimeSlot another) {
        return another.getPriority() - getPriority();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndSelect(long endSelect) {
        this.endSelect = endSelect;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing against anything other than a TimeSlot throws
        // ClassCastException.
        TimeSlot another = (TimeSlot) o;
        return compareByPriority(another);
    }

    public void setStartSelect(long startSelect) {
        this.startSelect = startSelect;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPos() {
        return pos;
    }

    public long getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
