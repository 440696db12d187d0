package com.lorlemex.keyboard.database.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lorlemex.keyboard.model.ImpressionTracker;

import java.util.List;

/**
 * A keyboard theme kept on the device (row of ThemeModel): its colours, the local paths of its
 * images and icons, and its effects and settings as JSON text.
 */
@Entity
public class ThemeModel {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int serverThemeId;
    public boolean isLightTheme;
    public String themeName;
    public String themeType;
    public String keyboardBackgroundColor;
    public float keyboardOverlayOpacity;
    public String contentBarColor;
    public String keyBackgroundColor;
    public String functionalKeyBackgroundColor;
    public String keyPopUpPreviewBackgroundColor;
    public String keyPopupExpandedBackgroundColor;
    public String keyPopupSelectionColor;
    public String topBarBackgroundColor;
    public String suggestionsColorTypedWord;
    public String suggestionsColorValidTypedWord;
    public String suggestionsColorAutoCorrect;
    public String suggestionsColorSuggested;
    public String keyTextColor;
    public String functionalTextColor;
    public String swipeGestureTrailColor;
    public String topKeyTextColor;
    public String actionColor;
    public String selectedIconColor;
    public String previewDownloadURI;
    public String imageDownloadedURI;
    public String galleryImageId;
    public String animationEffects;
    public String soundEffects;
    public String keyboardSettings;
    public String moreSettingsIconImageUri;
    public String voiceInputIconUri;
    public String clipboardIconImageUri;
    public String fontsIconUri;
    public String searchIconUri;
    public String updateIconUri;
    public String settingsIconUri;
    public String themesIconUri;
    public String stickersIconUri;
    public String fontSelectedIconUri;
    public String clipboardSelectedIconImageUri;
    public String settingsSelectedIconImageUri;
    public String languagesIconUri;
    public String contentIconImageUri;
    public String keyBackgroundImageUri;
    public String languagesGlobeIconImageUri;
    public String spaceBarBackgroundImageUri;
    public String backspaceKeyBackgroundImageUri;
    public String backspaceKeyIconImageUri;
    public String shiftKeyBackgroundImageUri;
    public String shiftKeyIconImageUri;
    public String shiftKeyCapsIconImageUri;
    public String shiftKeyCapsPermanentIconImageUri;
    public String functionalKeyBackgroundImageUri;
    public String enterKeyBackgroundImageUri;
    public String enterKeyIconImageUri;
    public String enterKeySendIconImageUri;
    public String enterKeyOkIconImageUri;
    public String enterKeySearchIconImageUri;
    public String t9LayoutSwitcherIconColor;
    public String spaceKeyBackgroundColor;
    public String settingsIconColor;
    public String settingsSelectedIconColor;
    public String shiftKeyBackgroundColor;
    public String backspaceKeyBackgroundColor;
    public String enterKeyBackgroundColor;
    public String voiceInputIconColor;
    public String clipboardIconColor;
    public String clipboardSelectedIconColor;
    public String fontIconColor;
    public String fontSelectedIconColor;
    public String searchIconColor;
    public String shiftKeyIconColor;
    public String shiftKeyCapsIconColor;
    public String shiftKeyPermamentCapsIconColor;
    public String backspaceKeyIconColor;
    public String languageGlobeIconColor;
    public String languageSwitcherIconColor;
    public String emojiShortcutIconColor;
    public String _200CIconColor;
    public String _200DIconColor;
    public String functionalIconColor;
    public String appDownloadURL;
    public String appPackageName;
    public long timeStampVisited;
    public boolean isThemeViewed;
    public String featureSubscriptions;
    public List<ImpressionTracker> impressionTrackers;
    public Integer brandCampaignId;
    public String selectionPromptDetails;
    public String sku;
}
