/*
 * Corrects a bitmap's rotation from the EXIF orientation tag of the image at a content Uri. The
 * tag is read from the resolver's stream on API 24 and later, and from the Uri's path before that.
 * Rotations of 90, 180 and 270 degrees produce a new rotated bitmap, and any other value returns
 * the input unchanged. Any exception or OutOfMemoryError yields null after the stream is closed.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.InputStream;

public abstract class ImageOrientationUtil {

    private static Bitmap rotate(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A full-size copy through the rotation matrix with filtering on; for 90 and 270 the
        // result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap fixOrientation(Uri uri, Bitmap bitmap) {
        Bitmap rotatedBitmap = bitmap;
        InputStream inputStream = null;
        try {
            inputStream = BobbleHeadSDK.getContext().getContentResolver().openInputStream(uri);
            // The stream is opened on every API level, so a null stream returns null even where
            // the path is used for EXIF.
            if (inputStream == null) {
                return null;
            }
            ExifInterface exifInterface;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Api24Guard.ensureSupported();
                exifInterface = ExifReader.readExif(inputStream);
            } else {
                exifInterface = new ExifInterface(uri.getPath());
            }
            // A missing tag gives the default 0, which matches none of the three rotations.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                if (orientation != ExifInterface.ORIENTATION_ROTATE_90) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotatedBitmap = rotate(rotatedBitmap, 270.0f);
                    }
                } else {
                    rotatedBitmap = rotate(rotatedBitmap, 90.0f);
                }
            } else {
                rotatedBitmap = rotate(rotatedBitmap, 180.0f);
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            return null;
        }
        // A failure while closing still returns the rotated bitmap
        try {
            inputStream.close();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return rotatedBitmap;
    }
}
