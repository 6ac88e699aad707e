/*
 * Parses a JSON response into schedule slots. Each slot is built by the inherited fromJson, then
 * given its own selection window, duration, position and priority, and every slot is stamped with
 * the width and height given once at the top level of the response. Slots sort by priority,
 * highest first.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;
import com.norbetro.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleSlot extends Advert implements Comparable{

    private String pos;
    private long startSelect;
    private long endSelect;
    private long duration;

    /**
     * A higher value places the slot earlier in a sorted list, per comparePriority.
     */
    private int priority;

    private int width;
    private int height;

    /**
     * Returns null for a null or empty array; entries that fail to parse are skipped, and every
     * kept slot receives the same width and height.
     */
    public static List<ScheduleSlot> parseList(JSONArray jsonArray, int width, int height) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ScheduleSlot> itemList = new ArrayList<ScheduleSlot>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    ScheduleSlot item = fromJson3(JsonUtils.getJsonObjectAt(jsonArray, j));
                    if (item != null) {
                        item.setWidth(width);
                        item.setHeight(height);
                        itemList.add(item);
                    }
                }
                return itemList;
            }

        }catch (Exception e){

        }

        return null;
    }

    /**
     * startSelect, endSelect and duration are multiplied by 1000 as they are read, turning them
     * into milliseconds if the JSON holds seconds. Any exception, including one from the inherited
     * parse, yields null.
     */
    public static ScheduleSlot fromJson3(JSONObject json){
        try{
            if (json!=null){
                ScheduleSlot item = new ScheduleSlot();
                item.fromJson(json);
                item.setStartSelect(JsonUtils.getLong(json,"startSelect") * 1000L);
                item.setEndSelect(JsonUtils.getLong(json,"endSelect")*1000L);
                item.setDuration(JsonUtils.getLong(json,"duration")*1000L);
                item.setPos(JsonUtils.getString(json,"pos"));
                item.setPriority(JsonUtils.getInt(json,"priority"));
                return item;
            }

        }catch (Exception e){

        }

        return null;
    }

    public static List<ScheduleSlot> parseItems(String jsonStr){
        try {
            if (!TextUtils.isEmpty(jsonStr)){
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Width and height arrive as strings and are converted with ParseUtils before
                // being applied to every slot.
                int width = ParseUtils.parseInt(JsonUtils.getString(jsonObject, "width"));
                int height = ParseUtils.parseInt(JsonUtils.getString(jsonObject, "height"));

                return parseList(JsonUtils.getJsonArray(jsonObject,"data"), width, height);
            }
        }catch (Exception e){

        }

        return null;
    }

    /**
     * Subtracts this priority from the other's, so higher priorities sort first: with this slot at
     * 3 and the other at 5, the result is 2, which places this slot after it.
     */
    public int comparePriority(ScheduleSlot advert){
        return advert.getPriority() - getPriority();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEndSelect(long endSelect) {
        this.endSelect = endSelect;
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((ScheduleSlot) o);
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

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getPriority() {
        return priority;
    }
}
