/*
 * Builds styled text step by step. Each append adds a run of text with its own absolute size and
 * colour, optionally bold and optionally preceded by a newline, and getBuilder exposes the
 * accumulated SpannableStringBuilder for display.
 */
package com.norbetro.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableBuilder {

    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpannableStringBuilder getBuilder() {
        return this.builder;
    }

    public SpannableBuilder append(String txt, int sizeSp, String color) {
        return this.appendSpan(txt, sizeSp, color, false, false);
    }

    public SpannableBuilder appendSpan(String txt, int sizeSp, String color, boolean bold, boolean nl) {
        // Null or empty text is skipped entirely, so no newline is added either.
        if (this.builder != null && !TextUtils.isEmpty(txt)) {
            // start is taken before the newline, so the spans also cover it; e.g. after "ab",
            // appending "cd" with nl styles indices 2 to 5.
            int start = builder.length();
            if (nl) {
                builder.append("\n");
            }
            builder.append(txt);
            // The true flag makes AbsoluteSizeSpan treat the size as density-independent pixels.
            // Exclusive bounds keep text appended later from picking up these styles.
            builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
            // throws after the text and size span are already added.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableBuilder appendBold(String txt, int sizeSp, String color) {
        return this.appendSpan(txt, sizeSp, color, true, false);
    }

}
