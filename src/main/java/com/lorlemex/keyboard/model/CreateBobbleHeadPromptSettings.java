package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class CreateBobbleHeadPromptSettings {
    private Integer maxCount;
    private PromptText promptText;
    private Boolean enable;

    public Integer getMaxCount() {
        return maxCount;
    }

    public PromptText getPromptText() {
        return promptText;
    }

    public Boolean getEnable() {
        return enable;
    }

    public static class PromptText {
        private Object newUser;

        public Object getNewUser() {
            return newUser;
        }
    }
}
