/*
 * Wraps one private SharedPreferences file with typed getters and setters for keyboard language
 * and layout settings: switcher modes, enabled and auto-download layouts, transliteration order,
 * personalised-dictionary thresholds and several counters. Getters read the preferences directly.
 * Setters all write into one shared editor, and most only stage the value. A staged value becomes
 * visible to getters only after apply() runs, or after any setter that applies itself runs,
 * because that setter's apply persists everything staged in the shared editor. Some keys are built
 * per language tag or per emoji code by appending to a base key name, so one constant can stand
 * for many stored values.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The CommitPrefEdits suppression covers the many setters that put a value without applying it;
 * callers must call apply() afterwards or the value stays staged in memory.
 */
@SuppressLint("CommitPrefEdits")
public class LanguagePrefs {

    private static final String TAG = "LanguagePrefs";

    // * Preference file name
    private static final String PREF_NAME = "ai_language_prefs";

    // * Preference keys
    private static final String SHOULD_SANITISE_PERSONALISED_DICT = "should_sanitise_personalised_dict";
    private static final String AGNOSTIC_KEYWORD_TO_EMOJI_LOAD_SUCCESSFUL = "agnostic_keyword_to_emoji_load_successful";
    private static final String KEYBOARD_LANGUAGE_SWITCHER = "keyboard_language_switcher";
    private static final String LAYOUT_SWITCHER_USED = "layout_switcher_used";
    private static final String BASE_LANGUAGE_CODE = "base_language_code";
    @Deprecated
    private static final String ONBOARDING_ENABLED_LAYOUTS = "onboarding_enabled_layouts";
    private static final String ENABLED_LAYOUTS = "enabled_layouts";
    private static final String AUTO_DOWNLOAD_LAYOUTS = "auto_download_layouts";
    private static final String DELETED_AUTO_DOWNLOAD_LAYOUTS = "deleted_auto_download_layouts";
    private static final String AUTO_DOWNLOAD_LANGUAGE = "auto_download_language";
    private static final String CAN_RESET_AI_MODEL_URL = "can_reset_ai_model_url";
    private static final String API_REQUEST_TIMEOUT = "api_request_timeout";
    private static final String SELECTED_LANGUAGE_ID = "selected_language_id";
    private static final String CURRENT_LANGUAGE_ID_COUNT = "current_language_id_count";
    private static final String ENABLE_WORD_MERGING_FIX = "enable_word_merging_fix";
    private static final String AGNOSTIC_KEYWORD_TO_EMOJI_MAPPING_URL = "agnostic_keyword_to_emoji_mapping_url";
    private static final String MERGED_LATIN_DICT_VERSION = "merged_latin_dict_version";
    /**
     * The stored string differs from the constant name; only the string decides which existing
     * value is read, so changing it would lose stored data.
     */
    private static final String MERGED_LATIN_TYPING_FILE_IDS = "get_merged_latin_file_id";
    private static final String MERGED_WORD_PREDICTION_URI = "merged_word_prediction_uri";

    private static final String IS_LANGUAGE_API_UPDATE_DONE_ONCE = "is_language_api_update_done_once";
    private static final String USER_PREFFERED_LAYOUT_ID = "user_preffered_layout_id";

    private static final String IS_LANGUAGE_SELECTED_FROM_KB = "is_language_selected_from_kb";
    private static final String CURRENT_ACTIVE_LAYOUT_POSITION = "current_active_layout_position";
    private static final String DEFAULT_TRANSLITERATION_ALGO_ORDER = "default_transliteration_algorith_Order";
    private static final String TRANSLITERATION_SUGGEST_COUNT = "transliteration_suggest_count";
    private static final String BIGRAM_PERSONALISED_FREQUENCY_THRESHOLD = "bigram_personalised_frequency_threshold";
    private static final String BIGRAM_PERSONALISED_DICT_MAX_FREQ = "bigram_personalised_dict_max_freq";
    private static final String UNIGRAM_PERSONALISED_FREQUENCY_THRESHOLD = "unigram_personalised_frequency_threshold";
    private static final String UNIGRAM_PERSONALISED_DICT_MAX_FREQ = "unigram_personalised_dict_max_freq";
    private static final String IS_LANGUAGE_SEEDED = "is_language_seeded";
    private static final String IS_NOT_AUTO_CORRECT_PREF_DIRTY = "is_not_auto_correct_pref_dirty";
    private static final String IS_EMOJI_MAPPING_UPDATED = "is_emoji_mapping_updated";

