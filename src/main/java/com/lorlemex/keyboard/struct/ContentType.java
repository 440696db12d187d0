/*
 * Content kinds: two animation variants, a static sticker, or unknown.
 */
package com.lorlemex.keyboard.struct;

public enum ContentType {
    ANIMATION_BOBBLE,
    ANIMATION_BUGGY,
    STATIC_STICKER,
    UNKNOWN
}
