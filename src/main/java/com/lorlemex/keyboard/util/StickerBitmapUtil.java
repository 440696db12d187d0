package com.lorlemex.keyboard.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.lorlemex.keyboard.BobbleApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading for user-picked images (custom themes, profile picture) and the white backing
 * for stickers shared to apps that show transparency as black.
 * Loads are halved while the longer side stays at or above MAX_SIDE, and EXIF rotation is applied.
 * A load that fails answers null.
 */
public final class StickerBitmapUtil {
    static final int MAX_SIDE = 2048;

    private StickerBitmapUtil() {
    }

    /** A file path, or a content:/file: URI in string form. */
    public static Bitmap loadBitmapFromPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("content:") || path.startsWith("file:") || path.startsWith("android.resource:")) {
            return loadBitmapFromUri(Uri.parse(path));
        }
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int rotation = 0;
        try {
            rotation = degrees(new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException ignored) {
            // no EXIF: leave as decoded
        }
        return rotate(bitmap, rotation);
    }

    public static Bitmap loadBitmapFromUri(Uri uri) {
        if (uri == null || Uri.EMPTY.equals(uri) || uri.toString().isEmpty()) {
            return null;
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return loadBitmapFromPath(uri.getPath());
        }
        ContentResolver resolver = BobbleApp.getInstance().getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE);
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int rotation = 0;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in != null) {
                    rotation = degrees(new ExifInterface(in).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                }
            } catch (IOException ignored) {
                // no EXIF: leave as decoded
            }
            return rotate(bitmap, rotation);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A copy of the bitmap drawn over opaque white, same size. */
    public static Bitmap copyWithWhiteBackground(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, 0f, 0f, null);
        return result;
    }

    /** Largest power of two that keeps the longer side at or above maxSide after division. */
    static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        int longer = Math.max(width, height);
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    static int degrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
