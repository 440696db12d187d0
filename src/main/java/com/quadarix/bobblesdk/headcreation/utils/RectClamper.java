/*
 * Pulls a face rectangle back inside its bitmap edge by edge, changing the RectF in place and
 * ignoring null arguments.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

public abstract class RectClamper {

    public static final void clampToBitmap(Bitmap bitmap, RectF rectF) {
        if (bitmap == null || rectF == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (rectF.left < 0.0f) {
            rectF.left = 0.0f;
        }
        float left = rectF.left;
        float maxX = width;
        if (left > maxX) {
            // An edge past the far side is not set to the limit but moved near the middle; for
            // width 500, left becomes 240 by integer division.
            rectF.left = (width - 20) / 2;
        }
        if (rectF.top < 0.0f) {
            rectF.top = 0.0f;
        }
        float top = rectF.top;
        float maxY = height;
        if (top > maxY) {
            rectF.top = height / 2;
        }
        if (rectF.right < 0.0f) {
            rectF.right = width / 2;
        }
        // Right and bottom beyond the bitmap are capped at its width and height.
        if (rectF.right > maxX) {
            rectF.right = maxX;
        }
        if (rectF.bottom < 0.0f) {
            rectF.bottom = (height - 20) / 2;
        }
        if (rectF.bottom > maxY) {
            rectF.bottom = maxY;
        }
    }
}
