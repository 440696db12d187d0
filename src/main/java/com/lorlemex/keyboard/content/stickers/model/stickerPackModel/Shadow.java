package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

/**
 * The shadow drawn under a sticker's custom text.
 */
public class Shadow {
}
