/*
 * Holds the Gson-mapped content icon settings: one default icon entry under the JSON key "default"
 * and an array of custom icon entries under "custom", read and written through plain getters and
 * setters.
 */
package com.lorlemex.keyboard.content.contentIcon.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentIconSettings {
    @SerializedName("default")
    @Expose
    private DefaultBunnyIconDetails defaultBunnyIconDetails;

    /**
     * Stays null when the JSON has no "custom" key, so callers must check it before iterating.
     */
    @SerializedName("custom")
    @Expose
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