    /**
     * This key string begins with a space, and that space is part of the stored name; trimming it
     * would make values already saved unreadable.
     */
    private static final String LANGUAGE_DOWNLOADED_ONCE = " language_downloaded_once";
    private static final String KB_OPEN_COUNT_AFTER_LANGUAGE_DOWNLOADED_ONCE = "kb_open_count_after_language_downloaded_once";
    private static final String IS_LAYOUT_SELECTED_FROM_KB_ONCE = "is_layout_selected_from_kb_once";
    private static final String KB_OPEN_COUNT_AFTER_LAYOUT_SWITCHER_PROMPT_SHOWN = "kb_open_count_after_layout_switcher_shown";
    /**
     * These three key strings also begin with a space that is part of the stored name, so the
     * literals must stay exactly as written.
     */
    private static final String LANGUAGE_UPDATED = " language_updated";
    private static final String IS_LAYOUT_SWITCHER_LABEL_MODE = " is_keyboard_switcher_label_mode";
    private static final String IS_LONG_PRESS_ON_LANGUAGE_LEVEL = " is_long_press_on_language_label";

    /**
     * Static, yet assigned in the private constructor, so they are set only after the first
     * getInstance call; because every setter shares this one editor, any apply() persists all
     * staged changes together.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    private static LanguagePrefs mInstance;

    private LanguagePrefs() {
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(
                BobbleApp.getInstance(),
                PREF_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static synchronized LanguagePrefs getInstance() {
        if (mInstance == null) {
            mInstance = new LanguagePrefs();
        }
        return mInstance;
    }

    /**
     * Persists everything staged in the shared editor asynchronously; getters see the new values
     * in memory as soon as it returns, even if the disk write is still running.
     */
    public void apply() {
        if (mEditor != null) {
            Logger.logDebug(TAG, "LanguagePrefs apply");
            mEditor.apply();
        }
    }

    /**
     * Staged only: getIsAgnosticKeywordToEmojiLoadSuccessful keeps returning the old value, false
     * by default, until apply() runs.
     */
    public void setIsAgnosticKeywordToEmojiLoadSuccessful(boolean isAgnostickeywordToEmojiLoadSuccessfull) {
        mEditor.putBoolean(AGNOSTIC_KEYWORD_TO_EMOJI_LOAD_SUCCESSFUL, isAgnostickeywordToEmojiLoadSuccessfull);
    }

    public boolean getIsAgnosticKeywordToEmojiLoadSuccessful() {
        return mSharedPreferences.getBoolean(AGNOSTIC_KEYWORD_TO_EMOJI_LOAD_SUCCESSFUL, false);
    }

    public boolean isLanguageSelectedFromKB() {
        return mSharedPreferences.getBoolean(IS_LANGUAGE_SELECTED_FROM_KB, false);
    }

    public void setKeyboardLanguageSwitcherMode(String isInBuiltLanguageSwitcher) {
        mEditor.putString(KEYBOARD_LANGUAGE_SWITCHER, isInBuiltLanguageSwitcher);
    }

    public void setLayoutSwitcherUsed(boolean isLangaugeSwitcherUsed) {
        mEditor.putBoolean(LAYOUT_SWITCHER_USED, isLangaugeSwitcherUsed);
    }

    public boolean isLayoutSwitcherUsed() {
        return mSharedPreferences.getBoolean(LAYOUT_SWITCHER_USED, false);
    }

    public boolean isLayoutSwitcherLabelMode() {
        return mSharedPreferences.getBoolean(IS_LAYOUT_SWITCHER_LABEL_MODE, false);
    }

    public void setLayoutSwitcherLabelMode(boolean isKeyboardModeLabel) {
        mEditor.putBoolean(IS_LAYOUT_SWITCHER_LABEL_MODE, isKeyboardModeLabel);
    }

