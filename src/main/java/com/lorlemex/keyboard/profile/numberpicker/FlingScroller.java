/*
 * Animates a 2-D position over time in one of two modes: a timed scroll that eases from a start
 * point to start plus an offset through an interpolator, or a fling whose distance and duration
 * come from an initial velocity and whose progress follows a precomputed spline table. The caller
 * starts motion with startScroll or fling, then polls computeScrollOffset on each frame and reads
 * getCurrX and getCurrY. The instance fields hold the state of the current motion, and the next
 * start overwrites them. Both modes measure elapsed time with
 * AnimationUtils.currentAnimationTimeMillis.
 */
package com.lorlemex.keyboard.profile.numberpicker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    /*
    Constants for the fling scroller
     */
    private static final float INFLEXION = 0.35f;

    // Fling friction
    private final float friction;
    /**
     * Easing used only by timed scrolls (mode 0); it falls back to ViscousFluidInterpolator when
     * null is passed in.
     */
    private final Interpolator interpolator;
    /**
     * Display density times 160, the Android baseline dpi; toPhysical scales by it so that
     * friction coefficients become device-sized values.
     */
    private final float pixelsPerInch;

    // Fling coefficient
    private static final float flingDecayExponent;

    // Spline tables for fling distance and velocity
    private static final float[] splinePositions;
    private static final float[] splineVelocities;

    /**
     * Fling speed in pixels per second, refreshed by each computeScrollOffset call in mode 1 and
     * returned by getCurrVelocity.
     */
    private float currVelocity;
    /**
     * Read only by getCurrVelocity when a timed scroll is running.
     */
    private float deceleration;
    private boolean finished;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int currX;
    private int currY;
    private long startTime;
    /**
     * Length of the fling velocity vector, so it is never negative.
     */
    private float initialVelocity;
    private float deltaX;
    private float deltaY;
    private int duration;
    /**
     * Cached 1/duration so mode 0 turns elapsed milliseconds into a fraction with one multiply.
     */
    private float durationReciprocal;
    // X min position to scroll to
    private int minX;

    // X max position to scroll to
    private int maxX;

    // Y min position to scroll to
    private int minY;

    // Y max position to scroll to
    private int maxY;

    // A context-specific coefficient adjusted to physical values.
    private float inflexion;

    // Adds the current velocity to a new fling in the same direction
    private boolean flywheel;

    // The mode to be performed within the scroller: 0 = scroll, 1 = fling
    private int mode;

    /**
     * Spline distance of the current fling, truncated to an int; it scales the speed computed in
     * computeScrollOffset.
     */
    private int totalDistance;

    static {
        // Builds 101-entry tables by sampling alpha = i/100 for i from 0 to 99. For each alpha it
        // bisects x until a cubic in x matches alpha within 1e-5, then evaluates a companion cubic
        // at that x. x_min and y_min carry over from the previous i: alpha only grows, so the
        // previous lower bound stays valid and each search starts on a narrower range.
        float x_min = 0.0f;
        float y_min = 0.0f;
        splinePositions = new float[101];
        splineVelocities = new float[101];
        for (int i = 0; i < 100; i++) {
            float alpha = (float) i / 100.0f;
            float x_max = 1.0f;
            float x;
            float coef;
            while (true) {
                x = x_min + ((x_max - x_min) / 2.0f);
                coef = 3.0f * x * (1.0f - x);
                float tx = (0.175f * (1.0f - x) + 0.35000002f * x) * coef + (x * x * x);
                if (((double) Math.abs(tx - alpha)) < 1.0E-5d) {
                    break;
                }
                if (tx > alpha) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            // The position entry is the companion cubic evaluated at the root found by the first
            // bisection.
            splinePositions[i] = (coef * ((1.0f - x) * 0.5f + x)) + (x * x * x);
            float x_min2 = y_min;
            float x_max2 = 1.0f;
            float x2;
            float coef2;
            while (true) {
                x2 = x_min2 + ((x_max2 - x_min2) / 2.0f);
                coef2 = 3.0f * x2 * (1.0f - x2);
                float dy = (0.5f * (1.0f - x2) + x2) * coef2 + (x2 * x2 * x2);
                if (((double) Math.abs(dy - alpha)) < 1.0E-5d) {
                    break;
                }
                if (dy > alpha) {
                    x_max2 = x2;
                } else {
                    x_min2 = x2;
                }
            }
            splineVelocities[i] = (coef2 * (((1.0f - x2) * 0.175f) + (0.35000002f * x2))) + (x2 * x2 * x2);
            y_min = x_min2;
        }
        // Entry 100 is set to 1 directly because the loop fills only 0 through 99, so the table
        // ends exactly at full distance.
        splineVelocities[100] = 1.0f;
        splinePositions[100] = 1.0f;
        flingDecayExponent = ((float) (Math.log(0.78d) / Math.log(0.9d)));
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        // Turns flywheel on only when the app's targetSdkVersion is 11 or higher.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 11);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        // A new scroller starts out finished, so computeScrollOffset returns false until a scroll
        // or fling begins.
        finished = true;
        friction = ViewConfiguration.getScrollFriction();
        if (interpolator == null) {
            this.interpolator = new ViscousFluidInterpolator();
        } else {
            this.interpolator = interpolator;
        }

        this.pixelsPerInch =
                context.getResources().getDisplayMetrics().density * 160.0f;
        this.deceleration = toPhysical(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
        this.inflexion = toPhysical(0.84f);
    }

    /**
     * Turns a unitless coefficient into a device-specific one by multiplying it by pixelsPerInch
     * and a fixed factor; both deceleration and inflexion are built this way.
     */
    private float toPhysical(float f) {
        return (pixelsPerInch * 386.0878f) * f;
    }

    /**
     * Natural log of |velocity| times INFLEXION over friction times inflexion, so the sign of the
     * velocity is ignored. A zero velocity gives negative infinity, and both the distance and the
     * duration then come out as 0.
     */
    private double flingLogRatio(float velocity) {
        return Math.log((Math.abs(velocity) * INFLEXION) / (friction * inflexion));
    }

    /**
     * Distance is friction*inflexion times the velocity ratio raised to e/(e-1), about 1.736 with
     * e = flingDecayExponent. Doubling the velocity therefore multiplies the distance by about
     * 2^1.736, or 3.33.
     */
    private double splineFlingDistance(float velocity) {
        double flingLogRatio = flingLogRatio(velocity);
        float decayExponent = flingDecayExponent;
        return friction * inflexion * Math.exp((decayExponent / (decayExponent - 1.0d)) * flingLogRatio);
    }

    /**
     * Duration in milliseconds is 1000 times the ratio raised to 1/(e-1), about 0.736, truncated
     * to an int. Doubling the velocity lengthens the fling by about 1.67 times.
     */
    private int flingDuration(float velocity) {
        return (int) (1000.0d * Math.exp(flingLogRatio(velocity) / (flingDecayExponent - 1.0d)));
    }

    /**
     * Returns false only when the motion has already finished. Otherwise it updates currX and
     * currY for the current time and returns true, and that includes the call that reaches the end
     * and snaps to finalX/finalY, so a polling loop draws one last frame at the end position.
     */
    public boolean computeScrollOffset() {
        float val;
        if (finished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (timePassed < duration) {
            switch (mode) {
                case 0:
                    // The elapsed fraction, in [0,1), goes through the interpolator, and the eased
                    // value scales the whole delta from the start point.
                    float timePassedRatio = ((float) timePassed) * durationReciprocal;
                    val = interpolator.getInterpolation(timePassedRatio);
                    currX = startX + Math.round(val * deltaX);
                    currY = startY + Math.round(val * deltaY);
                    break;

                case 1:
                    // Example of the spline lookup: a ratio of 0.257 gives index 25, and the
                    // position is splinePositions[25] plus 0.007 times the table slope between
                    // entries 25 and 26. That slope, times totalDistance over the duration in
                    // milliseconds, times 1000, gives the speed in pixels per second.
                    float ratio = ((float) timePassed) / ((float) duration);
                    int index = (int) (100.0f * ratio);
                    float velocityCoef;
                    if (index < 100) {
                        float tInf = ((float) index) / 100.0f;
                        float tSup = ((float) (index + 1)) / 100.0f;
                        float dInf = splinePositions[index];
                        velocityCoef = (splinePositions[index + 1] - dInf) / (tSup - tInf);
                        float distanceCoef = dInf + ((ratio - tInf) * velocityCoef);
                        ratio = distanceCoef;
                    } else {
                        // When the ratio truncates to index 100, the fling is treated as being at
                        // rest at full distance.
                        ratio = 1.0f;
                        velocityCoef = 0.0f;
                    }
                    currVelocity = (((velocityCoef * ((float) totalDistance)) / ((float) duration))
                            * 1000.0f);
                    // Positions are clamped to the bounds given to fling. finalX/finalY are
                    // clamped the same way, so a fling cut short by a bound finishes as soon as
                    // both axes reach it, before the duration runs out.
                    currX = startX + Math.round(ratio * ((float) (finalX - startX)));
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round(ratio * ((float) (finalY - startY)));
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
            }
            return true;
        }
        // Time is up, so the position snaps to the end point whichever mode is running.
        currX = finalX;
        currY = finalY;
        finished = true;
        return true;
    }

    /**
     * With flywheel on and an earlier fling still running, the current speed is projected onto the
     * earlier fling's direction and added to the new velocity. This happens only when both axes
     * match that projection in sign; otherwise the new velocity is used alone.
     */
    public void fling(int startX, int startY, int velocityX2, int velocityY2, int minX, int maxX, int minY, int maxY) {
        int velocityX;
        int velocityY;
        if (!flywheel || finished) {
            velocityX = velocityX2;
            velocityY = velocityY2;
        } else {
            float curVel = getCurrVelocity();
            float diffX = (float) (finalX - this.startX);
            float diffY = (float) (finalY - this.startY);
            float abs = (float) Math.hypot((double) diffX, (double) diffY);
            float tempX = (diffX / abs) * curVel;
            float tempY = (diffY / abs) * curVel;
            if (Math.signum((float) velocityX2) == Math.signum(tempX) && Math.signum((float) velocityY2) == Math.signum(tempY)) {
                velocityX = (int) (velocityX2 + tempX);
                velocityY = (int) (velocityY2 + tempY);
            } else {
                velocityX = velocityX2;
                velocityY = velocityY2;
            }
        }
        mode = 1;
        finished = false;
        // The speed is the length of the vector, and xUnit/yUnit split the distance back along
        // each axis. They fall back to 1 when the speed is 0, but the distance is then 0 as well.
        float velocity = (float) Math.hypot((double) velocityX, (double) velocityY);
        initialVelocity = velocity;
        duration = flingDuration(velocity);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        float xUnit = (velocity == 0.0f ? 1.0f : ((float) velocityX) / velocity);
        float yUnit = (velocity == 0.0f ? 1.0f : ((float) velocityY) / velocity);
        double totalDistance2 = splineFlingDistance(velocity);
        this.totalDistance = (int) (((double) Math.signum(velocity)) * totalDistance2);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // End points are rounded and clamped to the given bounds, and the duration stays that of
        // the full spline. For example, a fling of 1000 px from x = 500 with maxX = 800 ends at
        // 800.
        finalX = startX + ((int) Math.round(((double) xUnit) * totalDistance2));
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        finalY = startY + ((int) Math.round(totalDistance2 * ((double) yUnit)));
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * Passing true stops the motion: the next computeScrollOffset returns false and currX/currY
     * stay where they were instead of jumping to the end point.
     */
    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public float getCurrVelocity() {
        // In fling mode this returns the speed from the latest computeScrollOffset. For timed
        // scrolls it estimates initialVelocity minus deceleration times half the elapsed seconds.
        return mode == 1 ? currVelocity : initialVelocity - ((deceleration * ((float) timePassed())) / 2000.0f);
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Starts a timed scroll that ends at start plus dx/dy after duration milliseconds. A duration
     * of 0 or less makes the first computeScrollOffset snap straight to the end.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = (float) dx;
        deltaY = (float) dy;
        durationReciprocal = 1.0f / ((float) this.duration);
    }

    /**
     * Milliseconds since the last startScroll or fling; the value keeps growing after the motion
     * ends.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    /**
     * Default easing for timed scrolls. The input is scaled by 8 and passed through a two-piece
     * exponential curve, then normalized so that an input of 1 maps to 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {

        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {
            // Both values come from viscousFluid(1); the offset absorbs float rounding so that
            // getInterpolation(1) lands on 1.
            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
            VISCOUS_FLUID_OFFSET = 1.0f - (VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f));
        }

        /**
         * The two pieces give the same value at a scaled input of 1, so the curve has no jump
         * where they meet.
         */
        private static float viscousFluid(float x) {
            float x2 = x * VISCOUS_FLUID_SCALE;
            if (x2 < 1.0f) {
                return x2 - (1.0f - ((float) Math.exp(-x2)));
            }
            return ((1.0f - ((float) Math.exp(1.0f - x2))) * 0.63212055f) + 0.36787945f;
        }

        @Override
        public float getInterpolation(float x) {
            float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(x);
            // The offset is added only to positive results, so an input of 0 still maps to 0.
            if (interpolated > 0.0f) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }
}
