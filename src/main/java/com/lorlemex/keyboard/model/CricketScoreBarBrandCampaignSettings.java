package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class CricketScoreBarBrandCampaignSettings {
    private Boolean enableBannerCampaigns;
    private Boolean enableSidebarCampaigns;
    private Integer repeatSessionCount;
    private Long displayInterval;
    private Long repeatBannerDisplayInterval;

    public Boolean getEnableBannerCampaigns() {
        return enableBannerCampaigns;
    }

    public Boolean getEnableSidebarCampaigns() {
        return enableSidebarCampaigns;
    }

    public Integer getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public Long getDisplayInterval() {
        return displayInterval;
    }

    public Long getRepeatBannerDisplayInterval() {
        return repeatBannerDisplayInterval;
    }
}
