package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EmojiRowAdsStaticIconSettings {
    private Boolean enable;
    private BunnyIconURLs iconURLs;

    public Boolean getEnable() {
        return enable;
    }

    public BunnyIconURLs getIconURLs() {
        return iconURLs;
    }
}
