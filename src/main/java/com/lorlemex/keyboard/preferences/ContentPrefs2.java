/*
 * Wraps one private SharedPreferences file, "ai_content_prefs", as a lazily created singleton that
 * reads and stages content settings: indicator icon hosts and paths, icon counts, destination
 * content ids and types, poptext limits and suggestion-drawer flags. Getters read straight from
 * the SharedPreferences, while setters only put values into one shared Editor. Nothing is
 * persisted or visible to the getters until apply() is called, so several setters can be batched
 * and written together by a single apply(). Both the SharedPreferences and the Editor are static
 * fields filled by the private constructor, so they exist only after the first getInstance() call.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContentPrefs2 {

    private static ContentPrefs2 instance;
    /**
     * One Editor reused by every setter, so edits from different callers accumulate in it until
     * the next apply() writes all of them at once.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private ContentPrefs2() {
        // Opening the file here, and taking its Editor on the next line, fills the static fields
        // that every getter and setter dereferences.
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_content_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance and one Editor.
     */
    public static synchronized ContentPrefs2 getInstance() {
        if (instance == null) {
            instance = new ContentPrefs2();
        }

        return instance;
    }

    /**
     * Writes all staged puts through Editor.apply(). The getters see the new values from this call
     * on, while the disk write happens in the background.
     */
    public void apply() {
        if (editor != null) {
            Logger.logDebug("ContentPrefs", "ContentPrefs apply");
            editor.apply();
        }
    }

    public String getAnimatedStickerIndicatorHost() {
        return prefs.getString("content_icon_indicator_host_animated_sticker", "https://cdn-contents.example/gifs/images/fixed-width-watermark/gif/tiny/");
    }

    public String getStickerIndicatorHost() {
        return prefs.getString("content_icon_indicator_host_sticker", "https://cdn-contents.example/stickers/images/fixed-width-watermark/png/tiny/");
    }

    public long getIconSessionCount() {
        return prefs.getLong("content_icon_session_count", 0);
    }

    public long getIconShownCount() {
        return prefs.getLong("content_icon_shown_count", 0);
    }

    public String getIconLightPath() {
        return prefs.getString("content_icon_light_path", "");
    }

    public void setAnimatedStickerIndicatorHost(String host) {
        // Like every setter here, this only stages the value, and the value is lost unless apply()
        // is called on this instance afterwards.
        editor.putString("content_icon_indicator_host_animated_sticker", host);
    }

    public void setStickerIndicatorHost(String host) {
        editor.putString("content_icon_indicator_host_sticker", host);
    }

    public void setIconSessionCount(long count) {
        editor.putLong("content_icon_session_count", count);
    }

    public void setIconShownCount(long count) {
        editor.putLong("content_icon_shown_count", count);
    }

    public void setIconLightPath(String path) {
        editor.putString("content_icon_light_path", path);
    }

    public float getSuggestionAspectRatio() {
        return prefs.getFloat("content_suggestion_aspect_ratio", 3.6F);
    }

    public String getIconDarkPath() {
        return prefs.getString("content_icon_dark_path", "");
    }

    public long getDestinationContentId() {
        return prefs.getLong("destination_content_id", 0L);
    }

    public int getDestinationContentPackId() {
        return prefs.getInt("destination_content_pack_id", 0);
    }

    public String getDestinationContentType() {
        return prefs.getString("destination_content_type", "stickers");
    }

    /**
     * Returns -1 when nothing was stored, which keeps an unset prompt id apart from a stored 0.
     * The sticker variant below works the same way.
     */
    public long getDestinationGifPromptId() {
        return prefs.getLong("destination_gif_prompt_id", -1L);
    }

    public long getDestinationStickerPromptId() {
        return prefs.getLong("destination_sticker_prompt_id", -1L);
    }

    public boolean isIconIndicatorEnabled() {
        return prefs.getBoolean("enable_content_icon_indicator", false);
    }

    public boolean isRetainAfterContentShare() {
        return prefs.getBoolean("retainAfterContentShare", true);
    }

    public boolean isSuggestionDrawerDefaultSetting() {
        return prefs.getBoolean("enable_suggestion_drawer_default_setting", true);
    }

    public int getMaxPoptextCharacterCount() {
        return prefs.getInt("max_poptext_character_count", 25);
    }

    /**
     * With no stored set, the default is a one-element set holding the empty string rather than an
     * empty set. A caller testing isEmpty() therefore gets false when the key was never written.
     */
    public Set getViewedDestinationContentList() {
        Set emptySet = new LinkedHashSet<>(Collections.singletonList(""));
        return prefs.getStringSet("viewed_destination_content_list", emptySet);
    }

    public boolean isViewedDestinationGifPack() {
        return prefs.getBoolean("viewed_destination_gif_pack", false);
    }

    public boolean isViewedDestinationPack() {
        return prefs.getBoolean("viewed_destination_pack", false);
    }

    public boolean isViewedDestinationStickerPack() {
        return prefs.getBoolean("viewed_destination_sticker_pack", false);
    }

    public boolean isSuggestionDrawerAnimation() {
        // Falls back to the stored default-setting flag rather than a constant. If
        // is_suggestion_drawer_animation was never written and
        // enable_suggestion_drawer_default_setting holds false, this returns false; with neither
        // written it returns true.
        return prefs.getBoolean("is_suggestion_drawer_animation", isSuggestionDrawerDefaultSetting());
    }

    public void setDestinationContentId(long id) {
        editor.putLong("destination_content_id", id);
    }

    public void setDestinationContentPackId(int id) {
        editor.putInt("destination_content_pack_id", id);
    }

    public void setDestinationContentType(String type) {
        editor.putString("destination_content_type", type);
    }

    public void setDestinationGifPromptId(long id) {
        editor.putLong("destination_gif_prompt_id", id);
    }

    public void setDestinationId(long id) {
        editor.putLong("destination_id", id);
    }

    public void setDestinationStickerPromptId(long id) {
        editor.putLong("destination_sticker_prompt_id", id);
    }

    public void setIconIndicatorEnabled(boolean enabled) {
        editor.putBoolean("enable_content_icon_indicator", enabled);
    }

    public void setPoptextIconIndicatorEnabled(boolean enabled) {
        editor.putBoolean("enable_poptext_icon_indicator", enabled);
    }

    public void setRetainAfterContentShare(boolean enabled) {
        editor.putBoolean("retainAfterContentShare", enabled);
    }

    /**
     * Changing this also changes what isSuggestionDrawerAnimation returns, for as long as that
     * method's own key is unset.
     */
    public void setSuggestionDrawerDefaultSetting(boolean enabled) {
        editor.putBoolean("enable_suggestion_drawer_default_setting", enabled);
    }

    public void setSuggestionDrawerDisplaySetting(boolean value) {
        editor.putBoolean("enable_suggestion_drawer_display_setting", value);
    }

    public void setMaxPoptextCharacterCount(int count) {
        editor.putInt("max_poptext_character_count", count);
    }

    public void setSuggestionDrawerAnimation(boolean enabled) {
        editor.putBoolean("is_suggestion_drawer_animation", enabled);
    }

    public void setSuggestionDrawerPaginationLimit(int limit) {
        editor.putInt("suggestion_drawer_pagination_limit", limit);
    }

    public void setViewedDestinationGifPack(boolean enabled) {
        editor.putBoolean("viewed_destination_gif_pack", enabled);
    }

    public void setViewedDestinationPack(boolean enabled) {
        editor.putBoolean("viewed_destination_pack", enabled);
    }

    public void setViewedDestinationStickerPack(boolean enabled) {
        editor.putBoolean("viewed_destination_sticker_pack", enabled);
    }

    public void setAutoOpenSdv2Keywords(String keyWords) {
        // A null argument leaves the previously stored keywords untouched instead of staging a
        // null.
        if (keyWords != null) {
            editor.putString("auto_open_sdv2_keywords", keyWords);
        }
    }

    public void setSuggestionAspectRatio(float value) {
        editor.putFloat("content_suggestion_aspect_ratio", value);
    }

    public void setIconDarkPath(String path) {
        editor.putString("content_icon_dark_path", path);
    }

    public int getDeepLinkValue() {
        return prefs.getInt("deep_link_value", 0);
    }

    public int getDeepLinkPackId() {
        return prefs.getInt("deep_link_pack_id", 0);
    }

    public long getDeepLinkContentId() {
        return prefs.getLong("deep_link_content_id", 0);
    }

    public int getMaxServerPopTextLength() {
        // Reads the same key as getMaxPoptextCharacterCount, so both return 25 until a count is
        // stored and applied.
        return getMaxPoptextCharacterCount();
    }

    public String getStickerBaseUrl() {
        return prefs.getString("sticker_base_url", "");
    }

    public String getGifBaseUrl() {
        return prefs.getString("gif_base_url", "");
    }

    public boolean isContentSuggestionEnabled() {
        return prefs.getBoolean("content_suggestion_enabled", true);
    }

    public boolean isContentDictEnabled() {
        return prefs.getBoolean("content_dict_enabled", true);
    }
}
