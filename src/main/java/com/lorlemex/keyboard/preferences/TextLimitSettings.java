package com.lorlemex.keyboard.preferences;

/** Length limits of short texts on the content screens (a search tag is cut to fit with "..."). */
public class TextLimitSettings {
    private static final TextLimitSettings INSTANCE = new TextLimitSettings();
    private final int maxTagTextLength = 10;

    public static TextLimitSettings getInstance() {
        return INSTANCE;
    }

    public int getMaxTagTextLength() {
        return maxTagTextLength;
    }
}
