package com.android.inputmethod.indic.personalization;

import android.content.Context;

import com.android.inputmethod.indic.ExpandableBinaryDictionary;
import com.android.inputmethod.indic.NgramContext;

import java.io.File;
import java.util.Locale;

/**
 * The words the user typed, learnt as they are committed. Each commit adds one step to the word's
 * frequency (two for a word the other dictionaries know) and one to the pair it forms with the
 * word before; a word counts as known from two steps on.
 */
public class UserHistoryDictionary extends ExpandableBinaryDictionary {
    public static final String NAME = "UserHistory";
    static final int FREQUENCY_STEP = 64;
    static final int KNOWN_FREQUENCY = 2 * FREQUENCY_STEP;

    UserHistoryDictionary(final Context context, final Locale locale, final String dictNamePrefix,
            final File dictFile) {
        super(context, dictNamePrefix + NAME + "." + locale, locale, "history", dictFile);
    }

    /** Made through reflection by DictionaryFacilitator. */
    public static UserHistoryDictionary getDictionary(final Context context, final Locale locale,
            final File dictFile, final String dictNamePrefix) {
        return new UserHistoryDictionary(context, locale, dictNamePrefix, dictFile);
    }

    public static void addToDictionary(final ExpandableBinaryDictionary userHistoryDictionary,
            final NgramContext ngramContext, final String word, final boolean isValid,
            final int timestamp) {
        final int steps = isValid ? 2 : 1;
        final int frequency = Math.max(0, userHistoryDictionary.getFrequency(word));
        userHistoryDictionary.addUnigramLocked(word, Math.min(255, frequency + steps * FREQUENCY_STEP),
                false, false, timestamp);
        final int ngramFrequency = Math.max(0, userHistoryDictionary.getNGramFrequency(ngramContext, word));
        userHistoryDictionary.addNgramEntryLocked(ngramContext, word,
                Math.min(255, ngramFrequency + FREQUENCY_STEP), timestamp);
    }

    @Override
    public boolean isInDictionary(final String word) {
        return getFrequency(word) >= KNOWN_FREQUENCY;
    }
}
