/*
 * Span that draws its text range at a fixed size in pixels, centred vertically in the line.
 * getSize measures the width with that same size.
 */
package com.taltelix.sdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TextSizeSpan extends ReplacementSpan {
    private int textSize;

    public TextSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    private TextPaint createTextPaint(Paint paint){
        // A copy, so the size change does not touch the paint shared with the rest of the text.
        TextPaint tp = new TextPaint(paint);
        tp.setTextSize(textSize);
        return tp;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint tp = createTextPaint(paint);
        Paint.FontMetricsInt fm = tp.getFontMetricsInt();
        String str = charSequence.toString();

        // transY - y is how far the text centre, y + (ascent + descent) / 2, lies below the line
        // centre, (top + bottom) / 2; drawing at y minus that gap puts the two centres together.
        // Example: top 0, bottom 60, y 45, ascent -20 and descent 5 give transY 52 and a baseline
        // of 38.
        int transY = y + (fm.descent + y + y + fm.ascent) / 2
                - (bottom + top) / 2;

        canvas.drawText(
                str,
                x,
                y - (transY - y),tp);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence charSequence = text.subSequence(start, end);
        TextPaint tp = createTextPaint(paint);
        // The cast truncates, so 23.7 px gives 23.
        return (int) tp.measureText(charSequence.toString());
    }
}
