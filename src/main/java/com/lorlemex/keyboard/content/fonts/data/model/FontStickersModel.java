/*
 * Maps a JSON payload holding a list of stickers and a block of default texts, using Gson. Both
 * fields start as null, so each getter returns null when the JSON has no matching key.
 */
package com.lorlemex.keyboard.content.fonts.data.model;

import com.google.gson.JsonObject;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.Sticker;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontStickersModel {
    @Expose
    @SerializedName("stickers")
    private List<Sticker> stickers = null;
    /**
     * Kept as an untyped JsonObject, so callers look up its keys themselves and the JSON's shape
     * is not checked here.
     */
    @Expose
    @SerializedName("defaultTexts")
    private JsonObject defaultTexts = null;

    public JsonObject getDefaultTexts() {
        return defaultTexts;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setDefaultTexts(JsonObject defaultTexts) {
        this.defaultTexts = defaultTexts;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
