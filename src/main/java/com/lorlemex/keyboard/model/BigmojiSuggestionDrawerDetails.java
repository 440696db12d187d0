package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class BigmojiSuggestionDrawerDetails {
    private Boolean enable;
    private ContentDetails contentDetails;

    public Boolean getEnable() {
        return enable;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
