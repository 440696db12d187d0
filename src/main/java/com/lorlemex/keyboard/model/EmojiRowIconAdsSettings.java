package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class EmojiRowIconAdsSettings {
    private Boolean enable;
    private Long adsFetchInterval;
    private Integer maxIconAds;
    private Integer countSuggestedAds;

    public Boolean getEnable() {
        return enable;
    }

    public Long getAdsFetchInterval() {
        return adsFetchInterval;
    }

    public Integer getMaxIconAds() {
        return maxIconAds;
    }

    public Integer getCountSuggestedAds() {
        return countSuggestedAds;
    }
}
