package com.android.inputmethod.indic;

import android.text.TextUtils;

import com.android.inputmethod.event.Event;

import java.util.ArrayList;

/**
 * The word committed last: what was typed, what was committed in its place and the separator
 * after it, so that a delete right after can put the typed word back.
 */
public final class LastComposedWord {
    public static final LastComposedWord NOT_A_COMPOSED_WORD = new LastComposedWord(
            new ArrayList<Event>(), null, "", "", "", NgramContext.EMPTY_PREV_WORDS_INFO, 0);

    public final ArrayList<Event> mEvents;
    public final InputPointers mInputPointers;
    public final String mTypedWord;
    public final CharSequence mCommittedWord;
    public final String mSeparatorString;
    public final NgramContext mNgramContext;
    public final int mCapitalizedMode;
    private boolean mActive;

    public LastComposedWord(final ArrayList<Event> events, final InputPointers inputPointers,
            final String typedWord, final CharSequence committedWord, final String separatorString,
            final NgramContext ngramContext, final int capitalizedMode) {
        mEvents = new ArrayList<>(events);
        mInputPointers = new InputPointers(48);
        if (inputPointers != null) mInputPointers.set(inputPointers);
        mTypedWord = typedWord;
        mCommittedWord = committedWord;
        mSeparatorString = separatorString;
        mNgramContext = ngramContext;
        mCapitalizedMode = capitalizedMode;
        mActive = true;
    }

    public void deactivate() {
        mActive = false;
    }

    /** Only a correction (committed word other than the typed one) can be reverted. */
    public boolean canRevertCommit() {
        return mActive && !TextUtils.isEmpty(mCommittedWord)
                && !TextUtils.equals(mTypedWord, mCommittedWord);
    }
}
