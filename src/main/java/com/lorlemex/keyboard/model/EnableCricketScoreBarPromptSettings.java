package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EnableCricketScoreBarPromptSettings {
    private Integer maxCount;
    private Integer minKBSessionCount;
    private Long repeatInterval;
    private Long preMatchInterval;
    private Integer textMaxLines;
    private String logoURL;
    private String darkThemeLogoImageURL;
    private String lightThemeLogoImageURL;
    private String backgroundColor;
    private String textColor;
    private Object text;
    private String ctaTextColor;
    private String ctaBackgroundColor;
    private Object ctaText;
    private Object impressionTrackers;
    private Integer repeatKBSessionCount;
    private Long promptDisplayInterval;
    private EnablePromptSettings enablePromptSettings;

    public Integer getMaxCount() {
        return maxCount;
    }

    public Integer getMinKBSessionCount() {
        return minKBSessionCount;
    }

    public Long getRepeatInterval() {
        return repeatInterval;
    }

    public Long getPreMatchInterval() {
        return preMatchInterval;
    }

    public Integer getTextMaxLines() {
        return textMaxLines;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getDarkThemeLogoImageURL() {
        return darkThemeLogoImageURL;
    }

    public String getLightThemeLogoImageURL() {
        return lightThemeLogoImageURL;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public Object getText() {
        return text;
    }

    public String getCtaTextColor() {
        return ctaTextColor;
    }

    public String getCtaBackgroundColor() {
        return ctaBackgroundColor;
    }

    public Object getCtaText() {
        return ctaText;
    }

    public Object getImpressionTrackers() {
        return impressionTrackers;
    }

    public Integer getRepeatKBSessionCount() {
        return repeatKBSessionCount;
    }

    public Long getPromptDisplayInterval() {
        return promptDisplayInterval;
    }

    public EnablePromptSettings getEnablePromptSettings() {
        return enablePromptSettings;
    }
}
