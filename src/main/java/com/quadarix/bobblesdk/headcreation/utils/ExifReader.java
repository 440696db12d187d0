/*
 * Wraps the InputStream constructor of android.media.ExifInterface, which Android offers from API
 * 24; ImageOrientationUtil calls it only behind an SDK_INT >= N check.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifReader {
    public static ExifInterface readExif(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
