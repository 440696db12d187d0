package com.lorlemex.keyboard.model;

import com.google.gson.annotations.SerializedName;

/**
 * One card of the exclusive-content list (an element of UIPrefs' xclusive content JSON).
 */
public class XclusiveContentModel {
    @SerializedName("regularText")
    private String regularText;
    @SerializedName("highlightedText")
    private String highlightedText;
    @SerializedName("bannerGifUrl")
    private String bannerGifUrl;

    public String getRegularText() {
        return regularText;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public String getBannerGifUrl() {
        return bannerGifUrl;
    }
}
