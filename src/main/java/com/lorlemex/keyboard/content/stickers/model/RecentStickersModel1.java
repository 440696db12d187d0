package com.lorlemex.keyboard.content.stickers.model;

/** A sticker the user sent lately (a row of RecentStickersModel1), keyed by its sticker id. */
public class RecentStickersModel1 {
    public String stickerId;
    public Integer id;
    private String stickerUrl;
    private Integer stickerPackId;
    private Integer height;
    private Integer width;
    public long timestamp;

    public String getStickerUrl() {
        return stickerUrl;
    }

    public Integer getStickerPackId() {
        return stickerPackId;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }
}
