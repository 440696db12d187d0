package com.android.inputmethod.indic;

/** The words before the one being typed, newest first, used to look up n-grams. */
public class NgramContext {
    public static final int MAX_PREV_WORD_COUNT = 3;
    public static final NgramContext EMPTY_PREV_WORDS_INFO = new NgramContext(WordInfo.EMPTY_WORD_INFO);
    public static final NgramContext BEGINNING_OF_SENTENCE =
            new NgramContext(WordInfo.BEGINNING_OF_SENTENCE_WORD_INFO);

    public static class WordInfo {
        public static final WordInfo EMPTY_WORD_INFO = new WordInfo(null);
        public static final WordInfo BEGINNING_OF_SENTENCE_WORD_INFO = new WordInfo();

        public final CharSequence mWord;
        public final boolean mIsBeginningOfSentence;

        /** The beginning of a sentence. */
        public WordInfo() {
            mWord = null;
            mIsBeginningOfSentence = true;
        }

        public WordInfo(final CharSequence word) {
            mWord = word;
            mIsBeginningOfSentence = false;
        }

        public boolean isValid() {
            return mWord != null && mWord.length() > 0;
        }
    }

    private final WordInfo[] mPrevWordsInfo;

    public NgramContext(final WordInfo... prevWordsInfo) {
        mPrevWordsInfo = prevWordsInfo;
    }

    public WordInfo[] getPrevWordsInfo() {
        return mPrevWordsInfo;
    }

    public int getPrevWordCount() {
        return mPrevWordsInfo.length;
    }

    /** n counts from 1 for the newest word; null past the known words. */
    public CharSequence getNthPrevWord(final int n) {
        return n > 0 && n <= mPrevWordsInfo.length && mPrevWordsInfo[n - 1] != null
                ? mPrevWordsInfo[n - 1].mWord : null;
    }

    /** This context with word added as the newest, keeping at most MAX_PREV_WORD_COUNT words. */
    public NgramContext getNextNgramContext(final WordInfo word) {
        final int count = Math.min(MAX_PREV_WORD_COUNT, mPrevWordsInfo.length + 1);
        final WordInfo[] next = new WordInfo[count];
        next[0] = word;
        System.arraycopy(mPrevWordsInfo, 0, next, 1, count - 1);
        return new NgramContext(next);
    }

    /** The previous words as strings, newest first; null where a word is unknown. */
    public String[] getPrevWords() {
        final String[] words = new String[mPrevWordsInfo.length];
        for (int i = 0; i < words.length; i++) {
            words[i] = mPrevWordsInfo[i] != null && mPrevWordsInfo[i].isValid()
                    ? mPrevWordsInfo[i].mWord.toString() : null;
        }
        return words;
    }

    /**
     * Fills each row with the code points of the previous word at that place (an empty row where
     * there is none) and the matching beginning-of-sentence flag.
     */
    public void outputToArray(final int[][] codePointArrays, final boolean[] isBeginningOfSentenceArray) {
        for (int i = 0; i < codePointArrays.length; i++) {
            final WordInfo info = i < mPrevWordsInfo.length ? mPrevWordsInfo[i] : null;
            codePointArrays[i] = info != null && info.isValid()
                    ? info.mWord.toString().codePoints().toArray() : new int[0];
            if (i < isBeginningOfSentenceArray.length) {
                isBeginningOfSentenceArray[i] = info != null && info.mIsBeginningOfSentence;
            }
        }
    }
}
