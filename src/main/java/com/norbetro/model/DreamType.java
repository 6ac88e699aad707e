/*
 * Describes a dream category identified by a numeric code, with display and ordering data held in
 * plain accessors. The code drives the behaviour: isCaution and isSpecial flag fixed codes, and
 * getIconRes turns the code into a drawable resource id.
 */
package com.norbetro.model;

import com.norbetro.R;

import java.io.Serializable;

public class DreamType implements Serializable {

    private int code;                //类别
    private String name;            //类别名称
    private String label;
    private int categoryId;         //项目分类
    private int sortOrder;
    private boolean enabled;            //有效

    public int getCode() {
        return code;
    }

    /**
     * The parameter is named category, but it is stored as the code that every code check in this
     * class reads.
     */
    public void setCode(int category) {
        this.code = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Codes 54 and 63 are flagged here, and each of them also has its own case in getIconRes.
     */
    public boolean isCaution() {
        return code == 54 || code == 63;
    }

    public boolean isSpecial() {
        return code == 64;
    }

    //按类别编号返回对应图标，未知类别返回0
    public int getIconRes() {
        int iconRes = 0;
        // Each code is matched on its own, so a new category needs its own case. Code 64, which
        // isSpecial checks, has no case here and falls through to the default.
        switch(code) {
            case 1:
                iconRes = R.drawable.dream_icon_people;
                break;
            case 4:
                iconRes = R.drawable.dream_icon_animal;
                break;
            case 10:
                iconRes = R.drawable.dream_icon_plant;
                break;
            case 16:
                iconRes = R.drawable.dream_icon_things;
                break;
            case 41:
                iconRes = R.drawable.dream_icon_building;
                break;
            case 56:
                iconRes = R.drawable.dream_icon_life;
                break;
            case 54:
                iconRes = R.drawable.dream_icon_pregnant;
                break;
            case 27:
                iconRes = R.drawable.dream_icon_activity;
                break;
            case 34:
                iconRes = R.drawable.dream_icon_nature;
                break;
            case 37:
                iconRes = R.drawable.dream_icon_ghost;
                break;
            case 63:
                iconRes = R.drawable.dream_icon_information;
                break;
            case 44:
                iconRes = R.drawable.dream_icon_others;
                break;
        }

        return iconRes;
    }
}
