package com.android.inputmethod.latin.utils;

import android.view.inputmethod.EditorInfo;

public final class InputTypeUtils {
    /** The editor gave its own label for the enter key (EditorInfo.actionLabel). */
    public static final int IME_ACTION_CUSTOM_LABEL = EditorInfo.IME_MASK_ACTION + 1;

    private InputTypeUtils() {
    }

    /** What enter does in the editor: an IME_ACTION_*, IME_ACTION_CUSTOM_LABEL, or IME_ACTION_NONE. */
    public static int getImeOptionsActionIdFromEditorInfo(final EditorInfo editorInfo) {
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        if (editorInfo.actionLabel != null) return IME_ACTION_CUSTOM_LABEL;
        return editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }
}
