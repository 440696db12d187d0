package com.android.inputmethod.latin.utils;

import java.util.Arrays;

/** Coordinates packed two ints per point, x then y, in one int array. */
public final class CoordinateUtils {
    private CoordinateUtils() {
    }

    public static int[] newCoordinateArray(final int arraySize, final int defaultX, final int defaultY) {
        final int[] result = new int[arraySize * 2];
        for (int i = 0; i < arraySize; i++) {
            result[i * 2] = defaultX;
            result[i * 2 + 1] = defaultY;
        }
        return result;
    }

    public static int xFromArray(final int[] coordsArray, final int index) {
        return coordsArray[index * 2];
    }

    public static int yFromArray(final int[] coordsArray, final int index) {
        return coordsArray[index * 2 + 1];
    }

    public static void setXYInArray(final int[] coordsArray, final int index, final int x, final int y) {
        coordsArray[index * 2] = x;
        coordsArray[index * 2 + 1] = y;
    }

    public static String toString(final int[] coordsArray) {
        return Arrays.toString(coordsArray);
    }
}
