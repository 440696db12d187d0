package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EmojiStickerTutorialSettings {
    private Integer firstTutorialSessionCount;
    private Integer maxTutorialCount;
    private Integer repeatTutorialSessionCount;
    private Integer tutorialEmojiPopupInterval;
    private String tutorialText;
    private Integer tutorialTimeout;

    public Integer getFirstTutorialSessionCount() {
        return firstTutorialSessionCount;
    }

    public Integer getMaxTutorialCount() {
        return maxTutorialCount;
    }

    public Integer getRepeatTutorialSessionCount() {
        return repeatTutorialSessionCount;
    }

    public Integer getTutorialEmojiPopupInterval() {
        return tutorialEmojiPopupInterval;
    }

    public String getTutorialText() {
        return tutorialText;
    }

    public Integer getTutorialTimeout() {
        return tutorialTimeout;
    }
}
