package com.lorlemex.keyboard.content.contentIcon.model;

import ke.a_2;
import ke.c_2;

/**
 * Both fields stay null until their setters run. getCustomIcons hands back the stored array
 * itself, so edits to its elements change this object.
 */
public class ContentIconSettings {
    @c_2("default")
    @a_2
    private DefaultBunnyIconDetails defaultBunnyIconDetails;

    @c_2("custom")
    @a_2
    private CustomIcons[] customIcons;

    public CustomIcons[] getCustomIcons() {
        return customIcons;
    }

    public DefaultBunnyIconDetails getDefaultBunnyIconDetails() {
        return defaultBunnyIconDetails;
    }

    public void setCustomIcons(CustomIcons[] customIcons) {
        this.customIcons = customIcons;
    }

    public void setDefaultBunnyIconDetails(DefaultBunnyIconDetails defaultBunnyIconDetails) {
        this.defaultBunnyIconDetails = defaultBunnyIconDetails;
    }
}
