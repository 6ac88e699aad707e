/*
 * Models one reading that covers a time window, built from JSON by fromJson. isInPeriod tests
 * whether a moment falls inside that window. The window's start and end are required. The lucky
 * fields, the total analysis and index, and four DayAnalysis sections for love, work, money and
 * health are filled from the same object.
 */
package com.norbetro.model;

import com.norbetro.util.CalendarUtil;
import com.norbetro.util.JsonUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

public class DailyFortune implements Serializable {
    private Calendar timeStart;
    private Calendar timeEnd;
    private String luckyColor;
    private String luckyDay;
    private String luckyNum;
    private String moneyDirection;
    private String totalAnalysis;
    private int totalIndex;
    private DayAnalysis love;
    private DayAnalysis work;
    private DayAnalysis money;
    private DayAnalysis health;

    public static DailyFortune fromJson(JSONObject data) {
        DailyFortune result = null;
        if (data != null) {
            try {
                String startTimeStr = JsonUtils.getString(data, "timeStart");
                String endTimeStr = JsonUtils.getString(data, "timeEnd");
                // Both timestamps go through CalendarUtil.parseTimestamp. If either comes back
                // null, the method returns null without building anything, so every returned
                // object has non-null timeStart and timeEnd.
                Calendar timeStart = CalendarUtil.parseTimestamp(startTimeStr);
                Calendar timeEnd = CalendarUtil.parseTimestamp(endTimeStr);
                if (timeStart != null && timeEnd != null) {
                    DailyFortune fortune = new DailyFortune();
                    fortune.setTimeStart(timeStart);
                    fortune.setTimeEnd(timeEnd);
                    fortune.setLuckyColor(JsonUtils.getString(data, "luckyColor"));
                    fortune.setLuckyDay(JsonUtils.getString(data, "luckyDay"));
                    fortune.setLuckyNum(JsonUtils.getString(data, "luckyNum"));
                    fortune.setMoneyDirection(JsonUtils.getString(data, "moneyDirection"));
                    fortune.setTotalAnalysis(JsonUtils.getString(data, "totalAnalysis"));
                    // totalIndex is stored as whatever int JsonUtils.getInt yields; no range check
                    // is applied.
                    fortune.setTotalIndex(JsonUtils.getInt(data, "totalIndex"));
                    // Each section is parsed from its own nested object, with a distinct integer
                    // from 1 to 4 passed to DayAnalysis.parse. A missing nested object is passed
                    // on as whatever JsonUtils.getJsonObject returns.
                    fortune.setLove(DayAnalysis.parse(JsonUtils.getJsonObject(data, "love"), 1));
                    fortune.setWork(DayAnalysis.parse(JsonUtils.getJsonObject(data, "work"), 2));
                    fortune.setMoney(DayAnalysis.parse(JsonUtils.getJsonObject(data, "money"), 3));
                    fortune.setHealth(DayAnalysis.parse(JsonUtils.getJsonObject(data, "health"), 4));
                    result = fortune;
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, and the method returns null rather than
                // a partly filled object.
                e.printStackTrace();
            }
        }
        return result;
    }

    public Calendar getTimeEnd() {
        return timeEnd;
    }

    public void setTotalIndex(int totalIndex) {
        this.totalIndex = totalIndex;
    }

    public void setLove(DayAnalysis love) {
        this.love = love;
    }

    public void setLuckyNum(String luckyNum) {
        this.luckyNum = luckyNum;
    }

    public void setTimeEnd(Calendar timeEnd) {
        this.timeEnd = timeEnd;
    }

    public Calendar getTimeStart() {
        return timeStart;
    }

    public void setWork(DayAnalysis work) {
        this.work = work;
    }

    public void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    public void setTimeStart(Calendar timeStart) {
        this.timeStart = timeStart;
    }

    public void setMoney(DayAnalysis money) {
        this.money = money;
    }

    public void setLuckyDay(String luckyDay) {
        this.luckyDay = luckyDay;
    }

    public void setHealth(DayAnalysis health) {
        this.health = health;
    }

    public void setMoneyDirection(String moneyDirection) {
        this.moneyDirection = moneyDirection;
    }

    public void setTotalAnalysis(String totalAnalysis) {
        this.totalAnalysis = totalAnalysis;
    }

    public String getLuckyNum() {
        return luckyNum;
    }

    public String getLuckyColor() {
        return luckyColor;
    }

    public String getLuckyDay() {
        return luckyDay;
    }

    public String getTotalAnalysis() {
        return totalAnalysis;
    }

    public int getTotalIndex() {
        return totalIndex;
    }

    public DayAnalysis getLove() {
        return love;
    }

    public DayAnalysis getWork() {
        return work;
    }

    public DayAnalysis getMoney() {
        return money;
    }

    public DayAnalysis getHealth() {
        return health;
    }

    public boolean isInPeriod(Calendar date) {
        // Both bounds are exclusive: a date equal to timeStart or timeEnd, down to the
        // millisecond, gives false, and so does null. Example: for a window from 00:00 to 23:59 of
        // one day, 12:00 that day is true and exactly 00:00 is false.
        return date != null && date.after(timeStart) && date.before(timeEnd);
    }
}
