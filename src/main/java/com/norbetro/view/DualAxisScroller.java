/*
 * Animates a scroll in two dimensions by running two one-axis scrollers side by side. startScroll
 * gives both axes the same duration, and the caller then calls computeScrollOffset repeatedly, for
 * example once per frame. Each call passes the elapsed fraction of the duration through the
 * interpolator, which defaults to a viscous-fluid curve, and moves both axes by that same
 * fraction. Once the duration has passed, both axes jump to their final positions. The one-axis
 * scroller also has spline, ballistic and springback phases, each with its own timing, which
 * computeOffset and stepAnimation advance.
 */
package com.norbetro.view;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller class that handles scrolling in two dimensions at once.
 */
public class DualAxisScroller {

    private final boolean flywheel;

    private Interpolator interpolator;
    /**
     * Chooses the branch in computeScrollOffset. The default is 0, and startScroll sets it to
     * SCROLL_MODE.
     */
    private int mode;

    private final OneAxisScroller xAxis;
    private final OneAxisScroller yAxis;

    public DualAxisScroller(Context context) {
        this(context, null);
    }

    public DualAxisScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    /**
     * A null interpolator falls back to the viscous-fluid curve. Both axes begin finished, so
     * isFinished is true until startScroll is called.
     */
    public DualAxisScroller(Context context, Interpolator interpolator, boolean flywheel) {
        if (interpolator == null) {
            this.interpolator = new ViscousFluidInterpolator();
        } else {
            this.interpolator = interpolator;
        }
        this.flywheel = flywheel;
        xAxis = new OneAxisScroller(context);
        yAxis = new OneAxisScroller(context);
    }

    /**
     * dx and dy are offsets, not end positions, and duration is in animation-clock milliseconds.
     * For example, startScroll(0, 100, 0, 300, 250) moves Y from 100 to 400 over 250 ms.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = SCROLL_MODE;
        xAxis.startScroll(startX, dx, duration);
        yAxis.startScroll(startY, dy, duration);
    }

    /**
     * True only once both axes have finished. A single finished axis is not enough.
     */
    public final boolean isFinished() {
        return xAxis.finished && yAxis.finished;
    }

    public final int getCurrY() {
        return yAxis.curr;
    }

    /**
     * Returns false only when nothing is running. The call that reaches the end still returns true
     * after snapping to the final positions, so the caller gets one last frame at the exact end
     * point.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }

        switch (mode) {
        case SCROLL_MODE:
            long time = AnimationUtils.currentAnimationTimeMillis();
            // Any scroller can be used for time, since they were started
            // together in scroll mode. We use X axis scroller.
            final long elapsedTime = time - xAxis.startTime;

            // The X axis's duration is used for both axes. With a duration of 0, elapsedTime can
            // never be below it, so the first call snaps straight to the end.
            final int duration = xAxis.duration;
            if (elapsedTime < duration) {
                // The linear fraction stays in [0, 1). For example, 125 ms into a 250 ms scroll
                // gives 0.5 before interpolation.
                float q = interpolator.getInterpolation(elapsedTime / (float) duration);
                xAxis.interpolateTo(q);
                yAxis.interpolateTo(q);
            } else {
                // Ends the scroll by setting curr to finalPos on both axes, so rounding in
                // interpolateTo cannot leave an axis short of its target.
                abortAnimation();
            }
            break;

        case FLING_MODE:
            // Each axis advances on its own. An axis finishes only when its current phase has run
            // out of time and stepAnimation cannot start another phase.
            if (!xAxis.finished) {
                if (!xAxis.computeOffset() && !xAxis.stepAnimation()) {
                    xAxis.finish();
                }
            }

            if (!yAxis.finished) {
                if (!yAxis.computeOffset() && !yAxis.stepAnimation()) {
                    yAxis.finish();
                }
            }
            break;
        }

        return true;
    }

    public void abortAnimation() {
        xAxis.finish();
        yAxis.finish();
    }

    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    /**
     * Maps an input in [0, 1] to [0, 1]. The curve rises slowly from 0 over the first eighth of
     * the input, then eases out exponentially toward 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        /**
         * Controls the viscous fluid effect (how much of it).
         */
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {

            // must be set to 1.0 (used to normalize to 0->1 range)
            final float x_max = 1.0f;

            // applyViscousFluid(1) comes out slightly below 1 (about 0.9994), so this factor
            // (about 1.0006) scales it so that an input of 1 maps to 1.
            VISCOUS_FLUID_NORMALIZE = 1.0f / applyViscousFluid(x_max);
            // account for very small floating-point error
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * applyViscousFluid(x_max);
        }

