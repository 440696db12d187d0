/*
 * Saves a Bitmap to disk as a JPEG or PNG inside an RxJava Single, so compression and writing
 * happen only when the Single is subscribed, on whatever scheduler the caller picks. Each async
 * method wraps a private writer that creates the target directory, compresses at quality 100 and
 * returns the File, or null after an IOException.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class BitmapWriter {

    public static final BitmapWriter INSTANCE = new BitmapWriter();

    private BitmapWriter() {
    }

    /**
     * RxJava 2 treats a null from the callable as an error, so a failed write reaches the
     * subscriber as a NullPointerException rather than a null File.
     */
    public static final Single<File> saveJpegAsync(final Bitmap bitmap, final String path) {
        return Single.fromCallable(new Callable<File>() {
            @Override
            public final File call() {
                return BitmapWriter.writeJpeg(path, bitmap);
            }
        });
    }

    private static final File writeJpeg(String path, Bitmap bitmap) {
        com.quadarix.bobblesdk.core.utils.FileUtil.createDirAndGetPath(path);
        // The name is the elapsed-realtime milliseconds, so two writes to the same folder within
        // one millisecond use the same file.
        File file = new File(path, SystemClock.elapsedRealtime() + ".jpeg");
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again here covers the case where compress or flush threw before the explicit
            // close; closeQuietly skips a null stream and logs close errors.
            closeQuietly(fileOutputStream);
        }
    }

    public static final Single savePngAsync(final Bitmap bitmap, final String name, final String folder) {
        return Single.fromCallable(new Callable<File>() {
            @Override
            public final File call() {
                return BitmapWriter.writePng(folder, name, bitmap);
            }
        });
    }

    private static final File writePng(String folder, String name, Bitmap bitmap) {
        // The directory is built under the SDK root directory and the returned path is used; an
        // existing file with the same name is overwritten.
        String path = com.quadarix.bobblesdk.core.utils.FileUtil.createDirAndGetPath(BobbleHeadSDK.INSTANCE.getRootDir(), folder);
        File file = new File(path, name + ".png");
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    private static void closeQuietly(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
