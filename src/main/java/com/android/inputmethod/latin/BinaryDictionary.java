package com.android.inputmethod.latin;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.common.ComposedData;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.NgramProperty;
import com.android.inputmethod.latin.makedict.WeightedString;
import com.android.inputmethod.latin.makedict.WordProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A dictionary read from a file, looked up by the dictionary library (NativeDictionary). */
public class BinaryDictionary extends Dictionary {
    public static final int MAX_RESULTS = 18;

    protected NativeDictionary mNativeDict;

    public BinaryDictionary(final String filename, final long offset, final long length,
            final boolean useFullEditDistance, final Locale locale, final String dictType,
            final boolean isUpdatable) {
        super(dictType, locale);
        mNativeDict = NativeDictionary.open(filename, offset, length);
        if (mNativeDict == null && isUpdatable) mNativeDict = new NativeDictionary();
    }

    public synchronized boolean isValidDictionary() {
        return mNativeDict != null;
    }

    @Override
    public boolean isInitialized() {
        return isValidDictionary();
    }

    @Override
    public synchronized ArrayList<SuggestedWordInfo> getSuggestions(final ComposedData composedData,
            final NgramContext ngramContext, final long proximityInfoHandle,
            final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
            final float weightForLocale, final float[] inOutWeightOfLangModelVsSpatialModel) {
        final ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();
        if (mNativeDict == null) return suggestions;
        final List<NativeDictionary.Suggestion> results = composedData.mIsBatchMode
                ? mNativeDict.getGestureSuggestions(proximityInfoHandle, composedData.mInputPointers.getXCoordinates(),
                        composedData.mInputPointers.getYCoordinates(), composedData.mInputPointers.getPointerSize(),
                        ngramContext.getPrevWords(), MAX_RESULTS)
                : mNativeDict.getSuggestions(composedData.mTypedWord, ngramContext.getPrevWords(), MAX_RESULTS);
        for (final NativeDictionary.Suggestion result : results) {
            if (settingsValuesForSuggestion.mBlockPotentiallyOffensive
                    && mNativeDict.getFrequency(result.mWord) == 0) {
                continue;
            }
            suggestions.add(new SuggestedWordInfo(result.mWord, result.mScore, result.mKindAndFlags, this,
                    SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        return suggestions;
    }

    @Override
    public boolean isInDictionary(final String word) {
        return getFrequency(word) >= 0;
    }

    @Override
    public synchronized int getFrequency(final String word) {
        return mNativeDict == null ? -1 : mNativeDict.getFrequency(word);
    }

    /** The highest frequency among the words spelt like word but for case. */
    @Override
    public synchronized int getMaxFrequencyOfExactMatches(final String word) {
        int max = -1;
        if (mNativeDict == null || word == null) return max;
        for (final String candidate : mNativeDict.getWords()) {
            if (candidate.equalsIgnoreCase(word)) max = Math.max(max, mNativeDict.getFrequency(candidate));
        }
        return max;
    }

    @Override
    public synchronized int getNGramFrequency(final NgramContext ngramContext, final String word) {
        return mNativeDict == null || ngramContext == null ? -1
                : mNativeDict.getNgramFrequency(ngramContext.getPrevWords(), word);
    }

    /** The words that follow word, in the order the file holds them. */
    public synchronized WordProperty getWordProperty(final String word, final boolean isBeginningOfSentence) {
        final ArrayList<NgramProperty> ngrams = new ArrayList<>();
        if (mNativeDict != null) {
            for (final Map.Entry<String, Integer> next : mNativeDict.nextWords(new String[] { word }, 1).entrySet()) {
                ngrams.add(new NgramProperty(new WeightedString(next.getKey(), next.getValue())));
            }
        }
        return new WordProperty(ngrams);
    }

    public synchronized DictionaryHeader getHeader() {
        return mNativeDict == null ? null : new DictionaryHeader(mNativeDict.getWordCount());
    }

    protected synchronized boolean writeTo(final File file) {
        return mNativeDict != null && mNativeDict.write(file);
    }

    @Override
    public synchronized void close() {
        mNativeDict = null;
    }
}
