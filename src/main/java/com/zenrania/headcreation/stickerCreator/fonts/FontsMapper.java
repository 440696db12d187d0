package com.zenrania.headcreation.stickerCreator.fonts;

import java.text.Normalizer;

/**
 * Turns text typed in one of the styled fonts back into the basic font.
 */
public final class FontsMapper {
    private static final FontsMapper INSTANCE = new FontsMapper();

    private FontsMapper() {
    }

    public static FontsMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Basic text stays as it is. Otherwise compatibility forms (bold, script, circled or
     * full-width letters) become plain letters and the marks styled fonts combine with each
     * character are dropped.
     */
    public String getBasicFont(String text, int fontId) {
        if (fontId == BobbleFontConstants.BASIC_FONT_ID) {
            return text;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("\\p{Mn}+", "");
    }
}
