/*
 * Stores the keyboard's emoji settings and recent-emoji history in one private SharedPreferences
 * file, reached through a lazily created single instance. Getters read straight from the
 * preferences and fall back to fixed defaults when a key is absent, while the two list getters
 * parse stored JSON with Gson. Writes go through one static editor that several methods stage
 * changes on, and those changes persist only when applyEditor runs. The exception is clearAll,
 * which applies at once and drops the instance so the next getInstance reopens the file.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.emoji.OldEmoji;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.DeprecatedModels;
import com.lorlemex.keyboard.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EmojiPrefs {

    /**
     * Preference keys; clearAll removes every key constant declared here, all but the file name
     * EMOJI_PREFS.
     */
    private static final String CURRENT_EMOJI_KEYWORD_MAPPING_VERSION = "emoji_keyword_mapping_current_version";
    private static final String EMOJI_DOWNLOAD_BATCH_SIZE = "emoji_download_batch_size";
    private static final String EMOJI_SUGGESTION_BAR_DELAY_INTERVAL = "emoji_suggestion_bar_delay_interval";
    private static final String EMOJI_SUGGESTION_MAX_EMOJI_COUNT = "max_emoji_count";
    private static final String EMOJI_SUGGESTION_MIN_RECENTLY_USED_EMOJIS = "min_recently_used_emojis";
    private static final String PERMISSIBLE_FACE_EMOJI_NUMBER = "permissible_face_emoji_number";
    private static final String PREVIOUS_WORD_EMOJI_RETAINER = "previous_word_emoji_retainer";
    private static final String KEYBOARD_EMOJIS_USED_TOP_ROW = "keyboard_emojis_used_top_row";
    private static final String LAST_EMOJI_NUMBER_ROW_STATE = "last_emoji_number_row_state";
    private static final String ENABLE_EMOJI_SUGGESTION_PERSONALIZATION = "enableEmojiSuggestionPersonalization";

    private static final String ENABLE_EMOJI_ROW_ADDITIONAL_EMOJI_ICON = "enableEmojiRowAdditionalEmojisIcon";
    private static final String EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_LIGHT_THEME_IMAGE_URL = "emojiRowAdditionalEmojisIconLightThemeImageURL";
    private static final String EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_DARK_THEME_IMAGE_URL = "emojiRowAdditionalEmojisIconDarkThemeImageURL";

    private static final String IS_EMOJI_ANIMATION_SHOWN_FOR_KB_SESSION = "is_emoji_animation_shown_for_kb_session";

    private static final String EMOJI_ANIMATION_DURATION_FOR_KB_SESSION = "emoji_animation_duration_for_kb_session";
    private static final String EMOJI_LAST_ICON_CURRENT_CLICK_COUNT = "emoji_last_icon_current_click_count";
    private static final String EMOJI_LAST_ICON_MAX_CLICK_COUNT = "emoji_last_icon_max_click_count";
    private static final String EMOJI_ANIMATION_SESSION_GAP = "emoji_animation_session_gap";
    private static final String EMOJI_ANIMATION_CURRENT_SESSION_COUNT = "emoji_animation_current_session_count";
    private static final String EMOJI_ANIMATION_TYPED_WORD_COUNT_FOR_KB_SESSION = "emoji_animation_typed_word_count_for_kb_session";
    private static final String ANIMATED_EMOJI_ID = "animated_emoji_id";
    /**
     * Static, so every caller shares the same preferences handle and the same pending edits; each
     * constructor run replaces both.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final String EMOJI_PREFS = "ai_emoji_prefs";
    private static final String RECENT_EMOJIS = "recent_emojis";
    private static final String RECENT_EMOTICONS = "recent_emoticons";
    private static final String UNICODE_LOADER_EMOJIS = "unicode_loader_emojis";
    private static final String EMOJI_CATEGORY = "emoji_category";
    private static final String TAP_ON_EMOJIS = "tap_on_emojis";
    /**
     * Lazily built single instance, reset to null by clearAll.
     */
    private static EmojiPrefs instance;

    /**
     * Opens the emoji preferences file in private mode through the application object and takes
     * the one editor that all staged writes share.
     */
    private EmojiPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), EMOJI_PREFS, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls construct only one instance.
     */
    public static synchronized EmojiPrefs getInstance() {
        if (instance == null) {
            instance = new EmojiPrefs();
        }
        return instance;
    }

    /**
     * Raw JSON of the recent emojis, empty when nothing was saved; getRecentEmojiList parses it.
     */
    private String getRecentEmojis() {
        return prefs.getString(RECENT_EMOJIS, "");
    }

    /**
     * Raw JSON of the recent emoticons, parsed by getRecentEmoticonList.
     */
    private String getRecentEmoticons() {
        return prefs.getString(RECENT_EMOTICONS, "");
    }

    public String getTapOnEmojis() {
        return prefs.getString(TAP_ON_EMOJIS, "");
    }

    /**
     * Returns false until the flag has been stored.
     */
    public Boolean isEmojiAnimationShownForKbSession() {
        return prefs.getBoolean(IS_EMOJI_ANIMATION_SHOWN_FOR_KB_SESSION, false);
    }

    // Written to disk on the next applyEditor()
    public void saveRecentEmoticons(List recentEmoticonList) {
        // Serializes the whole list to JSON and replaces the previous value; getRecentEmoticonList
        // reads it back as DeprecatedModels.EmojiOld items, so the list should hold objects of
        // that shape.
        editor.putString(RECENT_EMOTICONS, BobbleApp.getInstance().getGson().toJson(recentEmoticonList));
    }

    /**
     * Persists every change staged on the shared editor; apply updates the in-memory values at
     * once and writes to disk asynchronously.
     */
    public void applyEditor() {
        if (editor != null) {
            Logger.logDebug("EmojiPref", "EmojiPrefs apply");
            editor.apply();
        }
    }

    /**
     * Removes every stored key and applies right away, so all getters return their defaults
     * afterwards; edits staged earlier on the shared editor are written in the same apply.
     */
    public void clearAll() {
        editor.remove(RECENT_EMOJIS);
        editor.remove(RECENT_EMOTICONS);
        editor.remove(UNICODE_LOADER_EMOJIS);
        editor.remove(EMOJI_CATEGORY);

        editor.remove(TAP_ON_EMOJIS);
        editor.remove(KEYBOARD_EMOJIS_USED_TOP_ROW);

        editor.remove(CURRENT_EMOJI_KEYWORD_MAPPING_VERSION);
        editor.remove(EMOJI_SUGGESTION_BAR_DELAY_INTERVAL);
        editor.remove(EMOJI_SUGGESTION_MAX_EMOJI_COUNT);
        editor.remove(PERMISSIBLE_FACE_EMOJI_NUMBER);
        editor.remove(PREVIOUS_WORD_EMOJI_RETAINER);
        editor.remove(LAST_EMOJI_NUMBER_ROW_STATE);

        editor.remove(ENABLE_EMOJI_ROW_ADDITIONAL_EMOJI_ICON);
        editor.remove(EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_LIGHT_THEME_IMAGE_URL);
        editor.remove(EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_DARK_THEME_IMAGE_URL);

        editor.remove(EMOJI_SUGGESTION_MIN_RECENTLY_USED_EMOJIS);
        editor.remove(IS_EMOJI_ANIMATION_SHOWN_FOR_KB_SESSION);
        editor.remove(EMOJI_ANIMATION_DURATION_FOR_KB_SESSION);
        editor.remove(EMOJI_LAST_ICON_MAX_CLICK_COUNT);
        editor.remove(EMOJI_ANIMATION_SESSION_GAP);
        editor.remove(EMOJI_ANIMATION_TYPED_WORD_COUNT_FOR_KB_SESSION);
        editor.remove(EMOJI_LAST_ICON_CURRENT_CLICK_COUNT);
        editor.remove(EMOJI_ANIMATION_CURRENT_SESSION_COUNT);
        editor.remove(ANIMATED_EMOJI_ID);
        editor.remove(EMOJI_DOWNLOAD_BATCH_SIZE);
        editor.remove(ENABLE_EMOJI_SUGGESTION_PERSONALIZATION);

        editor.apply();
        // The next getInstance() creates a fresh instance
        instance = null;
    }

    /**
     * Only stages the removals; they reach the file on the next applyEditor or clearAll.
     */
    public void clearRecentEmojis() {
        //old emoji
        editor.remove(RECENT_EMOJIS);
        editor.remove(RECENT_EMOTICONS);
        //unicode emoji
        editor.remove(UNICODE_LOADER_EMOJIS);
        editor.remove(EMOJI_CATEGORY);
    }

    public boolean isEnableEmojiSuggestionPersonalization() {
        // Defaults to true, so personalization stays on until false is stored.
        return prefs.getBoolean(ENABLE_EMOJI_SUGGESTION_PERSONALIZATION, true);
    }

    public String getAnimatedEmojiId() {
        return prefs.getString(ANIMATED_EMOJI_ID, "");
    }

    public long getEmojiAnimationCurrentSessionCount() {
        return prefs.getLong(EMOJI_ANIMATION_CURRENT_SESSION_COUNT, 0);
    }

    public long getEmojiAnimationDurationForKbSession() {
        // Falls back to 5000 when unset; the session gap below falls back to 20 and the typed word
        // count to 10.
        return prefs.getLong(EMOJI_ANIMATION_DURATION_FOR_KB_SESSION, 5000);
    }

    public long getEmojiAnimationSessionGap() {
        return prefs.getLong(EMOJI_ANIMATION_SESSION_GAP, 20);
    }

    public long getEmojiAnimationTypedWordCountForKbSession() {
        return prefs.getLong(EMOJI_ANIMATION_TYPED_WORD_COUNT_FOR_KB_SESSION, 10);
    }

    public int getEmojiDownloadBatchSize() {
        // Falls back to a batch size of 10.
        return prefs.getInt(EMOJI_DOWNLOAD_BATCH_SIZE, 10);
    }

    public int getEmojiKeywordMappingCurrentVersion() {
        // Version 1 is assumed until another mapping version is stored.
        return prefs.getInt(CURRENT_EMOJI_KEYWORD_MAPPING_VERSION, 1);
    }

    public long getEmojiLastIconCurrentClickCount() {
        return prefs.getLong(EMOJI_LAST_ICON_CURRENT_CLICK_COUNT, 0);
    }

    public long getEmojiLastIconMaxClickCount() {
        // Defaults to 20, while the current click count above starts at 0.
        return prefs.getLong(EMOJI_LAST_ICON_MAX_CLICK_COUNT, 20);
    }

    /**
     * Both icon URL getters return an empty string when no URL is stored, so callers must handle
     * that case.
     */
    public String getEmojiRowAdditionalEmojisIconDarkThemeImageURL() {
        return prefs.getString(EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_DARK_THEME_IMAGE_URL, "");
    }

    public String getEmojiRowAdditionalEmojisIconLightThemeImageURL() {
        return prefs.getString(EMOJI_ROW_ADDITIONAL_EMOJIS_ICON_LIGHT_THEME_IMAGE_URL, "");
    }

    public int getEmojiSuggestionBarDelayInterval() {
        return prefs.getInt(EMOJI_SUGGESTION_BAR_DELAY_INTERVAL, 400);
    }

    /**
     * Boxed Boolean that defaults to true.
     */
    public Boolean isEnableEmojiRowAdditionalEmojisIcon() {
        return prefs.getBoolean(ENABLE_EMOJI_ROW_ADDITIONAL_EMOJI_ICON, true);
    }

    public int getKeyboardEmojisUsedTopRow() {
        return prefs.getInt(KEYBOARD_EMOJIS_USED_TOP_ROW, 0);
    }

    public int getLastEmojiNumberRowState() {
        return prefs.getInt(LAST_EMOJI_NUMBER_ROW_STATE, 0);
    }

    public int getMaxEmojiCount() {
        // Falls back to 9 suggested emojis, and the getter below falls back to 2 recently used
        // emojis.
        return prefs.getInt(EMOJI_SUGGESTION_MAX_EMOJI_COUNT, 9);
    }

    public int getMinRecentlyUsedEmojis() {
        return prefs.getInt(EMOJI_SUGGESTION_MIN_RECENTLY_USED_EMOJIS, 2);
    }

    /**
     * Parses the stored JSON into OldEmoji items; when nothing is stored, Gson returns null for
     * the empty default, so a new empty list is returned instead of null.
     */
    public List getRecentEmojiList() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds OldEmoji
        // objects rather than generic maps.
        Type type = new TypeToken<List<OldEmoji>>() {
        }.getType();
        List list = BobbleApp.getInstance().getGson().fromJson(getRecentEmojis(), type);
        return list == null ? new ArrayList() : list;
    }

    public int getPermissibleFaceEmojiNumber() {
        // Falls back to 4 when unset.
        return prefs.getInt(PERMISSIBLE_FACE_EMOJI_NUMBER, 4);
    }

    public int getPreviousWordEmojiRetainer() {
        // Falls back to 0 when unset.
        return prefs.getInt(PREVIOUS_WORD_EMOJI_RETAINER, 0);
    }

    /**
     * Same parsing as getRecentEmojiList, but with DeprecatedModels.EmojiOld elements read from
     * the key that saveRecentEmoticons writes.
     */
    public List getRecentEmoticonList() {
        Type type = new TypeToken<List<DeprecatedModels.EmojiOld>>() {
        }.getType();
        List list = BobbleApp.getInstance().getGson().fromJson(getRecentEmoticons(), type);
        return list == null ? new ArrayList() : list;
    }

}
