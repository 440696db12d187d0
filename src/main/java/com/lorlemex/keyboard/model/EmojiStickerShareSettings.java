package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EmojiStickerShareSettings {
    private Integer longPressDetectInterval;
    private Integer maxEmojiWidth;
    private Integer minEmojiWidth;
    private Integer numPhases;
    private Integer watermarkMinEmojiWidth;
    private Integer shareTimeoutInterval;

    public Integer getLongPressDetectInterval() {
        return longPressDetectInterval;
    }

    public Integer getMaxEmojiWidth() {
        return maxEmojiWidth;
    }

    public Integer getMinEmojiWidth() {
        return minEmojiWidth;
    }

    public Integer getNumPhases() {
        return numPhases;
    }

    public Integer getWatermarkMinEmojiWidth() {
        return watermarkMinEmojiWidth;
    }

    public Integer getShareTimeoutInterval() {
        return shareTimeoutInterval;
    }
}
