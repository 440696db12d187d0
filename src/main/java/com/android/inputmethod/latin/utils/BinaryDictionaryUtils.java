package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.NativeDictionary;

public final class BinaryDictionaryUtils {
    private BinaryDictionaryUtils() {
    }

    /** Edits (insert, delete, replace, swap of neighbours) from one word to the other. */
    public static int editDistance(final String x, final String y) {
        return NativeDictionary.editDistance(x, y);
    }
}
