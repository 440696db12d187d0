/*
 * Recursively deletes files and directories, treating a null or missing file as already deleted.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import java.io.File;

public class FileUtil {

    public static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public static boolean delete(File file) {
        //File doesn't exist means already deleted
        if (!exists(file)) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        // Children go first because a directory must be empty to be removed; a failed child does
        // not stop the rest but makes the result false.
        boolean success = true;
        File[] files = file.listFiles();
        if (files != null) {
            for (File internalFile : files) {
                success &= delete(internalFile);
            }
            success &= file.delete();
            return success;
        }
        // listFiles gives null on an I/O error, and nothing is deleted then.
        return false;
    }
    static boolean exists(File file) {
        return file != null && file.exists();
    }
}
