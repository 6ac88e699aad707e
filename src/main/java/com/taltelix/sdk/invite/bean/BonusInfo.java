/*
 * Holds the invite reward block: a title, a description, a reward total kept as a string, and a
 * list of per-day icon URLs. isValid requires all four, so a partly filled block is rejected as a
 * whole.
 */
package com.taltelix.sdk.invite.bean;

import android.text.TextUtils;

import com.taltelix.sdk.annotation.INoProguard;

import java.util.List;

public class BonusInfo implements INoProguard {

    public String bonusTitle; // 邀请奖励标题

    public String bonusDesc; // 邀请奖励描述

    /**
     * Stored as a string, so no number parsing or range check happens here.
     */
    public String bonusCount; // 奖励总数

    public List<String> dayIconList; // 每一天奖励图标链接

    public String getBonusTitle() {
        return bonusTitle;
    }

    public void setBonusTitle(String bonusTitle) {
        this.bonusTitle = bonusTitle;
    }

    public String getBonusDesc() {
        return bonusDesc;
    }

    public void setBonusDesc(String bonusDesc) {
        this.bonusDesc = bonusDesc;
    }

    public String getBonusCount() {
        return bonusCount;
    }

    public void setBonusCount(String bonusCount) {
        this.bonusCount = bonusCount;
    }

    public List<String> getDayIconList() {
        return dayIconList;
    }

    public void setDayIconList(List<String> dayIconList) {
        this.dayIconList = dayIconList;
    }

    public boolean isValid() {

        // Each string must be non-null and non-empty, and the icon list must hold at least one
        // entry. The entries themselves are not checked, so a list holding one empty URL still
        // passes.
        return !TextUtils.isEmpty(bonusTitle) &&
                !TextUtils.isEmpty(bonusDesc) &&
                !TextUtils.isEmpty(bonusCount) &&
                dayIconList != null&&dayIconList.size()>0;

    }
}
