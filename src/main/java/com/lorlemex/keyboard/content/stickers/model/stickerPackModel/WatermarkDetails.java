package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlemex.keyboard.model.Position;

/**
 * The watermark image drawn on a shared sticker and where it goes (fractions of the sticker size).
 */
public class WatermarkDetails {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("position")
    @Expose
    private Position position;

    public String getUrl() {
        return url;
    }

    public Position getPosition() {
        return position;
    }
}
