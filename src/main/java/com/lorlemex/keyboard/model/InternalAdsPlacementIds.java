package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class InternalAdsPlacementIds {
    private String kbPromptsPlacementId;
    private String footballScoreBar;
    private String cricketScoreBar;

    public String getKbPromptsPlacementId() {
        return kbPromptsPlacementId;
    }

    public String getFootballScoreBar() {
        return footballScoreBar;
    }

    public String getCricketScoreBar() {
        return cricketScoreBar;
    }
}
