/*
 * Computes the largest rectangle with the view's aspect ratio that fits inside a svg_width by
 * svg_height area, centred there, as a Rect in the svg's own coordinates. The choice between
 * fitting the full width and fitting the full height fixes the size, and the offsets then centre
 * it on the other axis.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Rect;

public abstract class AspectFit {

    public static Rect fitRect(int viewWidth, int viewHeight, int svg_width, int svg_height) {
        return computeFitRect(viewWidth, viewHeight, svg_width, svg_height);
    }

    private static Rect computeFitRect(int viewWidth, int viewHeight, int svg_width, int svg_height) {
        double scaledWidth;
        double scaledHeight;

        // A ratio is finite only when the svg is smaller than the view on that axis; infinity
        // marks an axis where the svg is at least as large.
        double widthRatio = svg_width < viewWidth ? (double) svg_width / viewWidth : Double.POSITIVE_INFINITY;
        double heightRatio = svg_height < viewHeight ? (double) svg_height / viewHeight : Double.POSITIVE_INFINITY;

        if ((widthRatio == Double.POSITIVE_INFINITY) && (heightRatio == Double.POSITIVE_INFINITY)) {
            // View > Viewport - scale according to width or Height
            scaledWidth = svg_width;
            scaledHeight = svg_height;
            // For example, a 100x200 view inside a 300x300 svg gives fitWidth = 300/200*100 = 150,
            // which fits, so the rect is 150x300.
            if (viewHeight > viewWidth) {
                double fitWidth = scaledHeight / viewHeight * viewWidth;
                if (fitWidth > scaledWidth) {
                    scaledHeight = viewHeight * (scaledWidth / viewWidth);
                } else {
                    scaledWidth = fitWidth;
                }
            } else {
                double fitHeight = viewHeight * (scaledWidth / viewWidth);
                if (fitHeight > scaledHeight) {
                    scaledWidth = viewWidth * (scaledHeight / viewHeight);
                } else {
                    scaledHeight = fitHeight;
                }
            }
        } else {
            // Either width or height is smaller than viewport we want to fit in.
            if (widthRatio <= heightRatio) {
                // The smaller ratio is the axis that must shrink most, so it keeps its full svg
                // length. For example, a 200x100 view and a 100x300 svg give 100x50.
                scaledWidth = svg_width;
                scaledHeight = viewHeight * scaledWidth / viewWidth;
            } else {
                scaledHeight = svg_height;
                scaledWidth = viewWidth * scaledHeight / viewHeight;
            }
        }

        int viewportOffsetX = 0;
        int viewportOffsetY = 0;
        // Continuing the 100x200 example, the height equals 300, so offsetX = round(150/2) = 75,
        // giving Rect(75,0,225,300).
        if (scaledWidth == svg_width) {
            // Scale to fit width
            viewportOffsetY = (int) Math.round((svg_height - scaledHeight) / 2.0);
        } else if (scaledHeight == svg_height) {
            // Scale to fit height
            viewportOffsetX = (int) Math.round((svg_width - scaledWidth) / 2.0);
            viewportOffsetY = 0;
        } else {
            // Center on both axes
            viewportOffsetX = (int) Math.round((svg_width - scaledWidth) / 2.0);
            viewportOffsetY = (int) Math.round((svg_height - scaledHeight) / 2.0);
        }

        // The size is rounded up with ceil while the offsets are rounded to nearest.
        return new Rect(viewportOffsetX, viewportOffsetY, viewportOffsetX + (int) Math.ceil(scaledWidth), viewportOffsetY + (int) Math.ceil(scaledHeight));
    }
}
