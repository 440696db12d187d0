package com.android.inputmethod.keyboard.emoji;

/**
 * An entry of the old stored recent emoji list, read back only to migrate it.
 */
public class OldEmoji {
    private String label;

    public String getLabel() {
        return label;
    }
}
