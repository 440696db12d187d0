/*
 * Sets a target view's layout height to the bottom system inset that an anchor view receives.
 * attachInsetsListener registers a listener on the anchor and requests an insets pass. On each
 * pass, applyInsetsHeight writes the bottom inset into the target's height, using 40dp in portrait
 * when that inset is zero.
 */
package com.lorlemex.keyboard.services;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorlemex.keyboard.util.DimensionUtils;
import com.quadarix.bobblesdk.core.utils.ContextUtilsKt;

public abstract class WindowInsetsHelper {
    public static final void attachInsetsListener(View anchorView, View targetView) {
        // Below Android R (API 30), or with a null anchor, nothing is registered and the target
        // keeps its current height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
        if (anchorView == null) return;

        // Orientation is read once here and captured by the listener, so after a rotation the old
        // value stays in use until this method runs again.
        boolean isLandscape = ContextUtilsKt.isLandscape(anchorView.getContext());

        ViewCompat.setOnApplyWindowInsetsListener(anchorView, (v, insets) ->
                applyInsetsHeight(isLandscape, anchorView, targetView, v, insets));

        // Requests a fresh insets dispatch so the height is set now, not at the next layout
        // change.
        ViewCompat.requestApplyInsets(anchorView);
    }

    private static final WindowInsetsCompat applyInsetsHeight(boolean isLandscape, View anchorView, View targetView, View v, WindowInsetsCompat insets) {
        // The two types are queried together, and each side takes the larger value. For example, a
        // 48px navigation bar and a 0px cutout give a bottom of 48.
        Insets combined = insets.getInsets(WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());

        int height = combined.bottom;

        // In portrait, fall back to 40dp when no bottom inset is reported
        if (!isLandscape && height == 0)
            height = DimensionUtils.dpToPxRounded(40f, anchorView.getContext());
        if (targetView != null) {
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            // The target must already have layout params, because the object is changed in place.
            // Passing it back through setLayoutParams triggers a relayout.
            layoutParams.height = height;
            targetView.setLayoutParams(layoutParams);
        }
        // Returns the insets unchanged and unconsumed, so dispatch continues past this listener.
        return insets;
    }
}
