package com.android.inputmethod.compat;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.inputmethod.CursorAnchorInfo;

/** Where the editor draws its cursor and its composing text, as the editor reported it. */
public final class CursorAnchorInfoCompatWrapper {
    private final CursorAnchorInfo mInstance;

    private CursorAnchorInfoCompatWrapper(final CursorAnchorInfo instance) {
        mInstance = instance;
    }

    public static CursorAnchorInfoCompatWrapper fromObject(final CursorAnchorInfo instance) {
        return instance == null ? null : new CursorAnchorInfoCompatWrapper(instance);
    }

    public Matrix getMatrix() {
        return mInstance.getMatrix();
    }

    public int getComposingTextStart() {
        return mInstance.getComposingTextStart();
    }

    public CharSequence getComposingText() {
        return mInstance.getComposingText();
    }

    public RectF getCharacterBounds(final int index) {
        return mInstance.getCharacterBounds(index);
    }
}
