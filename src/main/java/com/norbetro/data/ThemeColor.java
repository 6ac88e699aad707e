/*
 * Holds a named theme colour whose ARGB value can be set directly or chosen from six presets by
 * index; the default colour matches preset 0.
 */
package com.norbetro.data;

import android.graphics.Color;

public class ThemeColor {
    private String name;
    private int color = Color.parseColor("#999999");
    private int colorIndex = 0;

    public String getName() {
        return this.name;
    }

    public void setColor(int i) {
        this.color = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Stores the index, then replaces the colour for indexes 0 to 5, e.g. 3 sets the parsed value
     * of "#E04F4C". Any other index, such as 7, is stored but leaves the colour unchanged, so
     * getColorIndex and getColor can then disagree.
     */
    public void setColorIndex(int i) {
        this.colorIndex = i;
        switch (i) {
            case 0:
                setColor(Color.parseColor("#999999"));
                return;
            case 1:
                setColor(Color.parseColor("#E07B00"));
                return;
            case 2:
                setColor(Color.parseColor("#2E9E44"));
                return;
            case 3:
                setColor(Color.parseColor("#E04F4C"));
                return;
            case 4:
                setColor(Color.parseColor("#2A8C9E"));
                return;
            case 5:
                setColor(Color.parseColor("#A0701A"));
                return;
            default:
                return;
        }
    }

    public int getColorIndex() {
        return this.colorIndex;
    }
}
