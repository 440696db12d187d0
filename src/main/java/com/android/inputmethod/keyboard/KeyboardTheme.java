package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

import ai.mint.keyboard.R;

/**
 * The style the keyboard's views are inflated with. Colours and images come from the user's
 * keyboard theme at run time, so every keyboard shares this one style.
 */
public final class KeyboardTheme {
    private static final KeyboardTheme DEFAULT = new KeyboardTheme(R.style.KeyboardTheme);

    public final int mStyleId;

    private KeyboardTheme(int styleId) {
        mStyleId = styleId;
    }

    public static KeyboardTheme getKeyboardTheme(SharedPreferences prefs) {
        return DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mStyleId == mStyleId;
    }

    @Override
    public int hashCode() {
        return mStyleId;
    }
}
