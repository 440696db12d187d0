package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class KBFontsPromptSettings {
    private Boolean enable;
    private Integer maxCount;
    private AdoptionPromptText adoptionPromptText;

    public Boolean isEnable() {
        return enable;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public AdoptionPromptText getAdoptionPromptText() {
        return adoptionPromptText;
    }
}
