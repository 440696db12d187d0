package com.android.inputmethod.latin.utils;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The keyboard spans the screen's width. */
    public static int getDefaultKeyboardWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
