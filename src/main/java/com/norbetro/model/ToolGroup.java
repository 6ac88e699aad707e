/*
 * Builds a group of ToolItem entries that share one timestamp, parsed from a JSON object. parse
 * needs the "time" string to convert into a Calendar and at least one "data" element to parse into
 * a ToolItem. Otherwise it returns null, so any group fresh from parse passes hasItems.
 */
package com.norbetro.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class ToolGroup implements Serializable {

    private Calendar time;
    private List<ToolItem> items;

    public static ToolGroup parse(JSONObject obj) {
        if (obj != null) {
            try {
                // If CalendarUtil.parseTimestamp yields null, the method skips the array entirely
                // and returns null.
                Calendar time = CalendarUtil.parseTimestamp(JsonUtils.getString(obj, "time"));
                if (time != null) {
                    ToolGroup group = new ToolGroup();
                    group.setTime(time);
                    JSONArray arr = JsonUtils.getJsonArray(obj, "data");
                    List<ToolItem> list = new ArrayList<>();
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = JsonUtils.getJsonObjectAt(arr, i);
                            ToolItem item = ToolItem.parse(o);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                    // An empty result discards the whole group rather than returning one with no
                    // items.
                    if (list.size() > 0) {
                        group.setItems(list);
                        return group;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public Calendar getTime() {
        return time;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public void setItems(List<ToolItem> items) {
        this.items = items;
    }

    public List<ToolItem> getItems() {
        return items;
    }

    /**
     * True only for a non-null, non-empty list. A group built through setItems with null or an
     * empty list fails this check.
     */
    public boolean hasItems() {
        return items != null && items.size() > 0;
    }
}
