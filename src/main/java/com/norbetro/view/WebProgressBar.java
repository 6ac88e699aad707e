/*
 * Draws a horizontal progress strip by sizing one stretched image to the fraction progress /
 * maxProgress of the view's width. setProgress clamps and stores the value, resizing the image
 * only once a width is known; onLayout records the width and applies the stored value, so calls
 * made before the first layout still take effect.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norbetro.R;

public class WebProgressBar extends RelativeLayout {

    private float progress = 0;

    private float maxProgress = 100;

    private ImageView progressImage;

    private int width;

    public WebProgressBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * Keeps progress within 0..maxProgress; e.g. 130 becomes 100 and -5 becomes 0.
     */
    private float clamp(float value) {
        float fixed = Math.max(value, 0);
        fixed = Math.min(fixed, maxProgress);
        return fixed;
    }

    private void init() {
        progressImage = new ImageView(getContext());
        progressImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(progressImage, lp);
        progressImage.setImageResource(R.drawable.browser_bg_progress);
    }

    private void updateWidth() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressImage
                .getLayoutParams();
        // Example: progress 40 of 100 on a 1080 px view gives 432 px.
        lp.width = (int) (progress / maxProgress * width);
        progressImage.setLayoutParams(lp);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        updateWidth();
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        // Before the first layout the width is 0, so the value is only stored for onLayout to
        // apply.
        if (width > 0) {
            updateWidth();
        }
    }

}
