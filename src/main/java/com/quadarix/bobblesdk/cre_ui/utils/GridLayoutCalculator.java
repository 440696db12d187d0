/*
 * Computes the grid's column count, column width and spacing in pixels from the window width and
 * the orientation, and returns them in a GridLayoutConfig. Portrait keeps the requested span count
 * and shrinks each column to fit, while landscape fixes the column width and derives the count and
 * spacing from it.
 */
package com.quadarix.bobblesdk.cre_ui.utils;

import android.content.Context;

import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType;
import com.quadarix.bobblesdk.core.utils.ContextUtilsKt;
import com.quadarix.bobblesdk.cre_ui.CreUiDimens;
import com.quadarix.bobblesdk.cre_ui.presentation.model.GridLayoutConfig;

/**
 * Utility file to calculate CRE-UI content Grid Layout properties.
 */
public abstract class GridLayoutCalculator {

    /**
     * Method to calculate the layout config based on the default configuration and the context in
     * which it is being used.
     */
    public static final GridLayoutConfig computeLayout(
            int spanCount, Context context, boolean shouldApplyPadding,
            LayoutManagerType layoutManagerType) {
        boolean isOrientationLandscape;
        int actualColumnSpanCount;
        int finalSpacingBetweenColumns;
        int columnWidth;
        int spacingBetweenColumns;
        boolean applyPadding;

        // getDimension returns pixels as a float; the value is truncated to an int.
        int defaultSpacingBetweenColumns = (int) context.getResources().getDimension(CreUiDimens.defaultColumnSpacing);
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (ContextUtilsKt.isLandscape(context)) {
            // Landscape case
            isOrientationLandscape = true;
            columnWidth = (int) context.getResources().getDimension(CreUiDimens.landscapeColumnWidth);
            // Each column takes its width plus default spacing on both sides. Example: window
            // 2000, spacing 10, column 300 gives floor(2000 / 320) = 6 columns, then (2000 − 1800)
            // / 12 = 16.67, truncated to 16 px of spacing on each side.
            actualColumnSpanCount = (int) Math.floor((1.0F * windowWidth) / (defaultSpacingBetweenColumns * 2 + columnWidth));
            finalSpacingBetweenColumns = (int) ((1.0F * (windowWidth - (actualColumnSpanCount * columnWidth))) / (actualColumnSpanCount * 2));
        } else {
            // Portrait case
            isOrientationLandscape = false;
            actualColumnSpanCount = spanCount;
            // Spacing is subtracted on both sides of every column
            columnWidth = (windowWidth - (defaultSpacingBetweenColumns * actualColumnSpanCount * 2)) / actualColumnSpanCount;
            finalSpacingBetweenColumns = defaultSpacingBetweenColumns;
        }
        // Padding is applied only in portrait, even when the caller asks for it.
        applyPadding = shouldApplyPadding && !isOrientationLandscape;
        // Staggered layouts get the gap from both neighbouring columns, which is twice the
        // per-side spacing; every other layout type gets 0.
        spacingBetweenColumns = layoutManagerType == LayoutManagerType.STAGGERED
                ? finalSpacingBetweenColumns * 2 : 0;

        return new GridLayoutConfig(actualColumnSpanCount, columnWidth, finalSpacingBetweenColumns,
                isOrientationLandscape, applyPadding, layoutManagerType, spacingBetweenColumns);
    }
}
