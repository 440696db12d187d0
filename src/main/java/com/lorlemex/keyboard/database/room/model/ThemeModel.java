package com.lorlemex.keyboard.database.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.DefaultThemeProperties;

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

    /** Theme fields that a row keeps as JSON text. */
    private static final String[] JSON_TEXT_FIELDS = {"animationEffects", "soundEffects", "keyboardSettings", "featureSubscriptions", "selectionPromptDetails"};

    /** The row for a theme: same-named fields copied, nested settings kept as JSON text. */
    public static ThemeModel fromTheme(Theme theme) {
        ThemeModel model = fromObject(theme);
        model.serverThemeId = theme.getThemeId();
        if (!theme.getStoredThemeBackgroundImage().isEmpty()) model.imageDownloadedURI = theme.getStoredThemeBackgroundImage();
        return model;
    }

    /** The row for a theme listed by the server, before its files are downloaded. */
    public static ThemeModel fromThemeAPIModel(ApiTheme apiTheme) {
        ThemeModel model = fromObject(apiTheme);
        model.serverThemeId = apiTheme.getThemeId();
        return model;
    }

    /** The row for a custom theme, starting from the server's default theme properties: an image theme. */
    public static ThemeModel fromCustomTheme(DefaultThemeProperties properties) {
        ThemeModel model = fromObject(properties);
        model.themeType = "image";
        return model;
    }

    private static ThemeModel fromObject(Object source) {
        Gson gson = BobbleApp.getInstance().getGson();
        JsonObject json = gson.toJsonTree(source).getAsJsonObject();
        for (String key : JSON_TEXT_FIELDS) {
            if (json.has(key)) json.addProperty(key, json.get(key).toString());
        }
        return gson.fromJson(json, ThemeModel.class);
    }

    /** The theme a row describes; the reverse of fromTheme. */
    public static Theme toTheme(ThemeModel model) {
        Gson gson = BobbleApp.getInstance().getGson();
        JsonObject json = gson.toJsonTree(model).getAsJsonObject();
        for (String key : JSON_TEXT_FIELDS) {
            if (json.has(key)) json.add(key, JsonParser.parseString(json.get(key).getAsString()));
        }
        json.addProperty("themeId", model.serverThemeId);
        json.addProperty("storedThemeBackgroundImage", model.imageDownloadedURI);
        return gson.fromJson(json, Theme.class);
    }

    public long getTimeStampVisited() {
        return timeStampVisited;
    }

    public void setTimeStampVisited(long timeStampVisited) {
        this.timeStampVisited = timeStampVisited;
    }

    public int getIsThemeViewed() {
        return isThemeViewed ? 1 : 0;
    }

    public void setIsThemeViewed(int viewed) {
        isThemeViewed = viewed != 0;
    }
}
