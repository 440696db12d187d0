/*
 * Turns android.media.FaceDetector results into crop rectangles on the source bitmap.
 * computeFaceRect places a box around the eyes' midpoint in eye-distance units, can stretch it
 * vertically, then clamps it through RectClamper. cropSingleFace scores each box by its percent of
 * the image area and either crops one face or throws, while findBestFace returns the largest box
 * with the bitmap; checked exceptions leave through sneakyThrow.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

/**
 * Picks the main face among detected faces using its share of the image and closeness to the image center,
 * and expands from the eyes' midpoint by fixed ratios into a face crop rectangle.
 */
public final class FaceCropper {

    public static final FaceCropper INSTANCE = new FaceCropper();
    private static final String TAG = FaceCropper.class.getCanonicalName();
    private static final float FACE_WIDTH_RATIO = 2.1f;
    private static final float FACE_TOP_RATIO = 2.5f;
    private static final float FACE_BOTTOM_RATIO = 2.8f;

    private FaceCropper() {
    }

    private static Bitmap cropRect(Bitmap bitmap, RectF rect) {
        // The float edges are truncated to ints, so a box from 10.7 to 110.2 starts at 10 and is
        // 99 pixels wide.
        return Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) (rect.right - rect.left), (int) (rect.bottom - rect.top));
    }

    private static Bitmap cropToFace(Bitmap bitmap, FaceDetector.Face face) {
        // Mask 12 sets both defaults, so the passed false is replaced: compensation is on and the
        // scale is 1.0.
        RectF rect = computeFaceRect$default(bitmap, face, false, 0.0f, 12, null);
        return cropRect(bitmap, rect);
    }

    private boolean isCenterNear(RectF rectF, RectF faceBox) {
        // A face box counts as centered when its center lies within 20% of the image width and
        // height from the image center; for a 1000x800 image that is 200 and 160 pixels.
        float threshold = (rectF.right - rectF.left) * 0.2f;
        float thresholdY = (rectF.bottom - rectF.top) * 0.2f;
        return Math.abs(rectF.centerX() - faceBox.centerX()) <= threshold &&
                Math.abs(rectF.centerY() - faceBox.centerY()) <= thresholdY;
    }

    public final Bitmap cropSingleFace(Bitmap bitmap, FaceDetector.Face[] facesArr) {
        // sneakyThrow itself throws; the throw keyword only lets the compiler see that this path
        // ends.
        if (facesArr.length == 0) throw sneakyThrow(new FaceNotFoundException(false));
        List<FaceDetector.Face> matchedFaces = new ArrayList<>();
        RectF imageRect = new RectF(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
        FaceDetector.Face centeredFace = null;
        for (FaceDetector.Face face : facesArr) {
            if (face != null) {
                RectF faceBox = computeFaceRect$default(bitmap, face, false, 0.0F, 12, null);
                int overlapPercent = INSTANCE.overlapPercent(imageRect, faceBox);
                // A box at 15% or more of the image counts as a face; one over 45% that is also
                // near the center is a candidate, and the last such face in the array wins.
                if (overlapPercent >= 15) matchedFaces.add(face);

                if (overlapPercent > 45 && isCenterNear(imageRect, faceBox)) {
                    centeredFace = face;
                }

            }
        }
        // One matched face is cropped even if off-center; several matched faces need a centered
        // candidate; no matched face, like several without one, throws MultipleHeadFoundException.
        if (matchedFaces.size() == 1) return cropToFace(bitmap, matchedFaces.get(0));
        else if (matchedFaces.size() > 0 && centeredFace != null) return cropToFace(bitmap, centeredFace);
        else throw sneakyThrow(new MultipleHeadFoundException());
    }

    private int overlapPercent(RectF rectF, RectF rectF2) {
        // Area of the second rect as an integer percent of the first, truncated: a 400x400 box in
        // a 1000x1000 image gives 16.
        return (int) (((rectF2.right - rectF2.left) * (rectF2.bottom - rectF2.top) * 100.0f) / ((rectF.right - rectF.left) * (rectF.bottom - rectF.top)));
    }

    public static RectF computeFaceRect(Bitmap bitmap, FaceDetector.Face face, boolean compensate, float bitmapScaleFactor) {
        RectF rectF = new RectF();
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        boolean useNarrowWidth = false;
        Rect bbox = AspectFit.fitRect(bitmapWidth, bitmapHeight, bitmapWidth, bitmapHeight);
        float eyesDistance = (face.eyesDistance() / bitmapScaleFactor) * (bitmapWidth / bitmap.getWidth());
        PointF midpoint = new PointF();
        face.getMidPoint(midpoint);
        midpoint.x = (midpoint.x / bitmapScaleFactor) * (bitmapWidth / bitmap.getWidth());
        // The midpoint is moved down by a tenth of the eye distance before the box is placed.
        midpoint.y = ((midpoint.y / bitmapScaleFactor) * (bitmapHeight / bitmap.getHeight())) + ((float) ((eyesDistance / 10.0d)));
        float midX = midpoint.x;
        int boxWidth = bbox.right - bbox.left;
        int boxHeight = bbox.bottom - bbox.top;
        if (FACE_WIDTH_RATIO < (-midX) / eyesDistance || FACE_WIDTH_RATIO > (((boxWidth / 1.0f) - midX) / eyesDistance)) {
            useNarrowWidth = true;
        }
        // Example with bbox at the origin, a 1000x1000 box, eye distance 100 and midpoint (500,
        // 400) shifted to y 410: the right and bottom ratios stay 2.1 and 2.8, as 5 and 5.9 eye
        // distances of room exceed them, while the left and top tests pass (5 > 2.1, 4.1 > 2.5)
        // and give 1.9 and 2.2; the box is 310, 190, 710, 690.
        float widthRatio = useNarrowWidth ? 1.9f : FACE_WIDTH_RATIO;
        float leftRatio = FACE_WIDTH_RATIO < midX / eyesDistance || FACE_WIDTH_RATIO > ((midX - boxWidth / 1.0f) / eyesDistance) ? 1.9f : FACE_WIDTH_RATIO;
        float topRatio = FACE_TOP_RATIO < (midpoint.y / eyesDistance) || FACE_TOP_RATIO > ((midpoint.y - ((float) boxHeight) / 1.0f) / eyesDistance) ? 2.2f : FACE_TOP_RATIO;
        float bottomRatio = FACE_BOTTOM_RATIO < (-midpoint.y / eyesDistance) || FACE_BOTTOM_RATIO > (((boxHeight / 1.0f) - midpoint.y) / eyesDistance) ? 2.3f : FACE_BOTTOM_RATIO;
        rectF.left = bbox.left + ((midX - (leftRatio * eyesDistance)) * 1.0f);
        rectF.top = bbox.top + ((midpoint.y - (topRatio * eyesDistance)) * 1.0f);
        rectF.right = bbox.left + ((midX + (widthRatio * eyesDistance)) * 1.0f);
        rectF.bottom = bbox.top + ((midpoint.y + (bottomRatio * eyesDistance)) * 1.0f);
        // An inverted box falls back to fixed ratios: 1.9 sideways, 2.2 up and 2.3 down.
        if (rectF.left > rectF.right || rectF.top > rectF.bottom) {
            rectF.left = (float)((double)bbox.left + ((double)midX - (1.9D * eyesDistance)) * 1.0f);
            rectF.top = (float)((double)bbox.top + ((double)midpoint.y - (2.2D * eyesDistance)) * 1.0f);
            rectF.right = (float)((double)bbox.left + ((double)midX + (1.9D * eyesDistance)) * 1.0f);
            rectF.bottom = (float)((double)bbox.top + ((double)midpoint.y + (2.3D * eyesDistance)) * 1.0f);
        }
        // Compensation runs before clamping, so a stretched edge is still pulled back inside the
        // bitmap.
        if (compensate) {
            RectF expandedRect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            INSTANCE.expandWithinBounds(expandedRect, rectF);
        }
        RectClamper.clampToBitmap(bitmap, rectF);
        return rectF;
    }

    // Bit 4 of the mask selects the default compensate (true), bit 8 the default scale (1.0)
    public static RectF computeFaceRect$default(Bitmap bitmap, FaceDetector.Face face, boolean compensate, float scale, int mask, Object unused) {
        if ((mask & 4) != 0) {
            compensate = true;
        }
        if ((mask & 8) != 0) {
            scale = 1.0f;
        }
        return computeFaceRect(bitmap, face, compensate, scale);
    }

    public static Pair<RectF, Bitmap> findBestFace(Bitmap bitmap, FaceDetector.Face[] facesArr, float scaleFactor) {
        if (facesArr.length == 0) throw sneakyThrow(new FaceNotFoundException(false));

        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, imageWidth, imageHeight);
        RectF rectFBestFace = null;
        int bestFacePercentage = 0;

        for (FaceDetector.Face face : facesArr) {
            if (face != null) {
                // Unlike cropSingleFace, this uses the caller's scale factor and no compensation.
                RectF rectFFaceRect = computeFaceRect(bitmap, face, false, scaleFactor);
                int overlapPercentage = INSTANCE.overlapPercent(rectF, rectFFaceRect);

                if (overlapPercentage > bestFacePercentage) {
                    rectFBestFace = rectFFaceRect;
                    bestFacePercentage = overlapPercentage;
                }
            }
        }
        // If every entry is null or every box rounds to 0%, no face was chosen and this throws
        // NullPointerException.
        Objects.requireNonNull(rectFBestFace);
        return new Pair<>(rectFBestFace, bitmap);
    }


    /**
     * Treats rectF as the image and rectF2 as the face box. When the gap below the face is at most
     * 10% of the image height, the top is raised to leave the same gap above; otherwise a gap
     * above of at most 10% lowers the bottom to match. Edges only move outward: height 1000, face
     * 300 to 950 leaves 50 below, so the top moves to 50.
     */
    private void expandWithinBounds(RectF rectF, RectF rectF2) {
        float imageHeight = rectF.bottom - rectF.top;
        float bottomGap = rectF.bottom - rectF2.bottom;
        float topGap = rectF2.top - rectF.top;
        float newTop = rectF2.top;
        float newBottom = rectF2.bottom;
        if ((bottomGap / imageHeight) * 100.0f <= 10.0f) {
            newTop = rectF.top + bottomGap;
            newBottom = rectF2.bottom;
        } else if ((topGap / imageHeight) * 100.0f <= 10.0f) {
            newBottom = rectF.bottom - topGap;
            newTop = rectF2.top;
        }
        if (newBottom > rectF2.bottom) {
            rectF2.bottom = newBottom;
        }
        if (newTop < rectF2.top) {
            rectF2.top = newTop;
        }
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
