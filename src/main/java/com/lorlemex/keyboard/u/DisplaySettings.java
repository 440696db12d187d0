package com.lorlemex.keyboard.u;

import android.content.res.Resources;

/** The device's display settings that the keyboard follows. */
public final class DisplaySettings {
    private static final DisplaySettings INSTANCE = new DisplaySettings();

    public static DisplaySettings getInstance() {
        return INSTANCE;
    }

    /** Whether the user set the system font size larger than normal. */
    public boolean isLargeText() {
        return Resources.getSystem().getConfiguration().fontScale > 1f;
    }
}
