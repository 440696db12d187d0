package com.android.inputmethod.latin.utils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Shift pressed on a selection cycles its case: as typed, all lower, first letters upper, all
 * upper (modes 0 to 3); modes that would not change the text are skipped.
 */
public final class RecapitalizeStatus {
    public static final int NOT_A_RECAPITALIZE_MODE = -1;
    public static final int CAPS_MODE_ORIGINAL_MIXED_CASE = 0;
    public static final int CAPS_MODE_ALL_LOWER = 1;
    public static final int CAPS_MODE_FIRST_WORD_UPPER = 2;
    public static final int CAPS_MODE_ALL_UPPER = 3;

    private int mCursorStart;
    private int mCursorEnd;
    private String mOriginalString;
    private String mStringAfter;
    private int mCurrentMode = NOT_A_RECAPITALIZE_MODE;
    private Locale mLocale;
    private int[] mSortedSeparators;
    private boolean mIsStarted;
    private boolean mIsEnabled = true;

    public void start(final int cursorStart, final int cursorEnd, final String string,
            final Locale locale, final int[] sortedSeparators) {
        if (!mIsEnabled) return;
        mCursorStart = cursorStart;
        mCursorEnd = cursorEnd;
        mOriginalString = string;
        mStringAfter = string;
        mLocale = locale;
        mSortedSeparators = sortedSeparators;
        mCurrentMode = string.equals(string.toLowerCase(locale)) ? CAPS_MODE_ALL_LOWER
                : string.equals(string.toUpperCase(locale)) ? CAPS_MODE_ALL_UPPER
                : string.equals(firstWordsUpper(string)) ? CAPS_MODE_FIRST_WORD_UPPER
                : CAPS_MODE_ORIGINAL_MIXED_CASE;
        mIsStarted = true;
    }

    public void stop() {
        mIsStarted = false;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void enable() {
        mIsEnabled = true;
    }

    public void disable() {
        mIsEnabled = false;
    }

    public boolean mIsEnabled() {
        return mIsEnabled;
    }

    public boolean isSetAt(final int cursorStart, final int cursorEnd) {
        return cursorStart == mCursorStart && cursorEnd == mCursorEnd;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    /** Moves to the next mode that changes the text. */
    public void rotate() {
        final String previous = mStringAfter;
        for (int i = 0; i < 4; i++) {
            mCurrentMode = (mCurrentMode + 1) % 4;
            mStringAfter = applyMode(mCurrentMode);
            if (!mStringAfter.equals(previous)) break;
        }
        mCursorEnd = mCursorStart + mStringAfter.length();
    }

    private String applyMode(final int mode) {
        switch (mode) {
            case CAPS_MODE_ALL_LOWER: return mOriginalString.toLowerCase(mLocale);
            case CAPS_MODE_FIRST_WORD_UPPER: return firstWordsUpper(mOriginalString);
            case CAPS_MODE_ALL_UPPER: return mOriginalString.toUpperCase(mLocale);
            default: return mOriginalString;
        }
    }

    private String firstWordsUpper(final String string) {
        final StringBuilder builder = new StringBuilder(string.length());
        boolean atWordStart = true;
        for (int i = 0; i < string.length(); ) {
            final int codePoint = string.codePointAt(i);
            final String character = new String(Character.toChars(codePoint));
            builder.append(atWordStart ? character.toUpperCase(mLocale) : character.toLowerCase(mLocale));
            atWordStart = Character.isWhitespace(codePoint)
                    || Arrays.binarySearch(mSortedSeparators, codePoint) >= 0;
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /** Leaves spaces at either end of the selection out of it. */
    public void trim() {
        int start = 0;
        int end = mOriginalString.length();
        while (start < end && Character.isWhitespace(mOriginalString.charAt(start))) start++;
        while (end > start && Character.isWhitespace(mOriginalString.charAt(end - 1))) end--;
        if (start == 0 && end == mOriginalString.length()) return;
        mCursorEnd -= mOriginalString.length() - end;
        mCursorStart += start;
        start(mCursorStart, mCursorEnd, mOriginalString.substring(start, end), mLocale, mSortedSeparators);
    }

    public String getRecapitalizedString() {
        return mStringAfter;
    }

    public int getNewCursorStart() {
        return mCursorStart;
    }

    public int getNewCursorEnd() {
        return mCursorEnd;
    }
}
