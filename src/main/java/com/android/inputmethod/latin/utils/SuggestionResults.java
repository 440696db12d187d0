package com.android.inputmethod.latin.utils;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/** Suggestions from all dictionaries, best score first, holding at most a given number. */
public final class SuggestionResults extends TreeSet<SuggestedWordInfo> {
    public final Locale mLocale;
    public final ArrayList<SuggestedWordInfo> mRawSuggestions;
    public final boolean mIsBeginningOfSentence;
    private final int mCapacity;

    public SuggestionResults(final Locale locale, final int capacity, final boolean isBeginningOfSentence) {
        super((a, b) -> a.mScore != b.mScore ? Integer.compare(b.mScore, a.mScore)
                : a.mWord == null || b.mWord == null ? Boolean.compare(a.mWord == null, b.mWord == null)
                : a.mWord.compareTo(b.mWord));
        mLocale = locale;
        mCapacity = capacity;
        mIsBeginningOfSentence = isBeginningOfSentence;
        mRawSuggestions = new ArrayList<>();
    }

    /** Adds the entry and drops the worst ones past the capacity. */
    @Override
    public boolean add(final SuggestedWordInfo info) {
        final boolean added = super.add(info);
        while (size() > mCapacity) pollLast();
        return added;
    }
}
