package com.lorlemex.keyboard.content.stickers.model;

/**
 * The pack a sticker came with, as the sticker JSON carries it; no field of it is read here.
 */
public class StickerPackData {
}
