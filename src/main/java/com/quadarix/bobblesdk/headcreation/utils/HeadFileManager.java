/*
 * Creates nested folders under the app's internal files directory and deletes files or whole
 * directory trees. The base directory comes from BobbleHeadSDK's application context. Deleting
 * face edits can run in the background on RxJava's io scheduler.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

import kotlin.Unit;

public final class HeadFileManager {

    public static final HeadFileManager INSTANCE = new HeadFileManager();

    private HeadFileManager() {}

    public static final String buildPath(String folderName, String subFolderName) {
        String path =
                BobbleHeadSDK.INSTANCE.getApplicationContext().getFilesDir().toString()
                        + File.separator
                        + folderName;

        // Each level is created separately and the mkdirs result is ignored, so an existing folder
        // is not an error.
        new File(path).mkdirs();

        String resultPath = path + File.separator + subFolderName;
        new File(resultPath).mkdirs();

        return resultPath;
    }

    public static final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the directory cannot be read; the directory itself is then
            // left in place.
            if (children == null) return;

            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first because a directory is only deleted once it is empty.
        file.delete();
    }

    public static final void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    private static final Unit deleteFaceEdits(String faceEdits) {
        deletePath(faceEdits);
        // Unit is returned so that the Callable yields a non-null value, which Single.fromCallable
        // needs.
        return Unit.INSTANCE;
    }

    public final void deleteFileIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public final void deleteFaceEditsAsync(String faceEdits) {
        Callable callable = () -> deleteFaceEdits(faceEdits);
        // The call returns at once, and the deletion happens later on an io thread.
        Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
