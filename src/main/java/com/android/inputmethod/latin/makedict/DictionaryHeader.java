package com.android.inputmethod.latin.makedict;

/** What a dictionary file tells about itself: the number of words it holds. */
public final class DictionaryHeader {
    private final int mWordCount;

    public DictionaryHeader(final int wordCount) {
        mWordCount = wordCount;
    }

    public int getWordCount() {
        return mWordCount;
    }
}
