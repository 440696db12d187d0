package com.android.inputmethod.indic;

import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.LayoutDimensionsInfo;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.utils.SuggestionResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Turns the dictionaries' results for the word being composed into the strip's words: the typed
 * word first, then the suggestions in the typed word's case, and decides whether the first
 * suggestion replaces the typed word when a separator is typed (auto-correction).
 */
public final class Suggest {
    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(SuggestedWords suggestedWords);
    }

    private static final int SESSION_ID_TYPING = 0;
    private static final int SESSION_ID_GESTURE = 1;
    /** The score of the most frequent word at the dictionaries' best match, as 1.0 of the threshold scale. */
    private static final float FULL_SCORE = 256000f;

    private final DictionaryFacilitator mDictionaryFacilitator;
    private float mAutoCorrectionThreshold = 0.185f;

    public Suggest(final DictionaryFacilitator dictionaryFacilitator) {
        mDictionaryFacilitator = dictionaryFacilitator;
    }

    /** The suggestion's score over FULL_SCORE must reach this for it to auto-correct. */
    public void setAutoCorrectionThreshold(final float threshold) {
        mAutoCorrectionThreshold = threshold;
    }

    public void getSuggestedWords(final WordComposer wordComposer, final NgramContext ngramContext,
            final ProximityInfo proximityInfo, final LayoutDimensionsInfo layoutDimensionsInfo,
            final SettingsValuesForSuggestion settingsValuesForSuggestion,
            final boolean isCorrectionEnabled, final int inputStyle, final int sequenceNumber,
            final OnGetSuggestedWordsCallback callback, final boolean isTransliteration, final boolean isCJK) {
        final String typedWord = wordComposer.getTypedWord();
        final SuggestionResults results = mDictionaryFacilitator.getSuggestionResults(wordComposer,
                ngramContext, proximityInfo, settingsValuesForSuggestion,
                wordComposer.isBatchMode() ? SESSION_ID_GESTURE : SESSION_ID_TYPING);
        final Locale locale = results.mLocale != null ? results.mLocale : Locale.getDefault();
        ArrayList<SuggestedWordInfo> suggestions = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        boolean typedWordFound = false;
        for (final SuggestedWordInfo result : results) {
            final SuggestedWordInfo info = inTypedCase(result, wordComposer, locale);
            if (info.mWord.equals(typedWord)) {
                typedWordFound = true;
            } else if (seen.add(info.mWord)) {
                suggestions.add(info);
            }
        }
        final boolean isPrediction = !wordComposer.isComposingWord();
        final boolean typedWordValid = !isPrediction
                && (typedWordFound || mDictionaryFacilitator.isValidWord(typedWord, true));
        final SuggestedWordInfo first = suggestions.isEmpty() ? null : suggestions.get(0);
        final boolean willAutoCorrect = isCorrectionEnabled && !isPrediction && !typedWordValid
                && !isTransliteration && !isCJK && typedWord.length() > 1 && first != null
                && (first.isKindOf(SuggestedWordInfo.KIND_CORRECTION)
                        || first.isKindOf(SuggestedWordInfo.KIND_COMPLETION))
                && !wordComposer.hasDigits() && !wordComposer.isMostlyCaps() && !wordComposer.isResumed()
                && mDictionaryFacilitator.hasInitializedMainDictionary()
                && first.mScore / FULL_SCORE >= mAutoCorrectionThreshold;
        if (!typedWord.isEmpty()) {
            suggestions.add(0, new SuggestedWordInfo(typedWord, SuggestedWordInfo.MAX_SCORE,
                    SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED,
                    SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
        }
        if (isTransliteration && isCJK) {
            suggestions = getTransformedSuggestedWordInfoListForTransliteration(wordComposer, suggestions);
        }
        callback.onGetSuggestedWords(new SuggestedWords(suggestions, results.mRawSuggestions, typedWord,
                typedWordValid, willAutoCorrect, false,
                isPrediction ? SuggestedWords.INPUT_STYLE_PREDICTION : inputStyle, sequenceNumber));
    }

    /** Puts the composer's transliterations of the typed text right after the typed word. */
    public static ArrayList<SuggestedWordInfo> getTransformedSuggestedWordInfoListForTransliteration(
            final WordComposer wordComposer, final ArrayList<SuggestedWordInfo> suggestions) {
        final HashSet<String> seen = new HashSet<>();
        for (final SuggestedWordInfo info : suggestions) seen.add(info.mWord);
        final ArrayList<String> variations = wordComposer.getTransliteration(wordComposer.getTypedWord(), seen);
        final ArrayList<SuggestedWordInfo> result = new ArrayList<>(suggestions);
        final int at = !result.isEmpty() && result.get(0).isKindOf(SuggestedWordInfo.KIND_TYPED) ? 1 : 0;
        for (int i = 0; i < variations.size(); i++) {
            result.add(at + i, new SuggestedWordInfo(variations.get(i), SuggestedWordInfo.MAX_SCORE - 1 - i,
                    SuggestedWordInfo.KIND_CORRECTION, Dictionary.DICTIONARY_USER_TYPED,
                    SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE, true));
        }
        return result;
    }

    /** The word in capitals when all typed letters are, with a capital first letter when the first is. */
    private static SuggestedWordInfo inTypedCase(final SuggestedWordInfo info, final WordComposer wordComposer,
            final Locale locale) {
        if (info.mIsVerbatim || info.mWord.isEmpty()) return info;
        final String word;
        if (wordComposer.isAllUpperCase()) {
            word = info.mWord.toUpperCase(locale);
        } else if (wordComposer.isOrWillBeOnlyFirstCharCapitalized()) {
            final int end = info.mWord.offsetByCodePoints(0, 1);
            word = info.mWord.substring(0, end).toUpperCase(locale) + info.mWord.substring(end);
        } else {
            return info;
        }
        return new SuggestedWordInfo(word, info.mScore, info.mKindAndFlags, info.mSourceDict,
                info.mIndexOfTouchPointOfSecondWord, info.mAutoCommitFirstWordConfidence);
    }
}
