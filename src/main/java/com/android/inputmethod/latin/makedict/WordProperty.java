package com.android.inputmethod.latin.makedict;

import java.util.ArrayList;

/** What the dictionary holds for a word: the words that follow it. */
public final class WordProperty {
    public final ArrayList<NgramProperty> mNgrams;

    public WordProperty(final ArrayList<NgramProperty> ngrams) {
        mNgrams = ngrams;
    }
}
