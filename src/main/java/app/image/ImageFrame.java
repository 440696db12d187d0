/*
 * Holds one image for processing, backed either by a Bitmap or by a raw YV12 or NV21 byte buffer,
 * together with its width, height and rotation. Instances come only from the two static factories,
 * which time construction and send the format, a type code, sizes and rotation to the event
 * logger. Bitmap-backed frames record format -1 and have no buffer, and buffer-backed frames have
 * no bitmap. getImage, getPlanes and getTransformationMatrix always return null here.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import com.google.common.base.Preconditions;

import logging.EventLogger;
import logging.LoggerProvider;

import java.nio.ByteBuffer;

import image.ImageProxy;

public class ImageFrame implements ImageProxy {
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;
    /**
     * Exactly one of byteBuffer and bitmap is set, depending on which constructor ran.
     */
    private volatile ByteBuffer byteBuffer;
    private volatile Bitmap bitmap;
    private final Matrix transformationMatrix;

    public static ImageFrame fromBitmap(Bitmap bitmap, int rotationDegrees) {
        long start = SystemClock.elapsedRealtime();
        ImageFrame imageFrame = new ImageFrame(bitmap, rotationDegrees);
        // Logged after construction, so the elapsed time covers building the frame; for bitmaps
        // the size reported is the bitmap's allocation byte count.
        logEvent(-1, 1, start, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(),
                rotationDegrees);
        return imageFrame;
    }

    public static ImageFrame fromByteBuffer(
            ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        long start = SystemClock.elapsedRealtime();
        ImageFrame imageFrame = new ImageFrame(byteBuffer, width, height, rotationDegrees, format);
        // For buffers the reported size is the buffer's limit, not its capacity.
        logEvent(format, 3, start, height, width, byteBuffer.limit(), rotationDegrees);
        return imageFrame;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public Matrix getTransformationMatrix() {
        return transformationMatrix;
    }

    private ImageFrame(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        // Only YV12 (842094169) and NV21 (17) buffers are accepted.
        boolean formatSupported = false;
        if (format!= 842094169) {
            if (format != 17) {
            } else {
                format = 17;
                formatSupported = true;
            }
        } else {
            formatSupported = true;
        }
        // An unsupported format throws IllegalArgumentException before any field is set.
        Preconditions.checkArgument(formatSupported);
        this.byteBuffer = Preconditions.checkNotNull(byteBuffer);
        // A size check only: for 640 × 480 the limit must exceed 307,200 bytes. A full YV12 or
        // NV21 frame holds width × height × 3 / 2 = 460,800 bytes and passes, while a luma-only
        // buffer of exactly 307,200 bytes fails.
        Preconditions.checkArgument(byteBuffer.limit() > width * height,
                "Image dimension, ByteBuffer size and format" + " don't match. Please check if the ByteBuffer is in the decalred format.");
        // Reset the ByteBuffer position to zero.
        byteBuffer.rewind();

        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
        transformationMatrix = null;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public Image.Plane[] getPlanes() {
        return null;
    }

    private ImageFrame(Bitmap bitmap, int rotationDegrees) {
        // A null bitmap throws NullPointerException; the dimensions come from the bitmap itself
        // rather than from the caller.
        this.bitmap = Preconditions.checkNotNull(bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.rotationDegrees = rotationDegrees;
        format = -1;
        transformationMatrix = null;
    }

    /**
     * Reports under the "vision-common" logger; start is an elapsedRealtime timestamp taken before
     * construction.
     */
    private static void logEvent(int format, int type, long start, int height, int width,
                                 int allocationByteCount, int rotationDegrees) {
        EventLogger.log(LoggerProvider.get("vision-common"), format, type, start, height, width,
                allocationByteCount, rotationDegrees);
    }
}