    public boolean isLongPressOnLanguageLabel() {
        return mSharedPreferences.getBoolean(IS_LONG_PRESS_ON_LANGUAGE_LEVEL, false);
    }

    public void setLongPressOnLanguageLabel(boolean isLongPressOnLanguageLabel) {
        mEditor.putBoolean(IS_LONG_PRESS_ON_LANGUAGE_LEVEL, isLongPressOnLanguageLabel);
    }

    public String getKeyboardLanguageSwitcherMode() {
        // When nothing is stored, the mode reads as "inkeyboard_language_switcher".
        return mSharedPreferences.getString(KEYBOARD_LANGUAGE_SWITCHER, "inkeyboard_language_switcher");
    }

    public void setLanguageSelectedFromKB(boolean languageSelectedFromKB) {
        mEditor.putBoolean(IS_LANGUAGE_SELECTED_FROM_KB, languageSelectedFromKB);
    }

    public void setUserPreferredLayoutId(long userPrefferedLayoutId) {
        mEditor.putLong(USER_PREFFERED_LAYOUT_ID, userPrefferedLayoutId);
    }

    public long getUserPreferredLayoutId() {
        // Returns -1 when no preferred layout id was ever stored.
        return mSharedPreferences.getLong(USER_PREFFERED_LAYOUT_ID, -1);
    }

    public void setIsLanguageApiUpdateDoneOnce(boolean isLanguageApiDoneOnce) {
        // Applies at once, and in doing so also persists anything other setters have staged in the
        // shared editor.
        mEditor.putBoolean(IS_LANGUAGE_API_UPDATE_DONE_ONCE, isLanguageApiDoneOnce).apply();
    }

    public boolean getIsLanguageApiUpdateDoneOnce() {
        return mSharedPreferences.getBoolean(IS_LANGUAGE_API_UPDATE_DONE_ONCE, false);
    }

    public Set<String> getAutoDownloadLayouts() {
        // Returns null, not an empty set, when the key was never written; callers must handle
        // both.
        return mSharedPreferences.getStringSet(AUTO_DOWNLOAD_LAYOUTS, null);
    }

    /**
     * Applies immediately, so any values staged earlier by other setters are persisted along with
     * this set.
     */
    public void setAutoDownloadLayouts(Set<String> layouts) {
        mEditor.putStringSet(AUTO_DOWNLOAD_LAYOUTS, layouts);
        mEditor.apply();
    }

    public Set<String> getDeletedAutoDownloadLayouts() {
        return mSharedPreferences.getStringSet(DELETED_AUTO_DOWNLOAD_LAYOUTS, null);
    }

    public void setDeletedAutoDownloadLayouts(Set<String> layouts) {
        mEditor.putStringSet(DELETED_AUTO_DOWNLOAD_LAYOUTS, layouts);
        mEditor.apply();
    }

    public Long getAutoDownloadLanguage() {
        // -1 doubles as the not-set marker, so storing -1 through setAutoDownloadLanguage reads
        // back as null, just like a key never written.
        long temp = mSharedPreferences.getLong(AUTO_DOWNLOAD_LANGUAGE, -1);
        return temp == -1 ? null : temp;
    }

    public void setAutoDownloadLanguage(long id) {
        mEditor.putLong(AUTO_DOWNLOAD_LANGUAGE, id);
        mEditor.apply();
    }

    public boolean canResetAIModelUrl() {
        // Defaults to true, so a reset is permitted until something stores false and applies it.
        return mSharedPreferences.getBoolean(CAN_RESET_AI_MODEL_URL, true);
    }

    public void setCanResetAIModelUrl(boolean canResetAIModelUrl) {
        mEditor.putBoolean(CAN_RESET_AI_MODEL_URL, canResetAIModelUrl);
    }

    public long getApiRequestTimeout() {
        // Returns 5 when no timeout was stored; no unit is applied or converted here.
        return mSharedPreferences.getLong(API_REQUEST_TIMEOUT, 5);
    }

    public void setApiRequestTimeout(long apiRequestTimeout) {
        mEditor.putLong(API_REQUEST_TIMEOUT, apiRequestTimeout).apply();
    }

