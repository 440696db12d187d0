/*
 * Keeps font and textual-content settings in a private SharedPreferences file behind a lazily
 * created singleton. Getters read straight from the store and return fixed defaults when a key is
 * unset. Most setters only stage values on one shared editor, so callers must call apply() before
 * the new values persist or become readable. The sticker-list and sticker-background setters apply
 * at once, which also flushes anything staged before them. The font list is stored as a JSON
 * string and converted to and from a list of DownloadTask with the application's Gson.
 */
package com.lorlemex.keyboard.content.fonts.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tasks.DownloadTask;

public class FontPrefs {
    private final static String LAST_FONT_STICKER_BACKGROUND = "last_font_sticker_background";

    /**
     * The three static fields are filled once by the private constructor, and every setter stages
     * its value on this single editor.
     */
    private static FontPrefs prefs;
    private static SharedPreferences sharedPref;
    private static SharedPreferences.Editor editor;

    private static final String KEYBOARD_SELECTED_FONT_ID = "keyboard_selected_font_id";
    private static final String FONT_STICKER_DEFAULT_LIST = "font_sticker_default_list_";
    private static final String FONT_ICON_DARK = "font_icon_dark";
    private static final String FONT_ICON_LIGHT = "font_icon_light";
    private static final String FONT_SELECTION_COUNT = "font_selection_count";
    private static final String FONT_STICKER_LAST_LIST = "font_sticker_last_list";
    private static final String FONTS_USED_COUNT = "fonts_used_count";
    private static final String FONTS_LIST = "fonts_list";
    private static final String DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID = "default_textual_content_category_id";
    private static final String TEXTUAL_CONTENT_EMBED_SHARE_URL = "TEXTUAL_CONTENT_EMBED_SHARE_URL";
    private static final String TEXTUAL_CONTENT_PAGINATION_LIMIT = "TEXTUAL_CONTENT_PAGINATION_LIMIT";
    private static final String TEXTUAL_CONTENT_SETTINGS_ENABLE = "TEXTUAL_CONTENT_SETTINGS_ENABLE";
    private static final String AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL = "AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL";
    private static final String AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS = "AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS";
    private static final String DEEP_LINK_TIMEOUT_TEXTUAL_BANNER_ADS = "DEEP_LINK_TIMEOUT_TEXTUAL_BANNER_ADS";

