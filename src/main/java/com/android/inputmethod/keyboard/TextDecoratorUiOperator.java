package com.android.inputmethod.keyboard;

import android.graphics.Matrix;
import android.graphics.RectF;

/** The view that shows a mark over the word being composed and reports taps on it. */
public interface TextDecoratorUiOperator {
    void disposeUi();

    void hideUi();

    void setOnClickListener(Runnable listener);

    /** Shows the mark over the composing text, given in the editor's coordinates and matrix. */
    void layoutUi(Matrix matrix, RectF composingTextBounds);
}
