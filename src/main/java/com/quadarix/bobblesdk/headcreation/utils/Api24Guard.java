/*
 * Does nothing; it is called just before the API 24-only EXIF read.
 */
package com.quadarix.bobblesdk.headcreation.utils;

public abstract class Api24Guard {
    public static void ensureSupported() {
        // Intentionally empty.
    }
}
