package com.lorlemex.keyboard.languages.data.network.model;

/**
 * A layout offered during onboarding: its id and whether it is the default and pre-selected.
 */
public class OnboardingKeyboardLanguageLayouts {
    private long id;
    private boolean isDefault;
    private boolean autoSelect;

    public long getId() {
        return id;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public boolean getAutoSelect() {
        return autoSelect;
    }
}
