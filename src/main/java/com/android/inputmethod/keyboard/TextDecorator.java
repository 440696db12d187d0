package com.android.inputmethod.keyboard;

import android.graphics.RectF;

import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;

/**
 * Places a mark over the word being composed, from the cursor anchor info the editor sends; a tap
 * on it offers the word for the dictionary. Nothing shows without a UI operator or in full-screen
 * mode (where the extract view shows the text).
 */
public final class TextDecorator {
    public interface Listener {
        void onClickComposingTextToAddToDictionary(String wordToAdd);
    }

    private final Listener mListener;
    private TextDecoratorUiOperator mUiOperator;
    private boolean mIsFullScreenMode;
    private String mComposingText = "";

    public TextDecorator(final Listener listener) {
        mListener = listener;
    }

    public void setUiOperator(final TextDecoratorUiOperator uiOperator) {
        if (mUiOperator != null) mUiOperator.disposeUi();
        mUiOperator = uiOperator;
        if (uiOperator != null) {
            uiOperator.setOnClickListener(() -> mListener.onClickComposingTextToAddToDictionary(mComposingText));
        }
    }

    public void reset() {
        mComposingText = "";
        if (mUiOperator != null) mUiOperator.hideUi();
    }

    public void notifyFullScreenMode(final boolean fullScreenMode) {
        mIsFullScreenMode = fullScreenMode;
        if (fullScreenMode) reset();
    }

    public void onUpdateCursorAnchorInfo(final CursorAnchorInfoCompatWrapper info) {
        if (mUiOperator == null || mIsFullScreenMode || info == null) return;
        final CharSequence composingText = info.getComposingText();
        if (composingText == null || composingText.length() == 0) {
            reset();
            return;
        }
        final int start = info.getComposingTextStart();
        final RectF bounds = new RectF();
        for (int i = 0; i < composingText.length(); i++) {
            final RectF character = info.getCharacterBounds(start + i);
            if (character != null) bounds.union(character);
        }
        if (bounds.isEmpty()) {
            reset();
            return;
        }
        mComposingText = composingText.toString();
        mUiOperator.layoutUi(info.getMatrix(), bounds);
    }
}
