package com.android.inputmethod.indic;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A source of words for the suggestion strip: gives suggestions for the word being composed (or
 * next words when nothing is composed) and tells whether a word is known.
 */
public abstract class Dictionary {
    /** Marks the word as typed by the user. */
    public static final Dictionary DICTIONARY_USER_TYPED = new PhonyDictionary("user_typed");
    /** Marks completions the editor application gave. */
    public static final Dictionary DICTIONARY_APPLICATION_DEFINED = new PhonyDictionary("application_defined");
    /** Marks suggestions kept on a word the cursor came back to. */
    public static final Dictionary DICTIONARY_RESUMED = new PhonyDictionary("resumed");

    public final String mDictType;
    public final Locale mLocale;

    public Dictionary(final String dictType, final Locale locale) {
        mDictType = dictType;
        mLocale = locale;
    }

    public abstract ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, long proximityInfoHandle,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel);

    public abstract boolean isInDictionary(String word);

    public boolean isValidWord(final String word) {
        return isInDictionary(word);
    }

    /** The word's frequency, or -1 when unknown. */
    public int getFrequency(final String word) {
        return -1;
    }

    public int getMaxFrequencyOfExactMatches(final String word) {
        return getFrequency(word);
    }

    /** The frequency of word after the context's previous words, or -1. */
    public int getNGramFrequency(final NgramContext ngramContext, final String word) {
        return -1;
    }

    public boolean isInitialized() {
        return true;
    }

    /** Whether the first word of this phrase candidate can be committed while gesturing on. */
    public boolean shouldAutoCommit(final SuggestedWordInfo candidate) {
        return false;
    }

    public void close() {
    }

    /** Only names a source; never holds words. */
    private static final class PhonyDictionary extends Dictionary {
        PhonyDictionary(final String type) {
            super(type, null);
        }

        @Override
        public ArrayList<SuggestedWordInfo> getSuggestions(ComposedData composedData,
                NgramContext ngramContext, long proximityInfoHandle,
                SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
                float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel) {
            return null;
        }

        @Override
        public boolean isInDictionary(String word) {
            return false;
        }
    }
}
