/*
 * Holds live cricket score bar settings mapped by Gson: a background color string, a nested
 * actions object, a sticker display interval, an instant-score request interval and nested
 * share-icon animation settings. Getters and setters pass each value through unchanged, with no
 * parsing or range checks.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveCricketScoreBarSettings {

    /**
     * Kept as the raw JSON string, and nothing here checks its format.
     */
    @Expose
    @SerializedName("backgroundColor")
    private String backgroundColor;

    /**
     * The Java field name differs from the JSON key. The object arrives under actions, so changing
     * the SerializedName value would stop existing payloads from filling this field.
     */
    @Expose
    @SerializedName("actions")
    private CricketScoreBarActions cricketScoreBarActions;

    /**
     * The interval fields are boxed Integer and Long, so each is null when absent rather than 0.
     */
    @Expose
    @SerializedName("eventStickerDisplayInterval")
    private Integer eventStickerDisplayInterval;

    @Expose
    @SerializedName("instantScoreAPIRequestInterval")
    private Long instantScoreAPIRequestInterval;

    @Expose
    @SerializedName("shareIconAnimationSettings")
    private ShareIconAnimationSettings shareIconAnimationSettings;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public CricketScoreBarActions getCricketScoreBarActions() {
        return cricketScoreBarActions;
    }

    public Integer getEventStickerDisplayInterval() {
        return eventStickerDisplayInterval;
    }

    public Long getInstantScoreAPIRequestInterval() {
        return instantScoreAPIRequestInterval;
    }

    public ShareIconAnimationSettings getShareIconAnimationSettings() {
        return shareIconAnimationSettings;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCricketScoreBarActions(CricketScoreBarActions cricketScoreBarActions) {
        this.cricketScoreBarActions = cricketScoreBarActions;
    }

    public void setEventStickerDisplayInterval(Integer eventStickerDisplayInterval) {
        this.eventStickerDisplayInterval = eventStickerDisplayInterval;
    }

    public void setInstantScoreAPIRequestInterval(Long instantScoreAPIRequestInterval) {
        this.instantScoreAPIRequestInterval = instantScoreAPIRequestInterval;
    }

    public void setShareIconAnimationSettings(ShareIconAnimationSettings shareIconAnimationSettings) {
        this.shareIconAnimationSettings = shareIconAnimationSettings;
    }
}
