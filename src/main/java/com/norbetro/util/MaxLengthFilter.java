/*
 * An InputFilter that measures text with calcByteLength and cuts each incoming edit so the whole
 * text stays within maxLength.
 */
package com.norbetro.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class MaxLengthFilter implements InputFilter {
    private int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    // counts characters reported by countNonAsciiChars as two, all others as one
    private int calcByteLength(CharSequence text) {
        if(TextUtils.isEmpty(text)) {
            return 0;
        } else {
            int length = text.length();
            int nonAsciiCount = CalendarUtil.countNonAsciiChars(text);
            return length - nonAsciiCount + 2 * nonAsciiCount;
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(source != null && dest != null) {
            int destLength = this.calcByteLength(dest);
            int remainingLength = destLength - this.calcByteLength(dest.subSequence(dstart, dend));
            int keepEnd = end;

            do {
                if(remainingLength + this.calcByteLength(source.subSequence(start, keepEnd)) <= this.maxLength) {
                    if(keepEnd == start) {
                        return "";
                    }

                    if(keepEnd >= end) {
                        return null;
                    }

                    // If the cut falls right after a high surrogate, that char is dropped too, so
                    // a surrogate pair is never split.
                    if(Character.isHighSurrogate(source.charAt(keepEnd - 1)) && --keepEnd == start) {
                        return "";
                    }

                    return source.subSequence(start, keepEnd);
                }
            } while(--keepEnd != start);

            return "";
        } else {
            return "";
        }
    }
}
