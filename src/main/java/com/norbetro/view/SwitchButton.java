package com.norbetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, red when on and grey when off, with the knob on the right or
 * the left. A tap toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final float density;
    private OnCheckedChangeListener checkedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        // CompoundButton toggles in performClick, which needs the view to be clickable.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Kept here so setCheckedImmediatelyNoEvent can put the same listener back after muting
        // it.
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Detach, set, reattach: setChecked calls the listener during the call, so it must be
        // absent until the state is set.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 x 28 dp; resolveSize keeps an exact size from the parent and caps the
        // request at an AT_MOST limit.
        int width = View.resolveSize((int) (48 * density), widthMeasureSpec);
        int height = View.resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        trackRect.set(0, 0, width, height);
        paint.setColor(isChecked() ? Color.parseColor("#e04f4c") : Color.parseColor("#cccccc"));
        // Corner radii of half the height give fully round ends.
        canvas.drawRoundRect(trackRect, height / 2, height / 2, paint);
        // The knob is 2dp smaller than the track's half height, leaving a rim. At density 2 and a
        // height of 56px, the radius is 28 - 4 = 24.
        float radius = height / 2 - 2 * density;
        // The knob centre sits one half height from the chosen end, so it lines up with the
        // track's round end.
        float cx = isChecked() ? width - height / 2 : height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2, radius, paint);
    }
}