    public void setAgnosticKeywordToEmojiMappingUrl(String agnosticKeywordToEmojiMappingUrl) {
        mEditor.putString(AGNOSTIC_KEYWORD_TO_EMOJI_MAPPING_URL, agnosticKeywordToEmojiMappingUrl);
    }

    public String getAgnosticKeywordToEmojiMappingUrl() {
        return mSharedPreferences.getString(AGNOSTIC_KEYWORD_TO_EMOJI_MAPPING_URL, "");
    }

    /**
     * The merged-Latin version and file id accessors lock on the singleton instance, but the lock
     * does not cover the other setters, which stage into the same editor.
     */
    public synchronized void setMergedLatinDictVersion(int version) {
        mEditor.putInt(MERGED_LATIN_DICT_VERSION, version);
    }

    public synchronized int getMergedLatinDictVersion() {
        // Returns 0 before any merged dictionary version has been stored.
        return mSharedPreferences.getInt(MERGED_LATIN_DICT_VERSION, 0);
    }

    public synchronized void setMergedLatinFileId(String fileId) {
        mEditor.putString(MERGED_LATIN_TYPING_FILE_IDS, fileId);
    }

    public synchronized String getMergedLatinFileId() {
        return mSharedPreferences.getString(MERGED_LATIN_TYPING_FILE_IDS, "");
    }

    /**
     * Reads CURRENT_LANGUAGE_ID_COUNT, the same key as getCurrentLanguageIDCount, so this pair and
     * the IDCount pair read and overwrite one shared value.
     */
    public int getSelectedLanguageID() {
        return mSharedPreferences.getInt(CURRENT_LANGUAGE_ID_COUNT, 0);
    }

    public void setSelectedLanguageID(int selectedLanguageID) {
        mEditor.putInt(CURRENT_LANGUAGE_ID_COUNT, selectedLanguageID);
    }

    /**
     * Uses its own Gson that writes null fields explicitly and leaves characters such as < and =
     * unescaped; the value is staged until apply(), and getEnabledLayouts reads it back with the
     * app's shared Gson.
     */
    public void setEnabledLayouts(List<LayoutsModel> layouts) {
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        String gsonString = gson.toJson(layouts, new TypeToken<List<LayoutsModel>>() {
        }.getType());
        mEditor.putString(ENABLED_LAYOUTS, gsonString);
    }

    /**
     * get JSon value for user selected or saved keyboard languages
     */
    private String enabledLayouts() {
        return mSharedPreferences.getString(ENABLED_LAYOUTS, "");
    }

