package com.lorlemex.keyboard.util;

import java.io.Closeable;

/**
 * Closes streams in finally blocks without letting a failed close replace the real outcome.
 */
public class CloseUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
