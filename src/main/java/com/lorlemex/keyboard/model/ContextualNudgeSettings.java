package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class ContextualNudgeSettings {
    private Boolean enable;
    private String name;

    public Boolean isEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }
}
