/*
 * Extends Advert with a position, a flip interval, a priority and a list of texts. parseList reads
 * the data array of a JSON string, and parseArray turns each element into an ad through fromJson2.
 * compareTo orders ads by priority, highest first.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告，包括天气后面的广告
 */
public class FlipAd extends Advert implements Comparable {
    private String pos;
    private int flipInterval;
    private int priority;
    private List<String> textual;

    /**
     * Returns null for a null or empty array or on any exception, and drops elements that
     * fromJson2 cannot build.
     */
    private static List<FlipAd> parseArray(JSONArray a) {
        try {
            if (a != null && a.length() > 0) {
                List<FlipAd> lst = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    FlipAd c = fromJson2(JsonUtils.getJsonObjectAt(a, i));
                    if (c != null) {
                        lst.add(c);
                    }
                }
                return lst;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The shared Advert fields are filled first, then the fields added here; any exception returns
     * null rather than a partly filled ad.
     */
    public static FlipAd fromJson2(JSONObject j) {
        if (j != null) {
            try {
                FlipAd ad = new FlipAd();
                ad.fromJson(j);
                ad.setPos(JsonUtils.getString(j, "pos"));
                ad.setFlipInterval(JsonUtils.getInt(j, "flipInterval"));
                ad.setPriority(JsonUtils.getInt(j, "priority"));
                ad.setTextual(JsonUtils.toStringList(JsonUtils.getJsonArray(j, "textual")));

                return ad;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static List<FlipAd> parseList(String json) {
        List<FlipAd> lst = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject j = new JSONObject(json);
                lst = parseArray(JsonUtils.getJsonArray(j, "data"));
            } catch (Exception e) {
            }
        }

        return lst;
    }

    public String getPos() {
        return pos;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Subtracts this priority from the other one, so higher priority sorts first. With priorities
     * 5 and 2, comparing the 5 ad to the 2 ad gives 2 - 5 = -3, and the 5 ad comes first.
     */
    public int comparePriority(FlipAd o) {
        return o.getPriority() - getPriority();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<String> getTextual() {
        return textual;
    }

    public void setTextual(List<String> textual) {
        this.textual = textual;
    }

    public int getFlipInterval() {
        return flipInterval;
    }

    public void setFlipInterval(int flipInterval) {
        this.flipInterval = flipInterval;
    }

    @Override
    public int compareTo(Object another) {
        // Takes a raw Object; passing anything that is not a FlipAd throws ClassCastException.
        return comparePriority((FlipAd) another);
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
