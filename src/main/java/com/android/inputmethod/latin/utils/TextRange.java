package com.android.inputmethod.latin.utils;

import android.text.Spanned;
import android.text.style.SuggestionSpan;

import java.util.ArrayList;

/** A word found around the cursor: its text and how much of it lies before and after the cursor. */
public final class TextRange {
    private final CharSequence mTextAtCursor;
    private final int mWordAtCursorStartIndex;
    private final int mWordAtCursorEndIndex;
    private final int mCursorIndex;
    public final CharSequence mWord;
    public final boolean mHasUrlSpans;

    public TextRange(final CharSequence textAtCursor, final int wordAtCursorStartIndex,
            final int wordAtCursorEndIndex, final int cursorIndex, final boolean hasUrlSpans) {
        mTextAtCursor = textAtCursor;
        mWordAtCursorStartIndex = wordAtCursorStartIndex;
        mWordAtCursorEndIndex = wordAtCursorEndIndex;
        mCursorIndex = cursorIndex;
        mHasUrlSpans = hasUrlSpans;
        mWord = textAtCursor.subSequence(wordAtCursorStartIndex, wordAtCursorEndIndex);
    }

    public int getNumberOfCharsInWordBeforeCursor() {
        return mCursorIndex - mWordAtCursorStartIndex;
    }

    public int getNumberOfCharsInWordAfterCursor() {
        return mWordAtCursorEndIndex - mCursorIndex;
    }

    public int length() {
        return mWord.length();
    }

    /** The suggestion spans the editor keeps on exactly this word. */
    public SuggestionSpan[] getSuggestionSpansAtWord() {
        if (!(mTextAtCursor instanceof Spanned)) return new SuggestionSpan[0];
        final Spanned text = (Spanned) mTextAtCursor;
        final ArrayList<SuggestionSpan> spans = new ArrayList<>();
        for (final SuggestionSpan span : text.getSpans(mWordAtCursorStartIndex, mWordAtCursorEndIndex,
                SuggestionSpan.class)) {
            if (text.getSpanStart(span) == mWordAtCursorStartIndex
                    && text.getSpanEnd(span) == mWordAtCursorEndIndex) spans.add(span);
        }
        return spans.toArray(new SuggestionSpan[0]);
    }
}
