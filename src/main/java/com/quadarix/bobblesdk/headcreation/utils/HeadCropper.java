/*
 * Chooses and crops the head region of a bitmap from ML Kit face detections. Each face box is
 * grown by half its size on every side, then judged by how much of the image area the grown box
 * covers. cropHead crops straight away: it keeps faces that cover at least 15% and settles a tie
 * between several with a large centered one. cropLargestFace returns only the best grown box
 * together with the uncropped bitmap. Failures are thrown as FaceNotFoundException or
 * MultipleHeadFoundException through sneakyThrow.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException;
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import com.google.mlkit.vision.face.Face;

public final class HeadCropper {
    public static final HeadCropper instance = new HeadCropper();

    /**
     * Clamps the rect to the bitmap and truncates it to whole pixels. E.g. (-10, 20, 110.7, 90) on
     * a 100x100 bitmap crops x 0, y 20, width 100, height 70.
     */
    private final Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        // Keep the crop area inside the bitmap
        RectF bounded = new RectF(Math.max(rect.left, 0.0F), Math.max(rect.top, 0.0F), Math.min(rect.right, bitmap.getWidth()),
                Math.min(rect.bottom, bitmap.getHeight()));
        float left = bounded.left;
        float top = bounded.top;
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) (bounded.right - left),
                (int) (bounded.bottom - top));
        return cropped;
    }

    private final Bitmap cropToFace(Bitmap bitmap, Face face) {
        return cropBitmap(bitmap, expandBoundingBox(face));
    }

    /**
     * True when the rect's center lies within 20% of the frame's width and height from the frame
     * center, e.g. 200 px across and 160 px down in a 1000x800 image.
     */
    private final boolean isNearCenter(RectF frame, RectF rect) {
        float maxOffsetX = (frame.right - frame.left) * 0.2F;
        float maxOffsetY = (frame.bottom - frame.top) * 0.2F;
        float offsetX = Math.abs(frame.centerX() - rect.centerX());
        float offsetY = Math.abs(frame.centerY() - rect.centerY());
        return offsetX <= maxOffsetX && offsetY <= maxOffsetY;
    }

    /**
     * Example: box (200,100)-(300,180), which is 100x80, becomes (150,60)-(350,220), which is
     * 200x160 and four times the area. Odd sizes lose a pixel in the integer halving. The result
     * is not clamped, so it can extend past the image.
     */
    private final RectF expandBoundingBox(Face face) {
        Rect box = face.getBoundingBox();
        int height = Math.abs(box.bottom - box.top);
        int width = Math.abs(box.right - box.left);
        int halfWidth;
        int halfHeight;
        // Grow the face box by half its size on every side to cover the whole head
        RectF expanded = new RectF(box.left - (halfWidth = width / 2), box.top - (halfHeight = height / 2), box.right + halfWidth,
                box.bottom + halfHeight);
        return new RectF(expanded);
    }

    /**
     * Picks the grown box with the highest coverage, and ties keep the earlier face. If every face
     * truncates to 0%, the empty rect (0,0,0,0) is returned. The bitmap comes back uncropped, for
     * the caller to crop with the rect.
     */
    public static final Pair<RectF, Bitmap> cropLargestFace(Bitmap bitmap, List<Face> faces) {
        try {
            boolean empty = faces.isEmpty();
            int largestCoverage = 0;
            if (empty) {
                throw new FaceNotFoundException(false);
            }
            RectF frame = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            RectF largest = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
            for (Face face : faces) {
                HeadCropper cropper = HeadCropper.instance;
                RectF expanded = cropper.expandBoundingBox(face);
                int coverage = cropper.coveragePercent(frame, expanded);
                if (coverage > largestCoverage) {
                    largest = expanded;
                    largestCoverage = coverage;
                }
            }
            return new Pair<>(largest, bitmap);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Gives the area of rect as a whole percent of the frame area, truncated, e.g. a 200x160 box
     * in 1000x800 gives 4. Grown boxes that reach past the edges are measured unclamped, so values
     * over 100 are possible.
     */
    private final int coveragePercent(RectF frame, RectF rect) {
        float frameArea = (frame.right - frame.left) * (frame.bottom - frame.top);
        return (int) ((rect.right - rect.left) * (rect.bottom - rect.top) * 100.0F / frameArea);
    }

    /**
     * When exactly one face covers 15% or more, it is cropped directly. Otherwise a centered face
     * above 45% is needed, and the last such face wins. With no centered face, or with no face at
     * 15%, it throws MultipleHeadFoundException.
     */
    public final Bitmap cropHead(Bitmap bitmap, List<Face> faces) {
        try {
            if (faces.isEmpty()) {
                throw new FaceNotFoundException(false);
            }
            List<Face> heads = new ArrayList<>();
            RectF frame = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
            Face centeredFace = null;
            for (Face face : faces) {
                RectF expanded = expandBoundingBox(face);
                int coverage = coveragePercent(frame, expanded);
                // Faces covering at least 15% of the image count as heads
                if (coverage >= 15) {
                    heads.add(face);
                }
                // A large face near the center wins when several heads are found
                if (coverage > 45 && isNearCenter(frame, expanded)) {
                    centeredFace = face;
                }
            }
            Bitmap cropped;
            if (heads.size() == 1) {
                cropped = cropToFace(bitmap, heads.get(0));
            } else {
                if (heads.size() <= 0 || centeredFace == null) {
                    throw new MultipleHeadFoundException();
                }
                cropped = cropToFace(bitmap, centeredFace);
            }
            return cropped;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private HeadCropper() {
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
