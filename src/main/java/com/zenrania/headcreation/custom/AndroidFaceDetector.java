/*
 * Finds faces in a bitmap with the platform FaceDetector and emits them, together with a scale
 * factor, from a lazy Single. When sampling is requested, bitmaps larger than 600 pixels on either
 * side are shrunk so the longer side becomes 600. The width is kept even and the pixels are
 * converted to RGB_565 before detection runs.
 */
package com.zenrania.headcreation.custom;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.util.Pair;

import io.reactivex.Single;

public class AndroidFaceDetector {

    static final int MAX_SIZE_FOR_DOWN_SAMPLING = 600;

    public static Single<Pair<FaceDetector.Face[], Float>> detect(Bitmap bitmap, int maxFaces, boolean isSampled) {
        return Single.fromCallable(
() -> {
            float scale = 1.0f;
            Bitmap finalBitmap = bitmap;

            // FaceDetector requires an even bitmap width
            if (isSampled) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                if (height > MAX_SIZE_FOR_DOWN_SAMPLING || width > MAX_SIZE_FOR_DOWN_SAMPLING) {
                    // For example, a 1000x1500 bitmap gets scale 600/1500 = 0.4 and becomes
                    // 400x600.
                    scale = (float) MAX_SIZE_FOR_DOWN_SAMPLING / (height > width ? height : width);
                    int widthScaled = (int) (width * scale);
                    int heightScaled = (int) (height * scale);
                    if (widthScaled % 2 == 1) {
                        widthScaled += 1;
                    }
                    finalBitmap = Bitmap.createScaledBitmap(bitmap, widthScaled, heightScaled, false);
                }
            }
            else if (bitmap.getWidth() % 2 == 1) {
                // An odd width on an unsampled bitmap is stretched one pixel wider, and scale
                // stays 1.0.
                finalBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight(), false);
            }

            // FaceDetector only works on RGB_565 bitmaps
            final Bitmap.Config mFaceBitmapConfig = bitmap.getConfig();
            if (mFaceBitmapConfig != Bitmap.Config.RGB_565) {
                finalBitmap = finalBitmap.copy(Bitmap.Config.RGB_565, false);
            }

            FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
            FaceDetector detector = new FaceDetector(finalBitmap.getWidth(), finalBitmap.getHeight(),
                    maxFaces);
            // findFaces returns how many slots it filled, and only those are copied out. Their
            // positions refer to finalBitmap, whose size relative to the input is the returned
            // scale.
            int faceFound = detector.findFaces(finalBitmap, faces);
            FaceDetector.Face[] result = new FaceDetector.Face[faceFound];
            if (result.length >= 0) System.arraycopy(faces, 0, result, 0, result.length);
            return new Pair<>(result, scale);
        });
    }
}
