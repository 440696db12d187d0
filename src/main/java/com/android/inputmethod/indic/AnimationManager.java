package com.android.inputmethod.indic;

import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

/**
 * Stops the animations still running on the keyboard's views when the keyboard closes.
 */
public final class AnimationManager {
    private static final AnimationManager sInstance = new AnimationManager();

    public static AnimationManager getInstance() {
        return sInstance;
    }

    public void removeAnimations() {
        View view = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        if (view != null) {
            clear(view.getRootView());
        }
    }

    private static void clear(View view) {
        view.animate().cancel();
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clear(group.getChildAt(i));
            }
        }
    }
}
