package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Utility class to retrieve the displayed Bitmap rect coordinates from a scaled ImageView
 */
public class ImageViewUtil {

    /**
     * @param bitmap is a bitmap image to pass in and will be needed of its dimensions
     * @param view   is an image view boundaries for given bitmap image
     * @return rect  bitmap rect
     */
    public static Rect getBitmapRectCenterInside(final Bitmap bitmap, final View view) {
        // Before layout the view reports 0x0, and the result is the empty Rect(0, 0, 0, 0).
        return getBitmapRectCenterInsideHelper(bitmap.getWidth(), bitmap.getHeight(),
            view.getWidth(), view.getHeight());
    }

    /**
     * @param originalImageWidth   to pass original image width
     * @param originalImageHeight  to pass original image height
     * @param scaledViewWidth      to pass scaled view width
     * @param scaledViewHeight     to pass scaled view height
     * @return rect  bitmap rect
     */
    private static Rect getBitmapRectCenterInsideHelper(final int originalImageWidth,
                                                        final int originalImageHeight, final int scaledViewWidth, final int scaledViewHeight) {

        double vertScaleFactor;
        double horizScaleFactor;
        // A factor is set only on an axis where the image is larger than the view. Infinity marks
        // an axis that needs no shrinking, so the smaller factor picks the limiting axis.
        if (scaledViewWidth < originalImageWidth) {
            horizScaleFactor = (double) scaledViewWidth / (double) originalImageWidth;
        } else {
            horizScaleFactor = Double.POSITIVE_INFINITY;
        }
        if (scaledViewHeight < originalImageHeight) {
            vertScaleFactor = (double) scaledViewHeight / (double) originalImageHeight;
        } else {
            vertScaleFactor = Double.POSITIVE_INFINITY;
        }

        double actualImageWidth;
        double actualImageHeight;
        // Scales the image up until one axis fills the view. Example: image 200x100 in view
        // 400x400 gives height 100*(400/200) = 200 and width 400, so the result is Rect(0, 100,
        // 400, 300).
        if (horizScaleFactor == Double.POSITIVE_INFINITY
            && vertScaleFactor == Double.POSITIVE_INFINITY) {
            // Image fits inside the view on both axes
            if (originalImageHeight > originalImageWidth) {
                actualImageWidth = ((double) scaledViewHeight / originalImageHeight) * originalImageWidth;
                if (actualImageWidth > scaledViewWidth) {
                    actualImageHeight =
                        originalImageHeight * ((double) scaledViewWidth / originalImageWidth);
                    actualImageWidth = scaledViewWidth;
                } else {
                    actualImageHeight = scaledViewHeight;
                }
            } else {
                actualImageHeight = originalImageHeight * ((double) scaledViewWidth / originalImageWidth);
                if (actualImageHeight > scaledViewHeight) {
                    actualImageWidth =
                        originalImageWidth * ((double) scaledViewHeight / originalImageHeight);
                    actualImageHeight = scaledViewHeight;
                } else {
                    actualImageWidth = scaledViewWidth;
                }
            }
        } else if (horizScaleFactor <= vertScaleFactor) {
            actualImageWidth = scaledViewWidth;
            actualImageHeight = (originalImageHeight * actualImageWidth) / originalImageWidth;
        } else {
            actualImageHeight = scaledViewHeight;
            actualImageWidth = (originalImageWidth * actualImageHeight) / originalImageHeight;
        }

        int actualImageX;
        int actualImageY;
        // The exact double comparison works because the filled axis was assigned straight from the
        // int view size. Only the other axis is centred. For 120 wide in 400, x = round(280/2) =
        // 140.
        if (actualImageWidth == (double) scaledViewWidth) {
            actualImageX = 0;
            actualImageY = (int) Math.round((scaledViewHeight - actualImageHeight) / (double) 2);
        } else if (actualImageHeight == (double) scaledViewHeight) {
            actualImageX = (int) Math.round((scaledViewWidth - actualImageWidth) / (double) 2);
            actualImageY = 0;
        } else {
            actualImageX = (int) Math.round((scaledViewWidth - actualImageWidth) / (double) 2);
            actualImageY = (int) Math.round((scaledViewHeight - actualImageHeight) / (double) 2);
        }

        // Right and bottom use ceil, so a fractional size rounds up. The rect can therefore reach
        // one pixel past the computed edge.
        final Rect rect = new Rect(
            actualImageX,
            actualImageY,
            (int) Math.ceil(actualImageWidth) + actualImageX,
            (int) Math.ceil(actualImageHeight) + actualImageY);
        return rect;
    }

    /**
     * @param originalImageWidth   to pass original image width
     * @param originalImageHeight  to pass original image height
     * @param scaledViewWidth      to pass scaled view width
     * @param scaledViewHeight     to pass scaled view height
     * @return rect  bitmap rect
     */
    public static Rect getBitmapRectCenterInside(final int originalImageWidth,
                                                 final int originalImageHeight, final int scaledViewWidth, final int scaledViewHeight) {
        return getBitmapRectCenterInsideHelper(originalImageWidth, originalImageHeight,
            scaledViewWidth, scaledViewHeight);
    }

}
