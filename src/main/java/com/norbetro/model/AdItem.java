/*
 * Parses advert entries from JSON into AdItem objects, or into LoginConfig when the flag is
 * "xqlm", and orders them by priority with the highest first. fromJsonList reads a response
 * string, takes its "data" array and passes it to parseList, which calls parse on each element and
 * drops the ones that fail. parse lets the inherited fromJson fill the shared Advert fields, then
 * reads this class's own keys, and finally hands the "extra" object to parseExtra. Sorting goes
 * through compareTo, which delegates to compareByPriority.
 */
package com.norbetro.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norbetro.util.JsonUtils;

@SuppressWarnings("WeakerAccess")
public class AdItem extends Advert implements Comparable {

    /**
     * 优先级
     */
    private int priority;
    private String flag;
    /**
     * 是否可关闭
     */
    private boolean closable;
    private String adId;
    private String position;
    private int showCount;
    /**
     * Never negative, because setDelayTime clamps any value below zero to 0.
     */
    private long delayTime;

    /**
     * Returns null, not an empty list, for a null or empty array or when an exception escapes the
     * loop. A list can still come back empty if every element fails to parse.
     */
    public static List<AdItem> parseList(JSONArray arr) {
        try {
            List<AdItem> items;
            if (arr != null && arr.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = JsonUtils.getJsonObjectAt(arr, i);
                    AdItem item = AdItem.parse(o);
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

    public static AdItem parse(JSONObject obj) {
        if (obj != null) {
            try {
                String flag = JsonUtils.getString(obj, "flag");
                AdItem item;
                // The flag picks the concrete type: "xqlm" yields LoginConfig, and anything else,
                // including a null or empty flag, yields a plain AdItem. The isEmpty check runs
                // first, so equals is never called on null.
                if (!TextUtils.isEmpty(flag) && flag.equals("xqlm")) {
                    item = new LoginConfig();
                } else {
                    item = new AdItem();
                }
                // The inherited fields are filled first. An exception here or in any line below
                // makes parse return null instead of a half-filled item.
                item.fromJson(obj);
                item.setPosition(JsonUtils.getString(obj, "showPosition"));
                item.setPriority(JsonUtils.getInt(obj, "priority"));
                item.setFlag(JsonUtils.getString(obj, "flag"));
                item.setClosable(JsonUtils.getBoolean(obj, "closable"));
                item.setAdId(JsonUtils.getString(obj, "adId"));
                item.setShowCount(JsonUtils.getInt(obj, "showCount"));
                item.setDelayTime(JsonUtils.getLong(obj, "delayTime"));
                // parse extra
                JSONObject eo = JsonUtils.getJsonObject(obj, "extra");
                // parseExtra runs last, after every other field is set, so an override can read
                // those fields while handling the extra object.
                item.parseExtra(eo);
                return item;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Expects a top-level object whose "data" key holds the array. An empty string, malformed JSON
     * or any other failure gives null.
     */
    public static List<AdItem> fromJsonList(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                JSONArray arr = JsonUtils.getJsonArray(o, "data");
                return AdItem.parseList(arr);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns a positive value when another has the higher priority, so an ascending sort puts
     * higher priorities first. For example, this=2 and another=5 gives 3, which places another
     * before this.
     */
    public int compareByPriority(AdItem another) {
        return another.getPriority() - getPriority();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * Hook for fields in the "extra" object. It does nothing here, and subclasses may override it.
     */
    public void parseExtra(JSONObject obj) {
    }

    public void setDelayTime(long delayTime) {
        // A negative delay is stored as 0; for example, -500 becomes 0, while 300 stays 300.
        this.delayTime = delayTime < 0 ? 0 : delayTime;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing against anything other than an AdItem throws
        // ClassCastException.
        AdItem another = (AdItem) o;
        return compareByPriority(another);
    }

    public int getPriority() {
        return priority;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isClosable() {
        return closable;
    }

    public String getAdId() {
        return adId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