    /**
     * Runs only through getInstance(), and the instance methods rely on the static store and
     * editor it assigns.
     */
    private FontPrefs() {
        sharedPref = BobbleApp.getInstance().getDefaultSharedPreferences(
                BobbleApp.getInstance(), "ai_font_prefs", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * Falls back to 5000 when no value was ever applied.
     */
    public long getAutoPlayDurationTextualBannerAds() {
        return sharedPref.getLong(AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS, 5000L);
    }

    /**
     * How long a banner click waits for its deeplink before the share fallback (ms).
     */
    public long getDeepLinkTimeoutTextualBannerAds() {
        return sharedPref.getLong(DEEP_LINK_TIMEOUT_TEXTUAL_BANNER_ADS, 2000L);
    }

    public void setDeepLinkTimeoutTextualBannerAds(long deepLinkTimeoutTextualBannerAds) {
        editor.putLong(DEEP_LINK_TIMEOUT_TEXTUAL_BANNER_ADS, deepLinkTimeoutTextualBannerAds);
    }

    /**
     * Reads the same key and default as getAutoScrollTextualBannerAdsIntervalDefault(), so the two
     * getters always agree.
     */
    public long getAutoScrollTextualBannerAdsInterval() {
        return sharedPref.getLong(AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL, 3000L);
    }

    public int getKeyboardSelectedFontId() {
        return sharedPref.getInt(KEYBOARD_SELECTED_FONT_ID, 0);
    }

    public int getDefaultTextualContentCategoryId() {
        return sharedPref.getInt(DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID, 0);
    }

    private String getFontsListJson() {
        return sharedPref.getString(FONTS_LIST, "");
    }

    /**
     * Builds a new insertion-ordered set of 13 greetings on each call, so the fallback handed out
     * by getFontStickerDefaultList() is never shared between callers.
     */
    private Set getDefaultStickerTexts() {
        return new LinkedHashSet<>(Arrays.asList("Hi", "Good Morning", "Good Afternoon", "Good Evening", "Good Night",
                "Thank You", "I Love You", "Sorry", "Bye", "Happy Birthday", "I Miss You", "Please", "Yes"));
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized FontPrefs getInstance() {
        if (prefs == null) {
            prefs = new FontPrefs();
        }
        return prefs;
    }

    public String getFontIconDark() {
        return sharedPref.getString(FONT_ICON_DARK, null);
    }

    public String getFontIconLight() {
        return sharedPref.getString(FONT_ICON_LIGHT, null);
    }

    public String getFontSelectionCount() {
        return sharedPref.getString(FONT_SELECTION_COUNT, "");
    }

    /**
     * The key is the prefix plus the language, so a language of "en" reads
     * "font_sticker_default_list_en". An unset language gets the built-in greeting set.
     */
    public Set getFontStickerDefaultList(String language) {
        return sharedPref.getStringSet(FONT_STICKER_DEFAULT_LIST + language, getDefaultStickerTexts());
    }

    public String getFontStickerLastList() {
        return sharedPref.getString(FONT_STICKER_LAST_LIST, "");
    }

    public int getFontsUsedCount() {
        return sharedPref.getInt(FONTS_USED_COUNT, 0);
    }

    /**
     * When nothing is stored, the JSON is the empty string, and Gson returns null for it. The null
     * check below turns that into an empty list instead.
     */
    public List getFontsList() {
        List list = (List) BobbleApp.getInstance().getGson().fromJson(getFontsListJson(), new TypeToken<List<DownloadTask>>() {
        }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Worked trace: a stored 3 returns "3" and stores 4, and a stored 10 returns "10" and stores
     * 11. Any stored value above 10 returns "1" and stores 1. Each step is persisted immediately
     * through setLastFontStickerBackground().
     */
    public String getNextFontStickerBackground() {
        int backgroundId = getLastFontStickerBackground();
        if (backgroundId <= 10) {
            setLastFontStickerBackground(backgroundId + 1);
            return String.valueOf(backgroundId);
        } else {
            backgroundId = 1;
            setLastFontStickerBackground(backgroundId);
            return String.valueOf(backgroundId);
        }
    }

    /**
     * Defaults to 1, so the first call of getNextFontStickerBackground() returns "1".
     */
    public int getLastFontStickerBackground() {
        return sharedPref.getInt(LAST_FONT_STICKER_BACKGROUND, 1);
    }

    public boolean isTextualContentEmbedShareUrl() {
        return sharedPref.getBoolean(TEXTUAL_CONTENT_EMBED_SHARE_URL, false);
    }

    /**
     * The int is boxed, and the default is 20 when unset.
     */
    public Integer getTextualContentPaginationLimit() {
        return sharedPref.getInt(TEXTUAL_CONTENT_PAGINATION_LIMIT, 20);
    }

    public boolean isTextualContentSettingsEnable() {
        return sharedPref.getBoolean(TEXTUAL_CONTENT_SETTINGS_ENABLE, false);
    }

    /**
     * Shares its key with getAutoScrollTextualBannerAdsInterval(), and its setter writes the same
     * key as setAutoScrollTextualBannerAdsInterval().
     */
    public long getAutoScrollTextualBannerAdsIntervalDefault() {
        return sharedPref.getLong(AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL, 3000L);
    }

    public void setAutoPlayDurationTextualBannerAds(long autoPlayDurationTextualBannerAds) {
        editor.putLong(AUTO_PLAY_DURATION_TEXTUAL_BANNER_ADS, autoPlayDurationTextualBannerAds);
    }

    public void setAutoScrollTextualBannerAdsInterval(long autoScrollTextualBannerAdsInterval) {
        editor.putLong(AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL, autoScrollTextualBannerAdsInterval);
    }

    public void setKeyboardSelectedFontId(int fontId) {
        editor.putInt(KEYBOARD_SELECTED_FONT_ID, fontId);

    }

    /**
     * The Integer is unboxed for putInt, so passing null throws a NullPointerException.
     */
    public void setDefaultTextualContentCategoryId(Integer categoryId) {
        editor.putInt(DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID, categoryId);

    }

    public void setFontIconDark(String fontIconDark) {
        editor.putString(FONT_ICON_DARK, fontIconDark);

    }

    public void setFontIconLight(String fontIconLight) {
        editor.putString(FONT_ICON_LIGHT, fontIconLight);

    }

    public void setFontSelectionCount(String fontSelectionCount) {
        editor.putString(FONT_SELECTION_COUNT, fontSelectionCount);

    }

    /**
     * Applies immediately, which also persists every other value already staged on the shared
     * editor.
     */
    public void setFontStickerDefaultList(String language, Set<String> fontsStickerList) {
        editor.putStringSet(FONT_STICKER_DEFAULT_LIST + language, fontsStickerList);
        editor.apply();
    }


    public void setFontStickerLastList(String fontsStickerList) {
        editor.putString(FONT_STICKER_LAST_LIST, fontsStickerList);
        editor.apply();
    }

    public void setFontsUsedCount(int fontsUsedCount) {
        editor.putInt(FONTS_USED_COUNT, fontsUsedCount);

    }

    /**
     * Stored as Gson JSON, which getFontsList() reads back as a list of DownloadTask, so the
     * elements should have that shape.
     */
    public void setFontsList(List fontsList) {
        editor.putString(FONTS_LIST, BobbleApp.getInstance().getGson().toJson(fontsList));
    }

    /**
     * Despite its parameter name, this writes the sticker background counter. It applies at once
     * because getNextFontStickerBackground() reads the value back on the next call.
     */
    public void setLastFontStickerBackground(int fontsUsedCount) {
        editor.putInt(LAST_FONT_STICKER_BACKGROUND, fontsUsedCount);
        editor.apply();
    }

    public void setTextualContentEmbedShareUrl(boolean textualContentEmbedShareUrl) {

        editor.putBoolean(TEXTUAL_CONTENT_EMBED_SHARE_URL, textualContentEmbedShareUrl);
    }

    public void setTextualContentPaginationLimit(Integer textualContentPaginationLimit) {

        editor.putInt(TEXTUAL_CONTENT_PAGINATION_LIMIT, textualContentPaginationLimit);
    }

    public void setTextualContentSettingsEnable(boolean textualContentSettingsEnable) {

        editor.putBoolean(TEXTUAL_CONTENT_SETTINGS_ENABLE, textualContentSettingsEnable);
    }

    public void setAutoScrollTextualBannerAdsIntervalDefault(long autoScrollTextualBannerAdsInterval) {

        editor.putLong(AUTO_SCROLL_TEXTUAL_BANNER_ADS_INTERVAL, autoScrollTextualBannerAdsInterval);
    }

    /**
     * Persists everything staged by the setters that do not apply on their own. The editor is only
     * null if the constructor never ran.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logDebug("FontPref", "FontPrefs apply");
            editor.apply();
        }
    }
}
