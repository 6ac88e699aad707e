/*
 * Carries four text fields that fromJson parses from JSON, reading each one with
 * JSONObject.getString.
 */
package com.norbetro.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FortuneDetail implements Serializable {
    private String starMansion;
    private String pattern;
    private String luckTransition;
    private String dayMaster;

    public static FortuneDetail fromJson(JSONObject data) {
        FortuneDetail result = null;
        if (data != null) {
            try {
                FortuneDetail detail = new FortuneDetail();
                // JSONObject.getString throws when a key is missing. If any of the four keys is
                // absent, the exception is printed and fromJson returns null instead of a partial
                // object. A null data also gives null.
                detail.setStarMansion(data.getString("xingxiu"));
                detail.setPattern(data.getString("geju"));
                detail.setLuckTransition(data.getString("jiaodayun"));
                detail.setDayMaster(data.getString("riyuan"));
                result = detail;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getStarMansion() {
        return starMansion;
    }

    public void setStarMansion(String starMansion) {
        this.starMansion = starMansion;
    }

    public String getPattern() {
        return pattern;
    }

    public void setDayMaster(String dayMaster) {
        this.dayMaster = dayMaster;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setLuckTransition(String luckTransition) {
        this.luckTransition = luckTransition;
    }
}
