/*
 * Decides whether the keyboard may show its quick search prompt, checking the smart suggestion
 * preference before asking the keyboard instance.
 */
package com.lorlemex.keyboard.calsaren.utility;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.preferences.AdPrefs;

public final class AdUtils {

    public static final String TAG = AdUtils.class.getSimpleName();

    private AdUtils() {
        super();
    }

    public static boolean canShowQuickSearchPrompt(String packageName) {
        boolean b = false;

        // Any exception thrown here is swallowed and leaves b at false, so a failure means the
        // prompt is not shown.
        try {
            if (!AdPrefs.getInstance().getSmartSuggestionEnabled())
                return false;

            b = KeyboardSwitcher.getInstance().getBobbleKeyboard().canShowQuickSearchView();
        } catch (Exception e) {

        }
        return b;
    }


}
