/*
 * An ImageView that dims itself to half opacity while pressed and returns to full opacity when
 * released. It does this by hooking setPressed, which the view framework calls as touch state
 * changes.
 */
package com.taltelix.sdk.invite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 设置alpha值的ImageView
 */

public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyPressedAlpha(boolean isPressed){
        if (isPressed){
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }

    /**
     * 按下时半透明显示
     */
    @Override
    public void setPressed(boolean pressed) {
        // Any alpha set elsewhere on this view is overwritten with 0.5 or 1 on each pressed-state
        // change.
        applyPressedAlpha(pressed);
        super.setPressed(pressed);
    }
}
