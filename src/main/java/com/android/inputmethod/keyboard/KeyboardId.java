package com.android.inputmethod.keyboard;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/**
 * Names one keyboard of a layout set: which element (alphabet, shifted, symbols, digital …), for
 * which locale and which kind of editor.
 */
public final class KeyboardId {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_PHONE = 4;
    public static final int MODE_NUMBER = 5;
    public static final int MODE_DATETIME = 8;

    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_DIGITAL = 17;

    public final Locale mLocale;
    public final int mElementId;
    public final int mMode;
    public final EditorInfo mEditorInfo;

    public KeyboardId(final int elementId, final Locale locale, final EditorInfo editorInfo) {
        mElementId = elementId;
        mLocale = locale;
        mEditorInfo = editorInfo;
        mMode = modeOf(editorInfo);
    }

    /** Alphabet element ids are 0 to 4: plain, manual, automatic, locked and lock-shifted. */
    public boolean isAlphabetKeyboard() {
        return mElementId >= ELEMENT_ALPHABET && mElementId <= ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    public boolean isAlphabetShifted() {
        return mElementId > ELEMENT_ALPHABET && mElementId <= ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    public int imeAction() {
        return mEditorInfo == null ? EditorInfo.IME_ACTION_NONE
                : mEditorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }

    static int modeOf(final EditorInfo editorInfo) {
        final int inputType = editorInfo == null ? InputType.TYPE_CLASS_TEXT : editorInfo.inputType;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                return MODE_NUMBER;
            case InputType.TYPE_CLASS_PHONE:
                return MODE_PHONE;
            case InputType.TYPE_CLASS_DATETIME:
                return MODE_DATETIME;
            default:
                if (variation == InputType.TYPE_TEXT_VARIATION_URI) return MODE_URL;
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) return MODE_EMAIL;
                return MODE_TEXT;
        }
    }

    /** Two editors get the same keyboard when their input type, ime options and action agree. */
    public static boolean equivalentEditorInfoForKeyboard(final EditorInfo a, final EditorInfo b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.inputType == b.inputType && a.imeOptions == b.imeOptions
                && TextUtils.equals(a.privateImeOptions, b.privateImeOptions)
                && TextUtils.equals(a.actionLabel, b.actionLabel);
    }
}
