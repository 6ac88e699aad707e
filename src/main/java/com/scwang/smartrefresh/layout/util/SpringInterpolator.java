/*
 * Maps animation progress through a spring-like curve, scaled so that an input of 1 gives about 1.
 */
package com.scwang.smartrefresh.layout.util;

import android.view.animation.Interpolator;

/**
 * 弹簧弹跳的插补器
 */
public class SpringInterpolator implements Interpolator {

    private static final float normalization = 1 / springCurve(1);
    private static final float offset = 1 - normalization * springCurve(1);

    private static float springCurve(float x) {
        // The input is stretched eightfold, and the two branches meet at p = 1, both giving 1/e,
        // so the curve has no jump.
        float p = x * 8;
        if (p < 1) {
            return p - (1 - (float) Math.exp(-p));
        } else {
            float A = 1 - 1 / 2.71828182846f;
            float B = 1 / 2.71828182846f;
            return A * (1 - (float) Math.exp(1 - p)) + B;
        }
    }

    @Override
    public float getInterpolation(float input) {
        float value = normalization * springCurve(input);
        // The small offset is added only to positive values, so an input of 0 still gives 0.
        return value > 0 ? value + offset : value;
    }
}
