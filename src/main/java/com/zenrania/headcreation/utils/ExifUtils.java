package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.InputStream;

/**
 * Utility methods for correcting image orientation from EXIF data
 */
public class ExifUtils {

    private static final String TAG = "MediaResolver";

    /**
     * Bitmap passes into the method that needs to be rotated
     *
     * @param source      to pass input image Bitmap
     * @param orientation is the angle of rotation of given source image
     * @return rotated bitmap image
     */
    private static Bitmap rotateImage(Bitmap source, float orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
            matrix, true);
    }

    /**
     * Try to rotate image from original to correct orientation
     *
     * @param photoUri to input image uri
     * @param source   to input bitmap that will be needed to rotate and send back
     * @return orientation corrected bitmap, or null on failure
     */
    public static Bitmap rotationBitmap(Uri photoUri, Bitmap source) {

        InputStream inputStream = null;
        try {
            inputStream =
                HeadCreationSDK.getContext().getContentResolver().openInputStream(photoUri);

            if (inputStream != null) {
                ExifInterface exif;
                // The InputStream constructor exists only from API 24. Below that, EXIF is read
                // from the uri's path, which only resolves for file uris. The opened stream then
                // only proves the uri can be opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    exif = new ExifInterface(inputStream);
                } else {
                    exif = new ExifInterface(photoUri.getPath());
                }

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        source = rotateImage(source, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        source = rotateImage(source, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        source = rotateImage(source, 270);
                        break;

                    default:
                        break;
                }

                return source;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Private Constructor
     */
    private ExifUtils() {
    }
}