        /**
         * The input is scaled by 8. Below a scaled value of 1, x - 1 + e^-x starts at 0 with zero
         * slope. At exactly 1, both branches give 1/e, so the curve is continuous there. Above 1,
         * the result climbs from 1/e toward 1.
         */
        private static float applyViscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            float val;
            if (x < 1.0f) {
                val = x - (1.0f - (float)Math.exp(-x));
            } else {
                float start = 0.36787944117f;   // 1/e == exp(-1)
                val = 1.0f - (float)Math.exp(1.0f - x);
                val = start + val * (1.0f - start);
            }
            return val;
        }

        @Override
        public float getInterpolation(float input) {
            // The offset is added only to positive results, so an input of 0 still maps exactly to
            // 0.
            final float interpolated = VISCOUS_FLUID_NORMALIZE * applyViscousFluid(input);
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    /**
     * Tracks motion along one axis through start, curr and finalPos. In scroll mode the owner sets
     * curr directly. In the other phases, computeOffset derives curr from the time elapsed since
     * startTime and from the current state.
     */
    static class OneAxisScroller {

        /**
         * The velocity at the last computeOffset, in pixels per second in the ballistic phase.
         * stepAnimation uses it as the starting speed of the ballistic phase.
         */
        private float currVelocity;
        private int start;
        private int curr;
        private int finalPos;
        private boolean finished;
        private int duration;
        private long startTime;
        private int velocity;

        private float acceleration;

        private static final int SPLINE_MODE = 0;

        /**
         * Selects the motion formula in computeOffset and the next transition in stepAnimation.
         * startScroll does not change it.
         */
        private int state = SPLINE_MODE;
        /**
         * The absolute travel limit. onEdgeReached caps ballistic travel at this value, and
         * springback uses it as the size of its move.
         */
        private int distance;

        private int splineDuration;
        private int splineDistance;

        private static float DECELERATION_RATE = (float)(Math.log(0.78) / Math.log(0.9));

        // A context-specific coefficient adjusted to physical values.
        private float physicalCoeff;

        private float friction;

        private static final int SPRINGBACK_MODE = 1;

        private static final int BALLISTIC_MODE = 2;

        /**
         * Lookup tables with 101 samples, one for each hundredth of the time fraction.
         * computeOffset interpolates linearly between neighbouring entries of the position table.
         */
        private static final float[] VISCOUS_FLUID_POSITIONS;
        private static final float[] VISCOUS_FLUID_VELOCITIES;

        // Magnitude of the constant deceleration used for springback.
        private static final float GRAVITY = 2000.0f;

        static {
            // For each target i/100, a bisection finds the parameter x at which one cubic, of the
            // form 3x(1-x)·alpha + x³ (a Bézier curve from 0 to 1), equals the target. The table
            // entry is then a second cubic of the same form evaluated at that x.
            VISCOUS_FLUID_POSITIONS = new float[101];
            VISCOUS_FLUID_VELOCITIES = new float[101];

            // Both bisections keep their lower bound from one sample to the next.
            float x_min1 = 0.0f;
            float x_min2 = 0.0f;
            for (int i = 0; i < 100; i++) {
                float target = i / 100.0f;

                float x_max2 = 1.0f;
                float x;
                float coef;
                while (true) {
                    x = x_min2 + (x_max2 - x_min2) / 2;
                    coef = 3.0f * x * (1.0f - x);
                    float alpha = (1.0f - x) * 0.175f + x * 0.35000002f;
                    float xp = coef * alpha + x*x*x;
                    // Bisection stops once the curve value is within 0.00001 of the target, and x
                    // is kept from that step.
                    if (Math.abs(xp - target) < 0.00001) {
                        break;
                    }
                    if (xp > target)
                        x_max2 = x;
                    else
                        x_min2 = x;
                }
                // The position sample is the velocity search's curve evaluated at the x found by
                // this search. The velocity sample below swaps the two curves.
                VISCOUS_FLUID_POSITIONS[i] = coef * ((1.0f - x) * 0.5f + x) + x*x*x;

                float x_max1 = 1.0f;
                float x1;
                float coef1;
                while (true) {
                    x1 = x_min1 + (x_max1 - x_min1) / 2;
                    coef1 = 3.0f * x1 * (1.0f - x1);
                    float alpha1 = 0.5f * (1.0f - x1) + x1;
                    float xp1 = coef1 * alpha1 + x1 * x1 * x1;
                    if (Math.abs(xp1 - target) < 0.00001) {
                        break;
                    }
                    if (xp1 > target)
                        x_max1 = x1;
                    else
                        x_min1 = x1;
                }
                VISCOUS_FLUID_VELOCITIES[i] = coef1 * ((1.0f - x1)
                        * 0.175f + x1 * 0.35000002f) + x1 * x1 * x1;
            }
            // The loop fills only indices 0 to 99, so the last entry is set to exactly 1. This
            // lets interpolation from index 99 end at full distance.
            VISCOUS_FLUID_VELOCITIES[100] = VISCOUS_FLUID_POSITIONS[100] = 1.0f;
        }

        /**
         * Returns a constant 2000 pointing against the sign of its argument. An argument of 0 gets
         * +2000.
         */
        private static float getDeceleration(int velocity) {
            return velocity > 0 ? -GRAVITY : GRAVITY;
        }

        /**
         * Sets up a move from start to end under constant acceleration toward end. For example,
         * start 120 and end 100 give delta 20, acceleration -2000, distance 20 and duration
         * 1000·√(40/2000) ≈ 141 ms. start 80 and end 100 give the same duration with the signs
         * flipped.
         */
        private void startSpringback(int start, int end, int velocity) {
            finished = false;
            state = SPRINGBACK_MODE;
            finalPos = end;
            this.start = start;
            curr = start;
            int delta = start - end;
            acceleration = getDeceleration(delta);
            this.velocity = -delta;
            distance = Math.abs(delta);
            duration = (int) (1000.0 * Math.sqrt(-2.0 * delta / acceleration));
        }

        // Switches to ballistic motion, limited to the allowed distance.
        private void onEdgeReached() {
            // Natural travel is v²/(2|a|). For example, velocity 1000 and acceleration -2000 give
            // 250. If distance is 100, the acceleration is raised to -5000 so the motion stops in
            // exactly 100, and the duration becomes 200 ms instead of 500 ms.
            float velocitySquared = velocity * (float) velocity;
            float travel = velocitySquared / (Math.abs(acceleration) * 2.0f);
            float sign = Math.signum(velocity);
            if (travel > distance) {
                acceleration = -sign * velocitySquared / (distance * 2.0f);
                travel = distance;
            }
            distance = (int) travel;
            state = BALLISTIC_MODE;
            finalPos = (int) (velocity <= 0 ? -travel : travel) + start;
            // The duration is the time for the velocity to reach zero under the chosen
            // acceleration. Because velocity and acceleration have opposite signs, the negated
            // quotient is positive.
            duration = -(int) (1000.0f * velocity / acceleration);
        }

        OneAxisScroller(Context context) {
            final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
            // Earth gravity in inches per second squared, scaled to pixels
            physicalCoeff = ppi * 386.0878f * 0.84f;

            friction = ViewConfiguration.getScrollFriction();
            // Starting finished keeps a new DualAxisScroller reporting isFinished until a scroll
            // is started.
            finished = true;
        }

        void finish() {
            curr = finalPos;
            finished = true;
        }

        /**
         * Moves a fraction q of the way from start to finalPos, rounding to the nearest pixel. For
         * example, q = 0.5 from 100 to 400 gives 250.
         */
        void interpolateTo(float q) {
            int newPos = start + Math.round(q * (finalPos - start));
            curr = newPos;
        }

        /**
         * Records the start and end and stamps the current animation time. Velocity and
         * acceleration are cleared, but state is not changed.
         */
        void startScroll(int start, int distance, int duration) {
            finished = false;
            this.start = start;
            curr = start;
            finalPos = start + distance;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
            acceleration = 0.0f;
            velocity = 0;
        }

        /**
         * Moves on to the next phase once the current one has ended. A spline phase shorter than
         * the full spline duration continues as a ballistic phase from finalPos. A ballistic phase
         * is followed by a springback to where it started. Springback is the last phase. Returns
         * true only when a new phase began, after computeOffset has already updated curr.
         */
        boolean stepAnimation() {
            switch (state) {
            case SPLINE_MODE:
                if (duration < splineDuration) {
                    start = curr = finalPos;
                    velocity = (int) currVelocity;
                    acceleration = getDeceleration(velocity);
                    // The new phase is timed from the end of the old one, not from now, so time
                    // that one frame ran past the end carries over into the next phase.
                    startTime += duration;
                    onEdgeReached();
                    break;
                }
                return false;
            case BALLISTIC_MODE:
                startTime += duration;
                startSpringback(finalPos, start, 0);
                break;
            case SPRINGBACK_MODE:
                return false;
            }

            computeOffset();
            return true;
        }

        /**
         * Returns false once the elapsed time exceeds the phase duration, which tells the caller
         * to move on to the next phase. At zero elapsed time it reports true without moving,
         * unless the duration is not positive.
         */
        boolean computeOffset() {
            long time = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (time == 0) {
                if (duration <= 0) {
                    return false;
                }
                return true;
            } else if (time > duration) {
                return false;
            }

            double distance = 0.0;
            switch (state) {
            case BALLISTIC_MODE: {
                // Time is converted to seconds, so displacement is v·t + a·t²/2.
                float t = time / 1000f;
                currVelocity = velocity + acceleration * t;
                distance = velocity * t + acceleration * t * t / 2;
                break;
            }
            case SPLINE_MODE: {
                // Linear interpolation between table samples. For example, t = 0.255 uses index 25
                // and adds 0.005 times the slope between samples 25 and 26. From index 100 on, the
                // full distance is used with zero velocity.
                float t = (float)time / (float)splineDuration;
                final int index = (int) (100 * t);
                float distanceCoef = 1.0f;
                float velocityCoef = 0.0f;
                if (index < 100) {
                    final float t_inf = index / 100.0f;
                    final float t_sup = (index + 1) / 100.0f;
                    final float d_inf = VISCOUS_FLUID_POSITIONS[index];
                    final float d_sup = VISCOUS_FLUID_POSITIONS[index + 1];
                    velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                    distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                }
                distance = distanceCoef * splineDistance;
                currVelocity = velocityCoef * splineDistance / splineDuration * 1000.0f;
                break;
            }
            case SPRINGBACK_MODE: {
                // Uses the smoothstep curve 3t² - 2t³, which goes from 0 to 1 with zero slope at
                // both ends. Its sign follows velocity, which startSpringback set toward end. At t
                // = 0.5 the axis has covered half the distance.
                float t = time / (float)duration;
                float t2 = t * t;
                float fc = Math.signum(velocity);

                distance = this.distance * fc * (3.0f * t2 - 2.0f * t * t2);
                currVelocity = fc * this.distance * 6.0f * (t2 - t);
                break;
            }
            }

            // Every formula above gives an offset from start, so the phase's start has to be added
            // back here.
            curr = start + (int) Math.round(distance);
            return true;
        }

    }
}
