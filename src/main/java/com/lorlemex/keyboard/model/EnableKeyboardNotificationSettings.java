package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EnableKeyboardNotificationSettings {
    private Long coolingInterval;
    private LocalizedText title;
    private LocalizedText dismissButtonText;
    private LocalizedText enableButtonText;
    private LocalizedText description;
    private Boolean enable;

    public Long getCoolingInterval() {
        return coolingInterval;
    }

    public LocalizedText getTitle() {
        return title;
    }

    public LocalizedText getDismissButtonText() {
        return dismissButtonText;
    }

    public LocalizedText getEnableButtonText() {
        return enableButtonText;
    }

    public LocalizedText getDescription() {
        return description;
    }

    public Boolean getEnable() {
        return enable;
    }

}
