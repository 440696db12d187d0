package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class DefaultStickerWatermarkDetails {
    private String url;
    private Position position;

    public String getUrl() {
        return url;
    }

    public Position getPosition() {
        return position;
    }
}
