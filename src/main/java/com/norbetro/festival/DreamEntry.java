/*
 * Holds one row of dream or festival data as plain fields with getters and setters. The only logic
 * is choosing a display name and testing an int level against inclusive bounds, where a zero bound
 * switches that side off. Callers fill it through the setters and read it back through the
 * getters, getDisplayName and isInRange.
 */
package com.norbetro.festival;

import android.text.TextUtils;

public class DreamEntry {

    private int id;

    /**
     * 梦名。
     */
    private String name;

    /**
     * 梦的别名，可为空；非空时展示用别名。
     */
    private String alias;

    /**
     * 是否被选中。
     */
    private boolean selected;

    private String summary;

    /**
     * 范围下限（包含边界），0 表示不限。
     */
    private int minValue;

    private String keyword;

    private int level;

    /**
     * 范围上限（包含边界），0 表示不限。
     */
    private int maxValue;

    private int order;

    private int total;

    private int rank;

    /**
     * As a festival row: its month (1-based), day, whether they are lunar, and its source.
     */
    private int month;

    private int date;

    private boolean lunar;

    private String fromWhere;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLevel() {
        return level;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    //别名非空时返回别名，否则返回梦名
    public String getDisplayName() {
        // TextUtils.isEmpty treats both null and "" as empty, so an alias of "" also falls back to
        // name; null comes back only when the alias is empty and name is null.
        return TextUtils.isEmpty(alias) ? name : alias;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Example: min 10, max 20 accepts 10 through 20 and rejects 21; min 10, max 0 accepts 25; with
     * both at 0 every value passes, negatives included. Because 0 marks "no limit", a range can
     * never use exactly 0 as a real bound.
     */
    public boolean isInRange(int levelValue) {
        boolean minOk = minValue == 0 || minValue <= levelValue;
        boolean maxOk = maxValue == 0 || maxValue >= levelValue;
        return minOk && maxOk;
    }

}
