/*
 * A pull-to-refresh header that turns a sun image in proportion to the pull distance, spins it
 * while a refresh runs, and switches the tip text between pull, release and refreshing messages.
 * RefreshLayout drives it through the RefreshHandler callbacks. createView has to run before the
 * callbacks that touch sunImage or tipsText. All three distance getters return 0.
 */
package com.norbetro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;

public class RefreshHeaderView implements RefreshLayout.RefreshHandler {

    private Context context;

    private View headerView;
    private ImageView sunImage;
    private TextView tipsText;

    private int headerHeight;

    private Animation spinAnimation;

    public RefreshHeaderView(Context context) {
        this.context = context;

        // Turns around the image's own centre, one linear revolution every 600 ms, repeating until
        // cleared. fillAfter keeps the last angle when the animation stops.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Integer.MAX_VALUE);
        spinAnimation.setDuration(600);
        spinAnimation.setFillAfter(true);

        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.weather_refresh_header_height);
        // Clamped to at least 1 so that onPull never divides by zero.
        if (headerHeight <= 0) {
            headerHeight = 1;
        }
    }

    @Override
    public int getTriggerDistance() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Inflated only once, and later calls return the same view. With a non-null parent,
        // inflate attaches the layout and returns the parent itself, so the lookups search within
        // that parent.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.view_weather_refresh_header, parent);
            sunImage = (ImageView) headerView.findViewById(R.id.weather_refresh_header_sun);
            tipsText = (TextView) headerView.findViewById(R.id.weather_refresh_header_textview);
        }

        return headerView;
    }

    @Override
    public void onPull(int distance) {
        // Half a turn for each header height pulled. For example, a 200 px header pulled 100 px
        // turns the sun by 90 degrees.
        float arg = distance / ((float) headerHeight) * 180f;
        android.support.v4.view.ViewCompat.setRotation(sunImage, arg);
    }

    @Override
    public int getHoldDistance() {
        return 0;
    }


    @Override
    public void onTriggered() {}

    @Override
    public void onRefresh() {
        tipsText.setText(R.string.weather_refresh_refreshing_tips);
        sunImage.startAnimation(spinAnimation);
    }

    @Override
    public void onStateChange(boolean pulling) {
        if (pulling) {
            tipsText.setText(R.string.weather_refresh_release_tips);
        } else {
            tipsText.setText(R.string.weather_refresh_pull_tips);
        }
    }

    @Override
    public int getMaxDistance() {
        return 0;
    }

    @Override
    public void onFinish() {
        // clearAnimation stops the spin, but any rotation set earlier by onPull stays until the
        // next pull.
        tipsText.setText(R.string.weather_refresh_pull_tips);
        sunImage.clearAnimation();
    }

}
