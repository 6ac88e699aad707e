/*
 * Parses task box entries from JSON and answers status questions about each one, judging a box by
 * its integer type and status.
 */
package com.norbetro.model;

import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskBoxItem implements Serializable {
    private int type;
    private int status;

    public static TaskBoxItem fromJson(JSONObject data) {
        TaskBoxItem item = null;
        if (data != null) {
            item = new TaskBoxItem();
            item.setType(JsonUtils.getInt(data, "type"));
            item.setStatus(JsonUtils.getInt(data, "status"));
        }
        return item;
    }

    public static List<TaskBoxItem> fromJsonArray(JSONArray array) {
        List<TaskBoxItem> items = null;
        // A null or empty array gives null rather than an empty list. Entries for which fromJson
        // returns null are skipped, so the list may be shorter than the array.
        if (array != null && array.length() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = JsonUtils.getJsonObjectAt(array, i);
                TaskBoxItem boxItem = TaskBoxItem.fromJson(obj);
                if (boxItem != null) {
                    items.add(boxItem);
                }
            }
        }
        return items;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isClaimed() {
        return this.status == 4;
    }

    public boolean isRedeemable() {
        // A box is redeemable only with a non-zero type and status 2. Type 1 with status 2 is
        // redeemable, type 0 with status 2 is not, and status 4 is what isClaimed tests.
        return this.type != 0 && this.status == 2;
    }
}
