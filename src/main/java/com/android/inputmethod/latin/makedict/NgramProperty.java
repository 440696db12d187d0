package com.android.inputmethod.latin.makedict;

/** A word that follows another in the dictionary, with its frequency there. */
public final class NgramProperty {
    public final WeightedString mTargetWord;

    public NgramProperty(final WeightedString targetWord) {
        mTargetWord = targetWord;
    }
}
