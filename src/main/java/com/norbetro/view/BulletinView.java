package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line text bulletin: each entry gets its own line, and with two or more entries the lines
 * flip in turn at the flip interval (ViewFlipper's setFlipInterval).
 */
public class BulletinView extends ViewFlipper {

    public BulletinView(Context context) {
        super(context);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the lines shown; a null or empty list leaves the view blank.
     */
    public void setBulletinText(List<String> texts) {
        // Flipping stops first, so a new list of one line or none doesn't keep flipping from the
        // previous list.
        stopFlipping();
        removeAllViews();
        // An empty list passes through the loop and leaves no lines.
        if (texts == null) {
            return;
        }
        for (String text : texts) {
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            line.setTextColor(Color.parseColor("#333333"));
            // Each line fills the whole view, with its text centred vertically.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line stays still.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
