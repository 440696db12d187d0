package com.android.inputmethod.indic.common;

import com.android.inputmethod.indic.InputPointers;

/** A snapshot of the word being composed, handed to the dictionaries. */
public final class ComposedData {
    public final InputPointers mInputPointers;
    public final boolean mIsBatchMode;
    public final String mTypedWord;

    public ComposedData(final InputPointers inputPointers, final boolean isBatchMode, final String typedWord) {
        mInputPointers = inputPointers;
        mIsBatchMode = isBatchMode;
        mTypedWord = typedWord;
    }

    /**
     * Copies the typed word's code points, less trailing single quotes, into destination and
     * returns their count; -1 when they don't fit.
     */
    public int copyCodePointsExceptTrailingSingleQuotesAndReturnCodePointCount(final int[] destination) {
        int end = mTypedWord.length();
        while (end > 0 && mTypedWord.charAt(end - 1) == '\'') end--;
        final int[] codePoints = mTypedWord.substring(0, end).codePoints().toArray();
        if (codePoints.length > destination.length) return -1;
        System.arraycopy(codePoints, 0, destination, 0, codePoints.length);
        return codePoints.length;
    }
}
