/*
 * Holds one analysis text and its index read from JSON, plus a position that the caller supplies
 * rather than the JSON.
 */
package com.norbetro.model;

import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class DayAnalysis {

    private String analysis;
    private int index;
    private int position;

    /**
     * Returns null for a null object. If reading fails, it prints the stack trace and also returns
     * null instead of rethrowing.
     */
    public static DayAnalysis parse(JSONObject obj, int position) {
        if (obj != null) {
            try {
                DayAnalysis item = new DayAnalysis();
                item.index = JsonUtils.getInt(obj, "index");
                item.analysis = JsonUtils.getString(obj, "analysis");
                item.position = position;
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getAnalysis() {
        return analysis;
    }

    public int getPosition() {
        return position;
    }
}
