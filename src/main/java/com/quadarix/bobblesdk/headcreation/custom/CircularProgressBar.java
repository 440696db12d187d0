/*
 * Draws a circular progress arc that starts at the top and runs clockwise, covering progress out
 * of 100 of a full turn, over a flat background fill. Progress can be set directly or animated by
 * an ObjectAnimator on the "progress" property, which calls setProgress. The variant that takes a
 * listener keeps its animator in a field, so it can be ended early and can notify its listener
 * once at the end.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import com.quadarix.bobblesdk.headcreation.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;


public class CircularProgressBar extends View {

    private float progress = 0;
    /**
     * Default width from the dimension resource, replaced by the strokeWidth attribute when one is
     * set.
     */
    private float strokeWidth = getResources().getDimension(R.dimen.progress_stroke_width);

    private Paint  foregroundPaint;
    private int color = Color.BLACK;
    private int backgroundColor = Color.TRANSPARENT;
    AnimationEndListener mListener;
    ObjectAnimator objectAnimator;

    /**
     * The field is cleared before end(), because end() runs onAnimationEnd immediately. If the
     * listener starts a new tracked animation there, the new animator is stored without this one
     * being ended a second time.
     */
    public void endProgressAnimation(){
        if (objectAnimator != null){
            Animator tmpObjectAnimator = objectAnimator;
            objectAnimator = null;
            tmpObjectAnimator.end();
        }
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircularProgressBar, 0, 0);

        try {
            // read progress, stroke width and colors from the XML attributes
            progress = a.getFloat(R.styleable.CircularProgressBar_progress, progress);
            strokeWidth = a.getDimension(R.styleable.CircularProgressBar_strokeWidth, strokeWidth);
            color = a.getInt(R.styleable.CircularProgressBar_color, color);
            backgroundColor = a.getInt(R.styleable.CircularProgressBar_backgroundColor, backgroundColor);

        } finally {
            a.recycle();
        }

        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        foregroundPaint.setColor(color);
        foregroundPaint.setStyle(Paint.Style.STROKE);

        foregroundPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the arc
        float sweepAngle = (progress * 360) / 100;
        canvas.drawColor(backgroundColor);
        canvas.drawArc(0, 0, getWidth(), getHeight(), -90, sweepAngle, false, foregroundPaint);
    }
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        requestLayout();
    }

    public void setColor(int color){
        this.color = color;
        foregroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    /**
     * Only the upper bound is clamped. For example, 150 becomes 100, but a negative value is kept
     * and draws a counter-clockwise arc.
     */
    public void setProgress(float progress) {
        this.progress = progress <= 100 ? progress : 100;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress, 1500);
    }

    /**
     * Animates from the current progress to the target. The animator is not stored, so
     * endProgressAnimation does not affect it.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Any tracked animator is ended first, which notifies and clears the previous listener before
     * the new one is stored. The new animation then runs the progress up to 100.
     */
    public void setProgressWithAnimation(long duration, AnimationEndListener mListener) {
        if (objectAnimator != null){
            objectAnimator.end();
        }
        this.mListener = mListener;
        objectAnimator = ObjectAnimator.ofFloat(this, "progress", 100);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener fires at most once and is then dropped. Android also calls
                // onAnimationEnd after a cancel, so a cancelled run still notifies it.
                if (CircularProgressBar.this.mListener != null) {
                    CircularProgressBar.this.mListener.onEnd();
                    CircularProgressBar.this.mListener = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }

    /**
     * The running animation continues, but its end no longer calls back.
     */
    public void removeAnimationListener() {
        mListener = null;
    }

    public interface AnimationEndListener {
        void onEnd();
    }
}