    /**
     * Returns a parsed list, or null when nothing is stored (Gson maps the empty default string to
     * null), or an empty list when parsing throws, because the initial ArrayList survives only on
     * the exception path.
     */
    public List<LayoutsModel> getEnabledLayouts() {
        List<LayoutsModel> enabledLayoutList = new ArrayList<>();
        try {
            enabledLayoutList = BobbleApp.getInstance().getGson().fromJson(
                    enabledLayouts(),
                    new TypeToken<List<LayoutsModel>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabledLayoutList;
    }

    @Deprecated
    public void setOnboardingKeyboardLanguageLayouts(List<Long> onboardingLayouts) {
        // Serialises the ids with the app's Gson, so a list of 3 and 7 is stored as "[3,7]";
        // staged until apply().
        mEditor.putString(ONBOARDING_ENABLED_LAYOUTS, BobbleApp.getInstance().getGson().toJson(onboardingLayouts));
    }

    @Deprecated
    private String onboardingKeyboardLanguageLayouts() {
        return mSharedPreferences.getString(ONBOARDING_ENABLED_LAYOUTS, "");
    }

    public boolean isEnableWordMergingFix() {
        // Defaults to true, so the word-merging fix is on until false is stored.
        return mSharedPreferences.getBoolean(ENABLE_WORD_MERGING_FIX, true);
    }

    public void setEnableWordMergingFix(boolean isEnableWordMergingFix) {
        mEditor.putBoolean(ENABLE_WORD_MERGING_FIX, isEnableWordMergingFix).apply();
    }

    /**
     * Without a stored value the fallback is the list's toString, "[wfst_transliteration,
     * mapping_transliteration]", which Gson's lenient reader parses as two unquoted strings,
     * giving wfst_transliteration first and mapping_transliteration second.
     */
    public List<String> getDefaultTransliterationAlgoPreferenceOrder() {

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        String wfst_transliteration = "wfst_transliteration";
        String mapping_transliteration = "mapping_transliteration";
        List<String> languageList = Arrays.asList(wfst_transliteration, mapping_transliteration);
        String mappingOrder = languageList.toString(); //giving preference order
        String mappingJson = mSharedPreferences.getString(DEFAULT_TRANSLITERATION_ALGO_ORDER, mappingOrder);

        return gson.fromJson(mappingJson, listType);
    }

    /**
     * Writes proper quoted JSON through a fresh Gson; the new order is staged until apply().
     */
    public void setDefaultTransliterationAlgoPreferenceOrder(List<String> order ) {

        Gson gson = new Gson();
        mEditor.putString(DEFAULT_TRANSLITERATION_ALGO_ORDER, gson.toJson(order));

    }

    public int getTransliterationSuggestCount() {
        // Returns 2 when no suggestion count was stored.
        return mSharedPreferences.getInt(TRANSLITERATION_SUGGEST_COUNT, 2);
    }

    public void setTransliterationSuggestCount(int count) {
        mEditor.putInt(TRANSLITERATION_SUGGEST_COUNT, count).apply();
    }

    public boolean getShouldSanitisePersonalisedDict() {
        return mSharedPreferences.getBoolean(SHOULD_SANITISE_PERSONALISED_DICT, false);
    }

    public void setShouldSanitisePersonalisedDict(boolean shouldSanitisePersonalisedDict) {
        mEditor.putBoolean(SHOULD_SANITISE_PERSONALISED_DICT, shouldSanitisePersonalisedDict);
    }

    /**
     * Returns 1 when unset, while the unigram threshold defaults to 3.
     */
    public int getBigramPersonalisedFrequencyThreshold() {
        return mSharedPreferences.getInt(BIGRAM_PERSONALISED_FREQUENCY_THRESHOLD, 1);
    }

    /**
     * The tag is appended with no separator: tag "en" reads key
     * "bigram_personalised_dict_max_freqen", so each language keeps its own value, 1 when unset.
     */
    public int getBigramPersonalisedDictMaxFreq(String languageTag) {
        return mSharedPreferences.getInt(BIGRAM_PERSONALISED_DICT_MAX_FREQ + languageTag, 1);
    }

    public void setBigramPersonalisedDictMaxFreq(String languageTag, int maxDictSize) {
        mEditor.putInt(BIGRAM_PERSONALISED_DICT_MAX_FREQ + languageTag, maxDictSize);
    }

    public int getUnigramPersonalisedFrequencyThreshold() {
        return mSharedPreferences.getInt(UNIGRAM_PERSONALISED_FREQUENCY_THRESHOLD, 3);
    }

    public void setUnigramPersonalisedFrequencyThreshold(int failureThreshold) {
        mEditor.putInt(UNIGRAM_PERSONALISED_FREQUENCY_THRESHOLD, failureThreshold);
    }

    /**
     * Same key scheme as the bigram value: base name plus the tag with no separator, defaulting to
     * 1 for any tag never written.
     */
    public int getUnigramPersonalisedDictMaxFreq(String languageTag) {
        return mSharedPreferences.getInt(UNIGRAM_PERSONALISED_DICT_MAX_FREQ + languageTag, 1);
    }

    public void setUnigramPersonalisedDictMaxFreq(String languageTag, int maxDictSize) {
        mEditor.putInt(UNIGRAM_PERSONALISED_DICT_MAX_FREQ + languageTag, maxDictSize);
    }

    public void setLanguageSeeded(boolean isLanguageSeeded) {
        mEditor.putBoolean(IS_LANGUAGE_SEEDED, isLanguageSeeded);
    }

    public boolean isLanguageSeeded() {
        return mSharedPreferences.getBoolean(IS_LANGUAGE_SEEDED, false);
    }

    public void setIsNotAutoCorrectPrefDirty(boolean isDirty) {
        mEditor.putBoolean(IS_NOT_AUTO_CORRECT_PREF_DIRTY, isDirty);
    }

    public void setIsEmojiMappingUpdated(long emojiCode, boolean isDirty) {
        // The key adds an underscore and the code, so emoji code 42 uses
        // "is_emoji_mapping_updated_42"; staged until apply().
        mEditor.putBoolean(IS_EMOJI_MAPPING_UPDATED + "_" + emojiCode, isDirty);
    }

    public boolean getIsEmojiMappingUpdated(long emojiCode) {
        // Defaults to true, so an emoji code that was never written counts as updated.
        return mSharedPreferences.getBoolean(IS_EMOJI_MAPPING_UPDATED + "_" + emojiCode, true);
    }

    public void setKbOpenCountAfterLanguageDownloadedOnce(int count) {
        mEditor.putInt(KB_OPEN_COUNT_AFTER_LANGUAGE_DOWNLOADED_ONCE, count);
    }

    public int getKbOpenCountAfterLanguageDownloadedOnce() {
        return mSharedPreferences.getInt(KB_OPEN_COUNT_AFTER_LANGUAGE_DOWNLOADED_ONCE, 0);
    }

    public void setLayoutSelectedFromKBOnce(int count) {
        mEditor.putInt(IS_LAYOUT_SELECTED_FROM_KB_ONCE, count);
    }

    /**
     * Holds an int rather than a boolean and returns 0 until a value is stored and applied.
     */
    public int getLayoutSelectedFromKBOnce() {
        return mSharedPreferences.getInt(IS_LAYOUT_SELECTED_FROM_KB_ONCE, 0);
    }

    public void setKbOpenCountAfterLayoutSwitcherPromptShown(int count) {
        mEditor.putInt(KB_OPEN_COUNT_AFTER_LAYOUT_SWITCHER_PROMPT_SHOWN, count);
    }

    public int getKbOpenCountAfterLayoutSwitcherPromptShown() {
        return mSharedPreferences.getInt(KB_OPEN_COUNT_AFTER_LAYOUT_SWITCHER_PROMPT_SHOWN, 0);
    }

    public void setBaseLanguageLayoutId(int baseLanguageCode) {
        // Applies at once; getBaseLanguageLayoutId returns -1 until a value has been stored.
        mEditor.putInt(BASE_LANGUAGE_CODE, baseLanguageCode).apply();
    }

    public int getBaseLanguageLayoutId() {
        return mSharedPreferences.getInt(BASE_LANGUAGE_CODE, -1);
    }

    public void setLanguageUpdated(boolean isLanguageUpdated) {
        mEditor.putBoolean(LANGUAGE_UPDATED, isLanguageUpdated);
    }

    public boolean isLanguageUpdated() {
        return mSharedPreferences.getBoolean(LANGUAGE_UPDATED, false);
    }

    public void setLanguageDownloadedOnce(int i) {
        mEditor.putInt(LANGUAGE_DOWNLOADED_ONCE, i);
    }

    /**
     * Returns the stored int, 0 when never set, not a boolean despite the method name.
     */
    public int isLanguageDownloadedOnce() {
        return mSharedPreferences.getInt(LANGUAGE_DOWNLOADED_ONCE, 0);

    }

    public void setCurrentActiveLayoutPosition(int position) {
        mEditor.putInt(CURRENT_ACTIVE_LAYOUT_POSITION, position);
    }

    public int getCurrentActiveLayoutPosition() {
        // Returns 0 when no position was stored.
        return mSharedPreferences.getInt(CURRENT_ACTIVE_LAYOUT_POSITION, 0);

    }

    /**
     * Shares CURRENT_LANGUAGE_ID_COUNT with getSelectedLanguageID, so a write through either
     * setter changes what both getters return after apply().
     */
    public int getCurrentLanguageIDCount() {
        return mSharedPreferences.getInt(CURRENT_LANGUAGE_ID_COUNT, 0);
    }

    public void setCurrentLanguageIDCount(int languageIDCount) {
        mEditor.putInt(CURRENT_LANGUAGE_ID_COUNT, languageIDCount);
    }

}
