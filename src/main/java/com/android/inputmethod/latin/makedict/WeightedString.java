package com.android.inputmethod.latin.makedict;

/** A word with its frequency. */
public final class WeightedString {
    public final String mWord;
    public final int mFrequency;

    public WeightedString(final String word, final int frequency) {
        mWord = word;
        mFrequency = frequency;
    }
}
