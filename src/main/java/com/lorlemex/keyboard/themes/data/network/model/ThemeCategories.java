package com.lorlemex.keyboard.themes.data.network.model;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

/**
 * One category of server themes, with its banner and the trackers hit when it is shown.
 */
public class ThemeCategories {
    private int themeCategoryId;
    private String themeCategoryName;
    private String bannerImageURL;
    private boolean displayExpandedView;
    public Integer brandCampaignId;
    public List<ImpressionTracker> impressionTrackers;
    public List<ApiTheme> themes;

    public int getThemeCategoryId() {
        return themeCategoryId;
    }

    public String getThemeCategoryName() {
        return themeCategoryName;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public boolean getDisplayExpandedView() {
        return displayExpandedView;
    }

    public ApiTheme[] getThemes() {
        return themes == null ? null : themes.toArray(new ApiTheme[0]);
    }
}
