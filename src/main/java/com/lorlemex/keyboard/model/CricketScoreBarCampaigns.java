/*
 * Holds one score-bar campaign entry as Gson reads it from JSON. Each field maps to the key named
 * in its SerializedName annotation. Expose marks every field, so all of them still take part when
 * Gson is set to honour only exposed fields. The class does no checks or conversion, and any key
 * missing from the JSON leaves its field null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CricketScoreBarCampaigns {

    @Expose
    @SerializedName("clickURL")
    private String clickURL;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Kept as text, so a caller that needs a number must parse it itself and cope with null or
     * non-numeric values.
     */
    @Expose
    @SerializedName("distributionPercentage")
    private String distributionPercentage;

    /**
     * Stays null when the JSON has no placements key, so check for null before looping over it.
     */
    @Expose
    @SerializedName("placements")
    private String[] placements;

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * The generic, dark-theme and light-theme logo URLs are separate keys, and this class never
     * chooses among them or falls back from one to another.
     */
    @Expose
    @SerializedName("logoImageURL")
    private String logoImageURL;

    @Expose
    @SerializedName("darkThemeLogoImageURL")
    private String darkThemeLogoImageURL;

    @Expose
    @SerializedName("lightThemeLogoImageURL")
    private String lightThemeLogoImageURL;

    /**
     * The banner URLs follow the same split as the logos, and any of them may be absent on its
     * own.
     */
    @Expose
    @SerializedName("bannerImageURL")
    private String bannerImageURL;

    @Expose
    @SerializedName("darkThemeBannerImageURL")
    private String darkThemeBannerImageURL;

    /**
     * Gson reads this key as a nested JSON object and builds an EnablePromptSettings instance from
     * it.
     */
    @Expose
    @SerializedName("enablePromptSettings")
    private EnablePromptSettings enablePromptSettings;

    @Expose
    @SerializedName("lightThemeBannerImageURL")
    private String lightThemeBannerImageURL;

    @Expose
    @SerializedName("scoreShareMessage")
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
     * Returns the stored array itself, so changing its elements changes this campaign.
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
     * Stores the given array without copying it, so later edits by the caller show through here.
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
