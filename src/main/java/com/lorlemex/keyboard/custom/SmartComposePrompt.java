package com.lorlemex.keyboard.custom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import ai.mint.keyboard.R;

/**
 * Smart compose tutorial pointer: placed at the suggested text, it moves to the right again and
 * again to show that a swipe to the right accepts the suggestion.
 */
public class SmartComposePrompt extends AppCompatImageView {
    private ObjectAnimator animator;

    public SmartComposePrompt(Context context) {
        super(context);
        setImageResource(R.drawable.smart_compose_prompt_pointer);
    }

    public void showPrompt() {
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        animator = ObjectAnimator.ofFloat(this, "translationX", 0f, distance);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
