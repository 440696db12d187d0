package com.lorlemex.keyboard.model;

import xc.a_2;
import xc.c_2;

/**
 * Holds one campaign's settings; every field starts as null and no setter checks its argument.
 */
public class CricketScoreBarCampaigns {

    @a_2
    @c_2("clickURL")
    private String clickURL;

    @a_2
    @c_2("id")
    private String id;

    /**
     * The percentage is held as text, so callers must parse it and handle a null, blank or
     * non-numeric value themselves.
     */
    @a_2
    @c_2("distributionPercentage")
    private String distributionPercentage;

    @a_2
    @c_2("placements")
    private String[] placements;

    @a_2
    @c_2("text")
    private String text;

    /**
     * Sits beside dark and light theme variants; nothing here chooses between them or falls back,
     * so callers decide.
     */
    @a_2
    @c_2("logoImageURL")
    private String logoImageURL;

    @a_2
    @c_2("darkThemeLogoImageURL")
    private String darkThemeLogoImageURL;

    @a_2
    @c_2("lightThemeLogoImageURL")
    private String lightThemeLogoImageURL;

    @a_2
    @c_2("bannerImageURL")
    private String bannerImageURL;

    @a_2
    @c_2("darkThemeBannerImageURL")
    private String darkThemeBannerImageURL;

    @a_2
    @c_2("enablePromptSettings")
    private EnablePromptSettings enablePromptSettings;

    @a_2
    @c_2("lightThemeBannerImageURL")
    private String lightThemeBannerImageURL;

    @a_2
    @c_2("scoreShareMessage")
    private String scoreShareMessage;


    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getDarkThemeBannerImageURL() {
        return darkThemeBannerImageURL;
    }

    public String getDarkThemeLogoImageURL() {
        return darkThemeLogoImageURL;
    }

    public String getDistributionPercentage() {
        return distributionPercentage;
    }

    public String getId() {
        return id;
    }


    public String getLightThemeBannerImageURL() {
        return lightThemeBannerImageURL;
    }

    public String getLightThemeLogoImageURL() {
        return lightThemeLogoImageURL;
    }

    public String getLogoImageURL() {
        return logoImageURL;
    }




    /**
     * Returns the stored array itself, not a copy, so a caller's changes to its elements show up
     * in this object; null when unset.
     */
    public String[] getPlacements() {
        return placements;
    }

    public String getScoreShareMessage() {
        return scoreShareMessage;
    }

    public String getText() {
        return text;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setDarkThemeBannerImageURL(String darkThemeBannerImageURL) {
        this.darkThemeBannerImageURL = darkThemeBannerImageURL;
    }

    public void setDarkThemeLogoImageURL(String darkThemeLogoImageURL) {
        this.darkThemeLogoImageURL = darkThemeLogoImageURL;
    }

    public void setDistributionPercentage(String distributionPercentage) {
        this.distributionPercentage = distributionPercentage;
    }

    public void setId(String id) {
        this.id = id;
    }



    public void setLightThemeBannerImageURL(String lightThemeBannerImageURL) {
        this.lightThemeBannerImageURL = lightThemeBannerImageURL;
    }

    public void setLightThemeLogoImageURL(String lightThemeLogoImageURL) {
        this.lightThemeLogoImageURL = lightThemeLogoImageURL;
    }

    public void setLogoImageURL(String logoImageURL) {
        this.logoImageURL = logoImageURL;
    }



    /**
     * Keeps the given array without copying, so later changes the caller makes to it are seen
     * here.
     */
    public void setPlacements(String[] placements) {
        this.placements = placements;
    }

    public void setScoreShareMessage(String scoreShareMessage) {
        this.scoreShareMessage = scoreShareMessage;
    }

    public void setText(String text) {
        this.text = text;
    }
}
