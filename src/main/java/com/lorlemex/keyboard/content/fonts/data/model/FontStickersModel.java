package com.lorlemex.keyboard.content.fonts.data.model;

import com.google.gson.k_2;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Sticker;

import java.util.List;

import ke.a_2;
import ke.c_2;

/**
 * Both fields start null and stay null until a setter runs, so callers must null-check getStickers
 * and getDefaultTexts.
 */
public class FontStickersModel {
    @a_2
    @c_2("stickers")
    private List<Sticker> stickers = null;
    @a_2
    @c_2("defaultTexts")
    private k_2 defaultTexts = null;

    public k_2 getDefaultTexts() {
        return defaultTexts;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setDefaultTexts(k_2 defaultTexts) {
        this.defaultTexts = defaultTexts;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
