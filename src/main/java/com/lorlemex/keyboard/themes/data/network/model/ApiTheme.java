package com.lorlemex.keyboard.themes.data.network.model;

import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import java.util.List;

/**
 * A theme as listed by the server: its look (inherited), preview and background images per
 * density, and the URLs of its key and icon images.
 */
public class ApiTheme extends DefaultThemeProperties {
    private int themeId;
    private String themeName, themeType, sku;
    private String themePreviewImageHDPIURL, themePreviewImageXHDPIURL, themePreviewImageXXHDPIURL;
    private String themeBackgroundImageHDPIURL, themeBackgroundImageXHDPIURL, themeBackgroundImageXXHDPIURL;
    private SelectionPromptDetails selectionPromptDetails;
    public FeatureSubscription[] featureSubscriptions;
    public Integer brandCampaignId;
    /** Set locally: the category the theme was shown under. */
    public int categoryId;
    public List<ImpressionTracker> impressionTrackers;
    public String appDownloadURL, appPackageName, appUpdateIconImageURL;
    public String moreSettingsIconImageURL, voiceInputIconImageURL, clipboardIconImageURL, clipboardSelectedIconImageURL,
            fontsIconImageURL, fontsSelectedIconImageURL, searchIconImageURL, settingsIconImageURL, settingsSelectedIconImageURL,
            themesIconImageURL, stickersIconImageURL, languagesIconImageURL, languagesGlobeIconImageURL, contentIconImageURL;
    public String keyBackgroundImageURL, spaceKeyBackgroundImageURL, functionalKeyBackgroundImageURL,
            backspaceKeyBackgroundImageURL, backspaceKeyIconImageURL, shiftKeyBackgroundImageURL, shiftKeyIconImageURL,
            shiftKeyCapsIconImageURL, shiftKeyCapsPermanentIconImageURL, enterKeyBackgroundImageURL, enterKeyIconImageURL,
            enterKeyOkIconImageURL, enterKeySearchIconImageURL, enterKeySendIconImageURL;

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getSku() {
        return sku;
    }

    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    public String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    public String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    public String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public String getThemeBackgroundImageHDPIURL() {
        return themeBackgroundImageHDPIURL;
    }

    public String getThemeBackgroundImageXHDPIURL() {
        return themeBackgroundImageXHDPIURL;
    }

    public String getThemeBackgroundImageXXHDPIURL() {
        return themeBackgroundImageXXHDPIURL;
    }
}
