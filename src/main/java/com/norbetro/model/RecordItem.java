/*
 * Turns a JSON array, or a response string, into RecordItem objects whose fields all come from the
 * inherited Advert.fromJson. fromJsonList takes the "data" array of the top-level object and
 * passes it to parseList. parseList calls parse on each element and keeps only the non-null
 * results.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class RecordItem extends Advert {

    /**
     * Returns null rather than an empty list for a null or empty array, or when an exception
     * escapes the loop.
     */
    public static List<RecordItem> parseList(JSONArray arr) {
        try {
            List<RecordItem> items;
            if (arr != null && arr.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = JsonUtils.getJsonObjectAt(arr, i);
                    RecordItem item = RecordItem.parse(o);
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

    public static RecordItem parse(JSONObject obj) {
        if (obj != null) {
            try {
                RecordItem item = new RecordItem();
                // An exception from fromJson makes parse return null, and parseList then drops
                // that element.
                item.fromJson(obj);
                return item;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static List<RecordItem> fromJsonList(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                JSONArray arr = JsonUtils.getJsonArray(o, "data");
                return RecordItem.parseList(arr);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
