package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

/**
 * Where a custom head or text sits on a sticker.
 */
public class Position {
}
