package com.android.inputmethod.indic;

import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The words shown in the suggestion strip: index 0 is the typed word while composing, index 1 the
 * auto-correction when there is one.
 */
public class SuggestedWords {
    public static final int INDEX_OF_TYPED_WORD = 0;
    public static final int INDEX_OF_AUTO_CORRECTION = 1;
    public static final int INPUT_STYLE_RECORRECTION = 5;
    public static final int INPUT_STYLE_PREDICTION = 6;
    public static final int NOT_A_SEQUENCE_NUMBER = -1;

    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<SuggestedWordInfo>(),
            null, false, false, false, 0);

    public final String mTypedWord;
    public final boolean mTypedWordValid;
    public final boolean mWillAutoCorrect;
    public final boolean mIsObsoleteSuggestions;
    public final int mInputStyle;
    public final int mSequenceNumber;
    protected final ArrayList<SuggestedWordInfo> mSuggestedWordInfoList;
    public final ArrayList<SuggestedWordInfo> mRawSuggestions;

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList,
            final ArrayList<SuggestedWordInfo> rawSuggestions, final boolean typedWordValid,
            final boolean willAutoCorrect, final boolean isObsoleteSuggestions, final int inputStyle) {
        this(suggestedWordInfoList, rawSuggestions,
                suggestedWordInfoList.isEmpty() || inputStyle == INPUT_STYLE_PREDICTION ? null
                        : suggestedWordInfoList.get(INDEX_OF_TYPED_WORD).mWord,
                typedWordValid, willAutoCorrect, isObsoleteSuggestions, inputStyle, NOT_A_SEQUENCE_NUMBER);
    }

    public SuggestedWords(final ArrayList<SuggestedWordInfo> suggestedWordInfoList,
            final ArrayList<SuggestedWordInfo> rawSuggestions, final String typedWord,
            final boolean typedWordValid, final boolean willAutoCorrect,
            final boolean isObsoleteSuggestions, final int inputStyle, final int sequenceNumber) {
        mSuggestedWordInfoList = suggestedWordInfoList;
        mRawSuggestions = rawSuggestions;
        mTypedWord = typedWord;
        mTypedWordValid = typedWordValid;
        mWillAutoCorrect = willAutoCorrect;
        mIsObsoleteSuggestions = isObsoleteSuggestions;
        mInputStyle = inputStyle;
        mSequenceNumber = sequenceNumber;
    }

    public boolean isEmpty() {
        return mSuggestedWordInfoList.isEmpty();
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public String getWord(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    /** The text shown for the entry. */
    public String getLabel(final int index) {
        return mSuggestedWordInfoList.get(index).mWord;
    }

    public SuggestedWordInfo getInfo(final int index) {
        return mSuggestedWordInfoList.get(index);
    }

    public ArrayList<SuggestedWordInfo> getSuggestedWordInfoList() {
        return mSuggestedWordInfoList;
    }

    /** The type of the dictionary that gave the entry, as logged for the algorithm used. */
    public String getSuggestedWordAlgoType(final int index) {
        return getInfo(index).mSourceDict.mDictType;
    }

    public boolean isPunctuationSuggestions() {
        return false;
    }

    public boolean isPrediction() {
        return mInputStyle == INPUT_STYLE_PREDICTION;
    }

    /** The first entry when it is a phrase whose first word can be committed during a gesture. */
    public SuggestedWordInfo getAutoCommitCandidate() {
        if (isEmpty()) return null;
        final SuggestedWordInfo candidate = getInfo(0);
        return candidate.isKindOf(SuggestedWordInfo.KIND_CORRECTION)
                && candidate.mIndexOfTouchPointOfSecondWord != SuggestedWordInfo.NOT_AN_INDEX ? candidate : null;
    }

    /** The typed word followed by the previous entries, without the old typed word and repeats. */
    public static ArrayList<SuggestedWordInfo> getTypedWordAndPreviousSuggestions(
            final String typedWord, final SuggestedWords previousSuggestions) {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        list.add(new SuggestedWordInfo(typedWord, SuggestedWordInfo.MAX_SCORE, SuggestedWordInfo.KIND_TYPED,
                Dictionary.DICTIONARY_USER_TYPED, SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
        seen.add(typedWord);
        for (int i = 1; i < previousSuggestions.size(); i++) {
            final SuggestedWordInfo info = previousSuggestions.getInfo(i);
            if (seen.add(info.mWord)) list.add(info);
        }
        return list;
    }

    public static ArrayList<SuggestedWordInfo> getFromApplicationSpecifiedCompletions(
            final CompletionInfo[] infos) {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        for (final CompletionInfo info : infos) {
            if (info == null || info.getText() == null) continue;
            list.add(new SuggestedWordInfo(info));
        }
        return list;
    }

    /** The same entries without the typed word, for a word the cursor came back to. */
    public SuggestedWords getSuggestedWordsExcludingTypedWordForRecorrection() {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        for (final SuggestedWordInfo info : mSuggestedWordInfoList) {
            if (!info.isKindOf(SuggestedWordInfo.KIND_TYPED)) list.add(info);
        }
        return new SuggestedWords(list, null, mTypedWord, false, false, false, INPUT_STYLE_RECORRECTION,
                NOT_A_SEQUENCE_NUMBER);
    }

    /** For a phrase gesture: the last word of each entry, once each. */
    public SuggestedWords getSuggestedWordsForLastWordOfPhraseGesture() {
        final ArrayList<SuggestedWordInfo> list = new ArrayList<>();
        final HashSet<String> seen = new HashSet<>();
        for (final SuggestedWordInfo info : mSuggestedWordInfoList) {
            final String last = info.mWord.substring(info.mWord.lastIndexOf(' ') + 1);
            if (seen.add(last)) {
                list.add(new SuggestedWordInfo(last, info.mScore, info.mKindAndFlags, info.mSourceDict,
                        SuggestedWordInfo.NOT_AN_INDEX, SuggestedWordInfo.NOT_A_CONFIDENCE));
            }
        }
        return new SuggestedWords(list, null, list.isEmpty() ? null : list.get(0).mWord, mTypedWordValid,
                mWillAutoCorrect, mIsObsoleteSuggestions, mInputStyle, NOT_A_SEQUENCE_NUMBER);
    }

    public static final class SuggestedWordInfo {
        public static final int NOT_AN_INDEX = -1;
        public static final int NOT_A_CONFIDENCE = -1;
        public static final int MAX_SCORE = Integer.MAX_VALUE;
        public static final int KIND_MASK_KIND = 0xFF;
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_APP_DEFINED = 6;
        public static final int KIND_PREDICTION = 8;
        public static final int KIND_FLAG_EXACT_MATCH = 0x40000000;

        public final String mWord;
        public final int mScore;
        public final int mKindAndFlags;
        public final Dictionary mSourceDict;
        public final int mIndexOfTouchPointOfSecondWord;
        public final int mAutoCommitFirstWordConfidence;
        public final CompletionInfo mApplicationSpecifiedCompletionInfo;
        /** Shown and committed exactly as given: Suggest never changes its case. */
        public final boolean mIsVerbatim;

        public SuggestedWordInfo(final String word, final int score, final int kindAndFlags,
                final Dictionary sourceDict, final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence) {
            this(word, score, kindAndFlags, sourceDict, indexOfTouchPointOfSecondWord,
                    autoCommitFirstWordConfidence, false);
        }

        public SuggestedWordInfo(final String word, final int score, final int kindAndFlags,
                final Dictionary sourceDict, final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence, final boolean isVerbatim) {
            mWord = word;
            mScore = score;
            mKindAndFlags = kindAndFlags;
            mSourceDict = sourceDict;
            mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
            mApplicationSpecifiedCompletionInfo = null;
            mIsVerbatim = isVerbatim;
        }

        /** A completion the editor application gave. */
        public SuggestedWordInfo(final CompletionInfo info) {
            mWord = info.getText().toString();
            mScore = MAX_SCORE;
            mKindAndFlags = KIND_APP_DEFINED;
            mSourceDict = Dictionary.DICTIONARY_APPLICATION_DEFINED;
            mIndexOfTouchPointOfSecondWord = NOT_AN_INDEX;
            mAutoCommitFirstWordConfidence = NOT_A_CONFIDENCE;
            mApplicationSpecifiedCompletionInfo = info;
            mIsVerbatim = true;
        }

        public int getKind() {
            return mKindAndFlags & KIND_MASK_KIND;
        }

        public boolean isKindOf(final int kind) {
            return getKind() == kind;
        }
    }
}
