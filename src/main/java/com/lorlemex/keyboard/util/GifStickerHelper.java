/*
 * Decides whether to offer the GIF and sticker tutorial for the focused field through a chain of
 * early-exit checks. The checks cover general text input, the AppHelper.isKnownBuggyBuild
 * condition, sharing to the current package and portrait orientation. They end with the
 * EmojiAsStickerPrefs usage and tutorial-count limits.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;

public abstract class GifStickerHelper {

    public static boolean shouldOfferGifSticker(String packageName, InputAttributes attributes) {


        // attributes must be non-null; a null value throws here.
        if (!attributes.mIsGeneralTextInput)
            return false;

        if (AppHelper.isKnownBuggyBuild()) {
            return false;
        }


        android.content.Context context = BobbleApp.getInstance().getApplicationContext();
        // Checks the package KeyboardSwitcher currently tracks, not the packageName argument.
        if (!CommonUtils.canShareToPackage(KeyboardSwitcher.getInstance().getCurrentPackageName(), context, KeyboardSwitcher.getInstance()))
            return false;

        // close if landscape mode
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        // close if user used the feature
        if (EmojiAsStickerPrefs.getInstance().didUserUseFeature()) {
            return false;
        }
        // close if max number of sessions completed
        if (EmojiAsStickerPrefs.getInstance().getTutorialShownCount() >= EmojiAsStickerPrefs.getInstance().getMaxTutorialCount()) {
            return false;
        }
        if (Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon &&
                CommonUtils.isValidContentPackage(packageName) &&
                !packageName.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME)) {

        }


        return false;
    }
}
