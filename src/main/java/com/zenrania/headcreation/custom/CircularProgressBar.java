/*
 * Draws a circular progress ring. A full circle in the background colour is drawn first, then an
 * arc from the top that sweeps clockwise in proportion to progress on a 0 to 100 scale. Stroke
 * width, colours and initial progress come from XML attributes. Progress can be set directly or
 * animated with an ObjectAnimator that drives the "progress" property through setProgress. One
 * animated variant always runs to 100, is kept in objectAnimator so it can be ended, and calls an
 * OnFinishListener once.
 */
package com.zenrania.headcreation.custom;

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

import com.zenrania.headcreation.R;

public class CircularProgressBar extends View {
  /**
   * Default taken from a dimension resource; an XML attribute read in init replaces it.
   */
  private float strokeWidth = getResources().getDimension(R.dimen.default_stroke_width);
  private float progress = 0;
  private int color = Color.BLACK;
  private int backgroundColor = Color.TRANSPARENT;
  private Paint foregroundPaint;
  ObjectAnimator objectAnimator;
  OnFinishListener mListener;

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * The attributes must be read before the paint is built, because the paint copies the stroke
   * width and colour once.
   */
  private void init(Context context, AttributeSet attrs) {
    TypedArray typedArray =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);

    try {
      progress = typedArray.getFloat(R.styleable.CircularProgressBar_progress, progress);
      strokeWidth =
          typedArray.getDimension(R.styleable.CircularProgressBar_progressbar_width, strokeWidth);
      color = typedArray.getInt(R.styleable.CircularProgressBar_progressbar_color, color);
      backgroundColor =
          typedArray.getInt(
              R.styleable.CircularProgressBar_background_progressbar_color, backgroundColor);
    } finally {
      typedArray.recycle();
    }
    foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    foregroundPaint.setColor(color);
    foregroundPaint.setStyle(Paint.Style.STROKE);
    foregroundPaint.setStrokeWidth(strokeWidth);
  }

  /** stop animation if any */
  public void endProgressAnimation() {
    if (objectAnimator != null) {
      // The field is cleared before end(); end() jumps to 100 and fires onAnimationEnd, so a
      // pending listener still gets onFinish unless removeAnimationListener ran first.
      ObjectAnimator animator = objectAnimator;
      objectAnimator = null;
      animator.end();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Converts percent to a sweep angle, for example 25 * 360 / 100 = 90 degrees, a quarter
    // circle. A start of -90 is the top, because angles count clockwise from the right.
    float angle = progress * 360 / 100;

    // Draw the full background ring, then the progress arc over it
    foregroundPaint.setColor(backgroundColor);
    // One paint serves both passes: it gets the background colour here and the foreground colour
    // back before the progress arc.
    canvas.drawArc(0, 0, getWidth(), getHeight(), -90, 360, false, foregroundPaint);
    foregroundPaint.setColor(color);

    // Draw the arc
    canvas.drawArc(0, 0, getWidth(), getHeight(), -90, angle, false, foregroundPaint);
  }

  /**
   * Changes only the ring's background colour; super is not called, so the View's own background
   * is left unchanged.
   */
  @Override
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    invalidate();
    requestLayout();
  }

  public void setColor(int color) {
    this.color = color;
    foregroundPaint.setColor(color);
    invalidate();
    requestLayout();
  }

  public void setProgress(float progress) {
    // Only the upper bound is clamped, so 150 becomes 100 while lower values pass through
    // unchanged.
    this.progress = progress <= 100 ? progress : 100;
    invalidate();
  }

  public void setProgressWithAnimation(float progress) {
    setProgressWithAnimation(progress, 1500);
  }

  /**
   * This animator is not stored in objectAnimator, so endProgressAnimation cannot stop it.
   */
  public void setProgressWithAnimation(float progress, int duration) {
    ObjectAnimator animation = ObjectAnimator.ofFloat(this, "progress", progress);
    animation.setDuration(duration);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.start();
  }

  public void setProgressWithAnimation(long duration, final OnFinishListener listener) {
    final float progress = 100;
    // The old animator is ended while mListener still holds the previous listener, so that
    // listener gets its onFinish before being replaced.
    if (objectAnimator != null) {
      objectAnimator.end();
    }
    mListener = listener;
    objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
    objectAnimator.setDuration(duration);
    objectAnimator.setInterpolator(new DecelerateInterpolator());
    objectAnimator.addListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {}

          @Override
          public void onAnimationEnd(Animator animator) {
            // Reads the field rather than the parameter, so removeAnimationListener can suppress
            // the call; clearing it afterwards makes onFinish fire once.
            if (mListener != null) {
              mListener.onFinish();
              mListener = null;
            }
          }

          @Override
          public void onAnimationCancel(Animator animator) {}

          @Override
          public void onAnimationRepeat(Animator animator) {}
        });
    objectAnimator.start();
  }

  /** removes animation listener Used to stop animation callback */
  public void removeAnimationListener() {
    mListener = null;
  }

  public interface OnFinishListener {
    void onFinish();
  }
}
