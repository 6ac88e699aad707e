/*
 * Holds the look of one action button as public mutable fields. A single-argument constructor sets
 * the defaults through applyStyle, and a free tag slot holds caller data. Callers read and write
 * the fields directly; only tag has accessors.
 */
package com.norbetro.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ActionButtonStyle {
    /**
     * The color constants are parsed from hex strings into packed ARGB ints once, when the class
     * loads, and serve as the constructor's defaults.
     */
    public static final int COLOR_BACKGROUND = Color.parseColor("#faf5f0");
    public static final int COLOR_BORDER = Color.parseColor("#f3ddcb");
    public static final int COLOR_TEXT = Color.parseColor("#995d43");
    public static final int COLOR_HIGHLIGHT = Color.parseColor("#ffffff");
    public static final int COLOR_ICON = Color.parseColor("#ffffff");

    public String label;

    public int alignment;
    public int backgroundColor;
    public int borderColor;
    public int labelColor;
    public float labelSize;
    public boolean bordered;
    public int highlightColor;
    public float iconSize;
    public String icon;
    public int iconColor;
    public float padding;
    public float offsetY;
    public Drawable background;

    public Object tag;

    public ActionButtonStyle(String label) {
        // Defaults are alignment 0, label size 14, no border, icon "×" and offsetY 0. Because of
        // the way applyStyle assigns its parameters, the ninth argument (14) lands in iconSize and
        // the tenth (10) lands in padding. background stays null.
        applyStyle(0, label, COLOR_TEXT, 14.0f,
                COLOR_BACKGROUND, COLOR_BORDER, false,
                COLOR_HIGHLIGHT, 14.0f, 10.0f, "×", 0.0f, COLOR_ICON);
    }

    private void applyStyle(int alignment, String label, int labelColor, float labelSize,
                            int backgroundColor, int borderColor, boolean bordered, int highlightColor,
                            float padding, float labelSize2, String icon, float offsetY, int iconColor) {
        this.alignment = alignment;
        this.label = label;
        this.labelColor = labelColor;
        this.labelSize = labelSize;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.bordered = bordered;
        this.highlightColor = highlightColor;
        this.iconSize = padding;
        this.padding = labelSize2;
        this.icon = icon;
        this.offsetY = offsetY;
        this.iconColor = iconColor;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
