package com.lorlemex.keyboard.themes.data.network.model;

import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.KeyboardSettings;
import com.lorlemex.keyboard.model.SoundEffects;

/**
 * A theme's look as the server sends it (colours, overlay, effects, settings). The themes response
 * carries one set as the defaults for custom themes; every server theme carries its own.
 */
public class DefaultThemeProperties {
    public boolean isLightTheme;
    public float keyboardOverlayOpacity;
    public String keyboardBackgroundColor, contentBarColor, keyBackgroundColor, functionalKeyBackgroundColor,
            keyPopUpPreviewBackgroundColor, keyPopupExpandedBackgroundColor, keyPopupSelectionColor, topBarBackgroundColor,
            suggestionsColorTypedWord, suggestionsColorValidTypedWord, suggestionsColorAutoCorrect, suggestionsColorSuggested,
            keyTextColor, functionalTextColor, swipeGestureTrailColor, topKeyTextColor, actionColor, selectedIconColor;
    public String t9LayoutSwitcherIconColor, spaceKeyBackgroundColor, settingsIconColor, settingsSelectedIconColor,
            shiftKeyBackgroundColor, backspaceKeyBackgroundColor, enterKeyBackgroundColor, voiceInputIconColor,
            clipboardIconColor, clipboardSelectedIconColor, fontIconColor, fontSelectedIconColor, searchIconColor,
            shiftKeyIconColor, shiftKeyCapsIconColor, shiftKeyPermamentCapsIconColor, backspaceKeyIconColor,
            languageGlobeIconColor, languageSwitcherIconColor, emojiShortcutIconColor, _200CIconColor, _200DIconColor,
            functionalIconColor;
    public AnimationEffects[] animationEffects;
    public SoundEffects[] soundEffects;
    public KeyboardSettings keyboardSettings;
}
