/*
 * Holds the colour state lists for a themed element's background, text and call-to-action, plus an
 * optional array of stroke colours. Background and text lists are required, while the stroke array
 * and the CTA list may be null.
 */
package com.quadarix.bobblesdk.content_suggestions.configs;

import android.content.res.ColorStateList;

import kotlin.jvm.internal.Intrinsics;

public final class ColorStateConfigs {

    /**
     * ColorStateList for the background color
     */
    private final ColorStateList backgroundColorStateList;

    /**
     * ColorStateList for the text color
     */
    private final ColorStateList textColorStateList;

    /**
     * Array of stroke colors (optional).
     */
    private final int[] strokeColors;

    /**
     * ColorStateList for the CTA color
     */
    private final ColorStateList ctaColorStateList;

    /**
     * Only the background and text lists are null-checked; a null `strokeColors` or
     * `ctaColorStateList` is stored as given.
     */
    public ColorStateConfigs(ColorStateList backgroundColorStateList, ColorStateList textColorStateList, int[] strokeColors, ColorStateList ctaColorStateList) {
        Intrinsics.checkNotNullParameter(backgroundColorStateList, "backgroundColorStateList");
        Intrinsics.checkNotNullParameter(textColorStateList, "textColorStateList");
        this.backgroundColorStateList = backgroundColorStateList;
        this.textColorStateList = textColorStateList;
        this.strokeColors = strokeColors;
        this.ctaColorStateList = ctaColorStateList;
    }

    public final ColorStateList getBackgroundColorStateList() {
        return backgroundColorStateList;
    }

    /**
     * Returns null when the object was built without a CTA list, so callers must handle that case.
     */
    public final ColorStateList getCtaColorStateList() {
        return ctaColorStateList;
    }

    public final ColorStateList getTextColorStateList() {
        return textColorStateList;
    }
}
