package com.lorlemex.keyboard.model;

import com.lorlemex.keyboard.util.BobbleConstants;

/**
 * The keyboard locale, layout strings, identifier and vocabulary type chosen for a language code.
 */
public class KeyboardLanguageLayout {
    public String languageCode;
    public String layoutType;
    public String transliterationLayoutType;
    public String layoutValue;
    public String languageIdentifier;
    public int transliterationImageIdentifier;
    public BobbleConstants.KeyboardLayoutLanguageType languageVocabType;
}
