/*
 * Names the content categories the keyboard handles, such as emoji, GIFs and themes.
 */
package com.lorlemex.keyboard.content;

public enum ContentType {
    EMOJI,
    STICKER,
    GIF,
    GIF_MOVIES,
    FONT,
    THEME,
    SCOREBAR,
    MEME_CHAT
}
