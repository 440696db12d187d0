package com.android.inputmethod.indic.settings;

import java.util.Arrays;
import java.util.Locale;

/** Which characters separate words, join them, and want a space before or after, per language. */
public final class SpacingAndPunctuations {
    private static final String WORD_SEPARATORS = " \n.,;:!?()[]{}\"&@#/\u0964\u0965";
    private static final String WORD_CONNECTORS = "'-\u2019";
    private static final String SYMBOLS_PRECEDED_BY_SPACE = "([{&";
    private static final String SYMBOLS_FOLLOWED_BY_SPACE = ".,;:!?)]}&\u0964\u0965";
    private static final String CLUSTERING_SYMBOLS = "\"'";
    private static final String URL_SPECIAL_CHARACTERS = "./:@-_?=&%#~+";
    /** Scripts written without spaces between words. */
    private static final String[] LANGUAGES_WITHOUT_SPACES = {"ja", "zh", "th", "lo", "km", "my"};

    public final int[] mSortedWordSeparators;
    public final int[] mSortedWordConnectors;
    public final int[] mSortedSymbolsPrecededBySpace;
    public final int[] mSortedSymbolsFollowedBySpace;
    public final int mSentenceSeparator;
    public final String mSentenceSeparatorAndSpace;
    public boolean mCurrentLanguageHasSpaces;

    public SpacingAndPunctuations(final Locale locale) {
        final String language = locale != null ? locale.getLanguage() : "en";
        final boolean devanagariStop = "hi".equals(language) || "mr".equals(language)
                || "ne".equals(language) || "or".equals(language) || "sa".equals(language)
                || "bn".equals(language) || "pa".equals(language);
        mSentenceSeparator = devanagariStop ? '\u0964' : '.';
        mSentenceSeparatorAndSpace = new String(Character.toChars(mSentenceSeparator)) + " ";
        mSortedWordSeparators = sorted(WORD_SEPARATORS);
        mSortedWordConnectors = sorted(WORD_CONNECTORS);
        mSortedSymbolsPrecededBySpace = sorted(SYMBOLS_PRECEDED_BY_SPACE);
        mSortedSymbolsFollowedBySpace = sorted(SYMBOLS_FOLLOWED_BY_SPACE);
        mCurrentLanguageHasSpaces = !Arrays.asList(LANGUAGES_WITHOUT_SPACES).contains(language);
    }

    private static int[] sorted(final String chars) {
        final int[] codePoints = chars.codePoints().toArray();
        Arrays.sort(codePoints);
        return codePoints;
    }

    public boolean isWordSeparator(final int code) {
        return Arrays.binarySearch(mSortedWordSeparators, code) >= 0;
    }

    public boolean isWordConnector(final int code) {
        return Arrays.binarySearch(mSortedWordConnectors, code) >= 0;
    }

    public boolean isWordCodePoint(final int code) {
        return Character.isLetterOrDigit(code) || Character.getType(code) == Character.NON_SPACING_MARK
                || Character.getType(code) == Character.COMBINING_SPACING_MARK || isWordConnector(code);
    }

    public boolean isUsuallyPrecededBySpace(final int code) {
        return Arrays.binarySearch(mSortedSymbolsPrecededBySpace, code) >= 0;
    }

    public boolean isUsuallyFollowedBySpace(final int code) {
        return Arrays.binarySearch(mSortedSymbolsFollowedBySpace, code) >= 0;
    }

    /** Quotes cluster with the word they touch rather than standing apart. */
    public boolean isClusteringSymbol(final int code) {
        return CLUSTERING_SYMBOLS.indexOf(code) >= 0;
    }

    public boolean isUrlSpecialCharacter(final int code) {
        return URL_SPECIAL_CHARACTERS.indexOf(code) >= 0;
    }

    public String dump() {
        return "separators=" + Arrays.toString(mSortedWordSeparators) + " connectors="
                + Arrays.toString(mSortedWordConnectors) + " sentenceSeparator=" + mSentenceSeparator
                + " hasSpaces=" + mCurrentLanguageHasSpaces;
    }
}
