package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class FeaturePromptSettings {
    private Integer repeatSessionCount;
    private String promptBackgroundColor;
    private String promptTextColor;

    public Integer getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public String getPromptBackgroundColor() {
        return promptBackgroundColor;
    }

    public String getPromptTextColor() {
        return promptTextColor;
    }
}
