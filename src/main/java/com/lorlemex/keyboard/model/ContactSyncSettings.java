package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class ContactSyncSettings {
    private Boolean enable;
    private Long contactSyncInterval;

    public Boolean getEnable() {
        return enable;
    }

    public Long getContactSyncInterval() {
        return contactSyncInterval;
    }
}
