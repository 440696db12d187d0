/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.lorlemex.keyboard.content.fonts.data;

public abstract class StickerItemBase {
}
