package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class AgnosticEmojiMappingSettings {
    private Boolean enable;
    private String url;

    public Boolean getEnable() {
        return enable;
    }

    public String getUrl() {
        return url;
    }
}
