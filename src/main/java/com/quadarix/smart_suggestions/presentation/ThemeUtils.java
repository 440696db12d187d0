/*
 * Tells whether the system-wide configuration is in night mode.
 */
package com.quadarix.smart_suggestions.presentation;

import android.content.res.Resources;

public abstract class ThemeUtils {
    public static final boolean isDarkMode() {
        // 48 and 32 are UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES.
        return (Resources.getSystem().getConfiguration().uiMode & 48) == 32;
    }
}
