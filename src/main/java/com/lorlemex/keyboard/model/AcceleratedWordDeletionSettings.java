package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class AcceleratedWordDeletionSettings {
    private Boolean enable;
    private Integer initiateWordDeletionAfter;

    public Boolean getEnable() {
        return enable;
    }

    public Integer getInitiateWordDeletionAfter() {
        return initiateWordDeletionAfter;
    }
}
