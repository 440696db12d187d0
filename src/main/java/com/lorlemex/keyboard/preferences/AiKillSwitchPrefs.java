/*
 * Stores on/off switches for keyboard features in one private preferences file, reached through a
 * lazily created singleton. Each setter stages a boolean on a single shared Editor. Each getter
 * reads the applied file and falls back to a per-key default of true or false when the key was
 * never written. Most setters do not persist by themselves, so callers stage a batch of switches
 * and then call applyChanges once; a few setters apply immediately, which also commits anything
 * else already staged. Several getters are also gated by CrashReporter checks and return false
 * whenever those checks fail, whatever the stored value.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.Logger;

/**
 * The fields are static and assigned only by the private constructor, so getInstance must have run
 * before any instance method is used, and every caller shares the same preferences and editor.
 */
public class AiKillSwitchPrefs {
    /**
     * Name of the preferences file handed to the application object; changing it would leave every
     * switch already stored under the old name unread.
     */
    private static final String FILENAME = "ai_kill_switch_prefs";
    /**
     * Each key string below is the stored name of one switch; changing a string makes its getter
     * fall back to the default for users who already have a value under the old key.
     */
    private static final String ENABLE_AGNOSTIC_KEYWORD_SEARCH = "enable_agnostic_keyword_search";

    private static final String ENABLE_ACD_LOGGING = "enable_acd_logging";
    private static final String ENABLE_AI_MODEL_WORD_PREDICTION = "ENABLE_AI_MODEL_WORD_PREDICTION";
    private static final String ENABLE_AUTO_FILL_IME = "enable_auto_fill_ime";
    private static final String ENABLE_BIGRAM_TRANSLITERATION = "enable_bigram_transliteration";
    private static final String ENABLE_BIGMOGI_SUGGESTION_DRAWER = "ENABLE_BIGMOGI_SUGGESTION_DRAWER";
    private static final String ENABLE_BLIND_SUPPORT_TYPING = "enable_blind_support_typing";

    private static final String ENABLE_BOBBLE_ADS = "enable_bobble_ads ";
    private static final String ENABLE_CHARACTER_MAPPING_TRANSLITERATION = "enable_character_mapping_transliteration";
    private static final String ENABLE_CONTACT_SYNC = "enable_contact_sync";
    private static final String ENABLE_AD_LAYOUT_EMOJI_NUM_ROW = "ENABLE_AD_LAYOUT_EMOJI_NUM_ROW";
    private static final String ENABLE_CONTENT_SUGGESTION_DRAWER = "enable_content_suggestion_drawer";
    private static final String ENABLE_CONTENT_SUGGESTION_DRAWER_V3 = "enable_content_suggestion_drawer_v3";
    private static final String ENABLE_CONTENT_UPDATE_PROMPTS = "enable_content_update_prompts";
    private static final String ENABLE_CRASHLYTICS = "enable_crashlytics";
    private static final String ENABLE_CRICKET_SCORE_BAR_V1 = "enable_cricket_score_bar_v1";
    private static final String ENABLE_EMOJI_DICT_MAPPING = "enable_emoji_dict_mapping";
    private static final String ENABLE_EXPONENTIAL_BACKOFF_FRAMEWORK = "enable_exponential_backoff_framework";
    private static final String ENABLE_FONT_STICKER = "ENABLE_FONT_STICKER";
    private static final String ENABLE_FOOTBALL_SCORE_BAR_V1 = "enable_football_score_bar_v1";
    private static final String ENABLE_FOR_FIRST_ROW = "enable_for_first_row";

    public static final String ENABLE_FIREBASE_EVENT_LOGGING = "enable_firebase_event_logging";

    private static final String ENABLE_S2_HEAD = "ENABLE_s2_head";
    private static final String ENABLE_S2_PROMPT_HEAD = "ENABLE_s2_prompt_head";




    private static final String ENABLE_PROXIMITY_INFO_LOGGING = "enable_proximity_info_logging";
    private static final String ENABLE_SESSION_EVENT_LOGGING = "enable_session_event_logging";
    private static final String ENABLE_SHORT_URL_CREATION = "enable_short_url_creation";
    private static final String ENABLE_SMART_EMOJI = "ENABLE_SMART_EMOJI";
    private static final String ENABLE_SMART_SUGGESTION_LAYOUT = "ENABLE_SMART_SUGGESTION_LAYOUT";
    private static final String ENABLE_SMART_SUGGESTION_IN_INCOGNITO_MODE = "enable_smart_suggestion_in_incognito_mode";



    private static final String ENABLE_MEME_CHAT= "enable_meme_chat";
    private static final String ENABLE_MI_ADS= "enable_mi_ads";
    private static final String ENABLE_MI_MUSIC_BAR= "enable_mi_music_bar";
    private static final String ENABLE_MOVIE_GIF= "enable_movie_gif";
    private static final String ENABLE_INSTALLED_APPS_LOGGING= "enable_installed_apps_logging";
    private static final String ENABLE_KEYBOARD_PROMPT = "enable_keyboard_prompt";

    public static final String KEYBOARD_SESSION_EVENT = "keyboard_session_event";
    private static final String HIDE_OTF_TEXT_IN_EVENTS = "hide_otf_text_in_events";
    private static final String GOOGLE_SPEECH_RECOGNIZER_API = "google_speech_recognizer_api";
    private static final String ENABLE_IN_APP_UPDATE = "enable_in_app_update";
    private static final String ENABLE_ROOT_DETECTION_DIALOG = "enable_root_detection_dialog";

    private static final String ACTION_BAR_EMOJI_NUM_ROW_LAYOUT_STATIC = "ENABLE_STAIC_AD_LAYOUT_EMOJI_NUM_ROW";

    private static final String ENABLE_SOTD= "enable_sotd";
    private static final String WEBVIEW_DISMISSED_ON_CLICK_OTUSIDE = "webview_dismissed_on_click_outside";

    private static final String EMOJI_ROW_TO_BIGMOJI_ANIMATION_SETTING_KEY = "emoji_row_bigmoji_animation_settings";
    private static final String ENABLE_LOTTIE_ANIMATIONS = "enable_lottie_animations";

    private static final String ENABLE_LOTTIE_FOR_EMOJI_GRID = "enable_lottie_for_emoji_griD";

    private static final String ENABLE_LOTTIE_FOR_EMOJI_PANEL = "enable_lottie_for_emoji_panel";

    private static final String ENABLE_SWIPE = "enable_swipe";
    private static final String ENABLE_SWIPE_LOGGING = "enable_swipe_logging";

    private static final String ENABLE_TYPED_PROMPTS = "enable_typed_prompts";

    private static final String ENABLE_UNTYPED_PROMPTS = "enable_untyped_prompts";

    private static final String ENABLE_WFST_TRANSLITERATION = "ENABLE_WFST_TRANSLITERATION";

    private static final String ENABLE_FOR_BOTTOM_ROWS = "enable_for_bottom_rows";

    private static final String ENABLE_SENSOR_EVENT_LOGGING = "enable_sensorEvent_logging";
    private static final String ENABLE_EVENT_LOGGING = "enable_event_logging";

    private static AiKillSwitchPrefs instance;
    private static SharedPreferences preferences;
    /**
     * One Editor is reused for the life of the singleton, so edits from different setters pile up
     * in it until any apply call commits them all together.
     */
    private static SharedPreferences.Editor editor;

    private AiKillSwitchPrefs() {
        // Preferences and editor are obtained once here and reused by every later call instead of
        // being looked up per access.
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), FILENAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so that concurrent first calls cannot each build an instance and reassign the
     * shared static preferences and editor.
     */
    public static synchronized AiKillSwitchPrefs getInstance() {
        if (instance == null) {
            instance = new AiKillSwitchPrefs();
        }
        return instance;
    }

    /**
     * Commits every edit staged on the shared editor, from whichever setters made it, through
     * Editor.apply. That call updates the in-memory values at once and writes to disk in the
     * background, and getters see staged values only after it runs.
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("KillSwitchPref","KillSwitchPrefs apply");
            editor.apply();
        }
    }

    public boolean isContentSuggestionDrawerV3Enabled() {
        // Returns false when the key was never stored; a value staged by the matching setter is
        // not seen here until applyChanges has run.
        return preferences.getBoolean(ENABLE_CONTENT_SUGGESTION_DRAWER_V3, false);
    }

    public void setContentSuggestionDrawerV3Enabled(boolean enable) {
        // Only stages the value, so it is neither visible to getters nor persisted until
        // applyChanges is called.
        editor.putBoolean(ENABLE_CONTENT_SUGGESTION_DRAWER_V3, enable);
    }

    public boolean isAutoFillImeEnabled() {
        return preferences.getBoolean(ENABLE_AUTO_FILL_IME, false);
    }

    public void setAutoFillImeEnabled(boolean enable) {
        editor.putBoolean(ENABLE_AUTO_FILL_IME, enable);
    }

    public void setAiModelWordPredictionEnabled(boolean enable) {
        editor.putBoolean(ENABLE_AI_MODEL_WORD_PREDICTION, enable);
    }

    public boolean isAiModelWordPredictionEnabled() {
        // Defaults to true, so prediction stays on until a false value has been stored and
        // applied.
        return preferences.getBoolean(ENABLE_AI_MODEL_WORD_PREDICTION, true);
    }

    public void setSmartEmojiEnabled(boolean enabled) {
        // Applies right away, which also commits any other switches staged on the shared editor by
        // earlier setters that did not apply.
        editor.putBoolean(ENABLE_SMART_EMOJI, enabled);
        applyChanges();
    }

    public boolean isSmartEmojiEnabled() {
        return preferences.getBoolean(ENABLE_SMART_EMOJI, false);
    }

    public void setContentSuggestionDrawerEnabled(boolean enable) {
        editor.putBoolean(ENABLE_CONTENT_SUGGESTION_DRAWER, enable);
    }

    public boolean isContentSuggestionDrawerEnabled() {
        // Defaults to true, unlike the v3 drawer switch, which defaults to false, so the two can
        // read differently when neither has been stored.
        return preferences.getBoolean(ENABLE_CONTENT_SUGGESTION_DRAWER, true);
    }

    public void setBigmojiSuggestionDrawerEnabled(boolean enable) {
        editor.putBoolean(ENABLE_BIGMOGI_SUGGESTION_DRAWER, enable);
    }

    public boolean isBigmojiSuggestionDrawerEnabled() {
        return preferences.getBoolean(ENABLE_BIGMOGI_SUGGESTION_DRAWER, true);
    }

    public void setContentUpdatePromptsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_CONTENT_UPDATE_PROMPTS, enable);
    }

    public boolean isContentUpdatePromptsEnabled() {
        return preferences.getBoolean(ENABLE_CONTENT_UPDATE_PROMPTS, true);
    }

    public void setPromptEnabled(boolean enable) {
        // Writes the same key as setKeyboardPromptEnabled, so either setter controls what
        // isKeyboardPromptEnabled returns.
        editor.putBoolean(ENABLE_KEYBOARD_PROMPT, enable);
    }

    public boolean isKeyboardPromptEnabled() {
        return preferences.getBoolean(ENABLE_KEYBOARD_PROMPT, true);
    }

    public void setMemeChatEnabled(boolean enable) {
        editor.putBoolean(ENABLE_MEME_CHAT, enable);
    }

    public boolean isMemeChatEnabled() {
        // Stays off by default; only an applied true value turns it on.
        return preferences.getBoolean(ENABLE_MEME_CHAT, false);
    }

    public boolean isMiMusicBarEnabled() {
        return preferences.getBoolean(ENABLE_MI_MUSIC_BAR, false);
    }

    public void setMiMusicBarEnabled(boolean enable) {
        editor.putBoolean(ENABLE_MI_MUSIC_BAR, enable);
    }

    public void setMiAdsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_MI_ADS, enable);
    }

    public boolean isMiAdsEnabled() {
        // Defaults to true, whereas the music bar switch above defaults to false.
        return preferences.getBoolean(ENABLE_MI_ADS, true);
    }

    public void setBobbleAdsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_BOBBLE_ADS, enable);
    }

    public void setMovieGifEnabled(boolean enable) {
        editor.putBoolean(ENABLE_MOVIE_GIF, enable);
    }

    public boolean isMovieGifEnabled() {
        return preferences.getBoolean(ENABLE_MOVIE_GIF, false);
    }

    public void setInstalledAppsLoggingEnabled(boolean enable) {
        editor.putBoolean(ENABLE_INSTALLED_APPS_LOGGING, enable);
    }

    public void setEmojiRowBigmojiAnimationEnabled(boolean enabled) {
        editor.putBoolean(EMOJI_ROW_TO_BIGMOJI_ANIMATION_SETTING_KEY, enabled);
    }

    public boolean isEmojiRowBigmojiAnimationEnabled() {
        return preferences.getBoolean(EMOJI_ROW_TO_BIGMOJI_ANIMATION_SETTING_KEY, false);
    }
    public boolean isLottieAnimationsEnabled() {
        return preferences.getBoolean(ENABLE_LOTTIE_ANIMATIONS, true);
    }

    /**
     * Takes a boxed Boolean, so passing null throws a NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setLottieAnimationsEnabled(Boolean enable) {
        editor.putBoolean(ENABLE_LOTTIE_ANIMATIONS, enable);
    }

    public boolean isLottieForEmojiGridEnabled() {
        return preferences.getBoolean(ENABLE_LOTTIE_FOR_EMOJI_GRID, false);
    }

    public void setLottieForEmojiGridEnabled(Boolean enable) {
        editor.putBoolean(ENABLE_LOTTIE_FOR_EMOJI_GRID, enable);
    }

    public boolean isLottieForEmojiPanelEnabled() {
        return preferences.getBoolean(ENABLE_LOTTIE_FOR_EMOJI_PANEL, false);
    }

    public void setLottieForEmojiPanelEnabled(Boolean enable) {
        editor.putBoolean(ENABLE_LOTTIE_FOR_EMOJI_PANEL, enable);
    }

    public boolean isStaticAdLayoutEmojiNumRowEnabled() {
        return preferences.getBoolean(ACTION_BAR_EMOJI_NUM_ROW_LAYOUT_STATIC, false);
    }

    public void setStaticAdLayoutEmojiNumRowEnabled(boolean enable) {
        editor.putBoolean(ACTION_BAR_EMOJI_NUM_ROW_LAYOUT_STATIC, enable);
    }

    public boolean isAdLayoutEmojiNumRowEnabled() {
        // Returns false without reading the preference whenever
        // CrashReporter.isStickerFeatureEnabled() is false; otherwise it returns the stored value,
        // which defaults to true.
        return !CrashReporter.isStickerFeatureEnabled() ? false : preferences.getBoolean(ENABLE_AD_LAYOUT_EMOJI_NUM_ROW, true);
    }

    public void setAdLayoutEmojiNumRowEnabled(boolean enable) {
        editor.putBoolean(ENABLE_AD_LAYOUT_EMOJI_NUM_ROW, enable);
    }

    public boolean isSmartSuggestionLayoutEnabled() {
        return preferences.getBoolean(ENABLE_SMART_SUGGESTION_LAYOUT, false);
    }

    public void setSmartSuggestionLayoutEnabled(boolean enable) {
        // Persists immediately, committing any other staged switches along with this one.
        editor.putBoolean(ENABLE_SMART_SUGGESTION_LAYOUT, enable);
        applyChanges();
    }

    public void setSotdEnabled(boolean enable) {
        editor.putBoolean(ENABLE_SOTD, enable);
    }

    public boolean isSotdEnabled() {
        return preferences.getBoolean(ENABLE_SOTD, false);
    }

    public boolean isWebviewDismissedOnClickOutside() {
        return preferences.getBoolean(WEBVIEW_DISMISSED_ON_CLICK_OTUSIDE, false);
    }

    public void setWebviewDismissedOnClickOutside(boolean enable) {
        editor.putBoolean(WEBVIEW_DISMISSED_ON_CLICK_OTUSIDE, enable);
    }

    public boolean isRootDetectionDialogEnabled() {
        return preferences.getBoolean(ENABLE_ROOT_DETECTION_DIALOG, false);
    }

    public void setRootDetectionDialogEnabled(boolean enable) {
        // Calls apply on the editor directly rather than through applyChanges, so it commits all
        // staged edits but skips the debug log line.
        editor.putBoolean(ENABLE_ROOT_DETECTION_DIALOG, enable).apply();
    }

    public boolean isInAppUpdateEnabled() {
        return preferences.getBoolean(ENABLE_IN_APP_UPDATE, false);
    }

    public void setInAppUpdateEnabled(boolean enable) {
        // Persists immediately like the other self-applying setters.
        editor.putBoolean(ENABLE_IN_APP_UPDATE, enable);
        applyChanges();
    }

    public boolean isGoogleSpeechRecognizerApiEnabled() {
        // Defaults to true, so this path is on until a false value is applied.
        return preferences.getBoolean(GOOGLE_SPEECH_RECOGNIZER_API, true);
    }

    public void setGoogleSpeechRecognizerApiEnabled(boolean enable) {
        editor.putBoolean(GOOGLE_SPEECH_RECOGNIZER_API, enable);
    }

    public void setOtfTextHiddenInEvents(boolean doHide) {
        editor.putBoolean(HIDE_OTF_TEXT_IN_EVENTS, doHide);
    }

    public boolean isOtfTextHiddenInEvents() {
        return preferences.getBoolean(HIDE_OTF_TEXT_IN_EVENTS, false);
    }

    public boolean isKeyboardSessionEventEnabled() {
        return preferences.getBoolean(KEYBOARD_SESSION_EVENT, true);
    }

    public void setKeyboardSessionEventEnabled(boolean enable) {
        editor.putBoolean(KEYBOARD_SESSION_EVENT, enable);
    }

    public boolean isFontStickerEnabled() {
        // Even when the sticker check passes, the stored default is false, so the switch must have
        // been stored as true for this to return true.
        return !CrashReporter.isStickerFeatureEnabled() ? false : preferences.getBoolean(ENABLE_FONT_STICKER, false);
    }

    public void setFontStickerEnabled(boolean enable) {
        editor.putBoolean(ENABLE_FONT_STICKER, enable);
    }

    public void setEmojiDictMappingEnabled(boolean enable) {
        editor.putBoolean(ENABLE_EMOJI_DICT_MAPPING, enable);
    }

    public boolean isEmojiDictMappingEnabled() {
        // Defaults to true, so mapping stays on unless explicitly turned off and applied.
        return preferences.getBoolean(ENABLE_EMOJI_DICT_MAPPING, true);
    }

    public void setUntypedPromptsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_UNTYPED_PROMPTS, enable);
    }

    public boolean isUntypedPromptsEnabled() {
        return preferences.getBoolean(ENABLE_UNTYPED_PROMPTS, false);
    }

    public void setWfstTransliterationEnabled(boolean enable) {
        editor.putBoolean(ENABLE_WFST_TRANSLITERATION, enable);
    }

    public boolean isWfstTransliterationEnabled() {
        return preferences.getBoolean(ENABLE_WFST_TRANSLITERATION, true);
    }

    public void setBigramTransliterationEnabled(boolean enable) {
        editor.putBoolean(ENABLE_BIGRAM_TRANSLITERATION, enable);
    }

    /**
     * Returns a Boolean boxed from the primitive read, so the result is never null.
     */
    public Boolean isBigramTransliterationEnabled() {
        return preferences.getBoolean(ENABLE_BIGRAM_TRANSLITERATION, false);
    }

    public void setCharacterMappingTransliterationEnabled(boolean enable) {
        editor.putBoolean(ENABLE_CHARACTER_MAPPING_TRANSLITERATION, enable);
    }

    public void setTypedPromptsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_TYPED_PROMPTS, enable);
    }

    public boolean isTypedPromptsEnabled() {
        return preferences.getBoolean(ENABLE_TYPED_PROMPTS, false);
    }

    public void setContactSyncEnabled(boolean enable) {
        editor.putBoolean(ENABLE_CONTACT_SYNC, enable);
    }

    public boolean isContactSyncEnabled() {
        return preferences.getBoolean(ENABLE_CONTACT_SYNC, false);
    }

    public boolean isSmartSuggestionInIncognitoModeEnabled() {
        return preferences.getBoolean(ENABLE_SMART_SUGGESTION_IN_INCOGNITO_MODE, false);
    }

    public boolean isSwipeEnabled() {
        // Defaults to true, while the swipe logging switch also depends on the CrashReporter
        // checks.
        return preferences.getBoolean(ENABLE_SWIPE, true);
    }

    public void setSwipeEnabled(boolean enable) {
        editor.putBoolean(ENABLE_SWIPE, enable);
    }

    public void setSmartSuggestionInIncognitoModeEnabled(boolean enable) {
        editor.putBoolean(ENABLE_SMART_SUGGESTION_IN_INCOGNITO_MODE, enable);
    }

    public void setShortUrlCreationEnabled(boolean enable) {
        editor.putBoolean(ENABLE_SHORT_URL_CREATION, enable);
    }

    public boolean isShortUrlCreationEnabled() {
        return preferences.getBoolean(ENABLE_SHORT_URL_CREATION, false);
    }

    public void setSensorEventLoggingEnabled(Boolean isEnable) {
        // Boxed parameter: a null argument throws a NullPointerException on unboxing.
        editor.putBoolean(ENABLE_SENSOR_EVENT_LOGGING, isEnable);
    }

    public boolean isEventLoggingEnabled() {
        // Gated on the sticker feature check: false whenever that check fails, otherwise the
        // stored value, which defaults to true.
        return !CrashReporter.isStickerFeatureEnabled() ? false : preferences.getBoolean(ENABLE_EVENT_LOGGING, true);
    }

    public void setEventLoggingEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_EVENT_LOGGING, isEnable);
    }

    public Boolean isSessionEventLoggingEnabled() {
        return preferences.getBoolean(ENABLE_SESSION_EVENT_LOGGING, true);
    }

    public void setSessionEventLoggingEnabled(Boolean isEnable) {
        editor.putBoolean(ENABLE_SESSION_EVENT_LOGGING, isEnable);
    }

    public Boolean isFirebaseEventLoggingEnabled() {
        // Both branches yield a non-null value, so callers may unbox the result without a null
        // check.
        return !CrashReporter.isStickerFeatureEnabled() ? Boolean.valueOf(false) : preferences.getBoolean(ENABLE_FIREBASE_EVENT_LOGGING, true);
    }

    public void setFirebaseEventLoggingEnabled(Boolean isEnable) {
        editor.putBoolean(ENABLE_FIREBASE_EVENT_LOGGING, isEnable);
    }

    public void setAgnosticKeywordSearchEnabled(boolean isEnable){
        editor.putBoolean(ENABLE_AGNOSTIC_KEYWORD_SEARCH, isEnable);
    }

    public boolean isAgnosticKeywordSearchEnabled() {
        return preferences.getBoolean(ENABLE_AGNOSTIC_KEYWORD_SEARCH, false);
    }

    public boolean isProximityInfoLoggingEnabled() {
        // Early return keeps the stored switch from mattering while the sticker feature check
        // fails.
        if(!CrashReporter.isStickerFeatureEnabled()){
            return false;
        }
        return preferences.getBoolean(ENABLE_PROXIMITY_INFO_LOGGING, true);
    }

    public void setProximityInfoLoggingEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_PROXIMITY_INFO_LOGGING, isEnable);
    }

    public boolean isSwipeLoggingEnabled() {
        // Needs three conditions: the sticker check passes, the stored switch (default true) is
        // on, and CrashReporter.isPersonalizationEnabled() is true. The conditional operator binds
        // loosest, so the && applies only in the else branch. For example, with the sticker check
        // true, nothing stored and personalization false, the result is false.
        return !CrashReporter.isStickerFeatureEnabled() ? false : preferences.getBoolean(ENABLE_SWIPE_LOGGING, true) && CrashReporter.isPersonalizationEnabled();
    }

    public void setSwipeLoggingEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_SWIPE_LOGGING, isEnable);
    }

    public boolean isCrashlyticsEnabled() {
        return preferences.getBoolean(ENABLE_CRASHLYTICS, false);
    }

    public void setCrashlyticsEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_CRASHLYTICS, isEnable);
    }

    public void setBlindSupportTypingEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_BLIND_SUPPORT_TYPING, isEnable);
    }

    public Boolean isBlindSupportTypingEnabled() {
        return preferences.getBoolean(ENABLE_BLIND_SUPPORT_TYPING, false);
    }

    public boolean isAcdLoggingEnabled() {
        // Same three-way rule as swipe logging: sticker check, stored switch defaulting to true,
        // and the personalization check must all hold.
        return !CrashReporter.isStickerFeatureEnabled() ? false : preferences.getBoolean(ENABLE_ACD_LOGGING, true) && CrashReporter.isPersonalizationEnabled();
    }

    public void setAcdLoggingEnabled(boolean isEnable) {
        editor.putBoolean(ENABLE_ACD_LOGGING, isEnable);
    }

    public boolean isExponentialBackoffFrameworkEnabled() {
        return preferences.getBoolean(ENABLE_EXPONENTIAL_BACKOFF_FRAMEWORK, false);
    }

    public void setExponentialBackoffFrameworkEnabled(boolean enable) {
        editor.putBoolean(ENABLE_EXPONENTIAL_BACKOFF_FRAMEWORK, enable);
    }

    public void setS2HeadEnabled(boolean enable) {
        editor.putBoolean(ENABLE_S2_HEAD, enable);
    }

    public boolean isS2HeadEnabled() {
        // Defaults to true, so this is on until a false value has been applied.
        return preferences.getBoolean(ENABLE_S2_HEAD, true);
    }

    public void setS2PromptHeadEnabled(boolean enable) {
        editor.putBoolean(ENABLE_S2_PROMPT_HEAD, enable);
        // Commits immediately, unlike setS2HeadEnabled above, which only stages its value.
        applyChanges();
    }


    public boolean isCricketScoreBarEnabled() {
        return preferences.getBoolean(ENABLE_CRICKET_SCORE_BAR_V1, false);
    }

    public void setCricketScoreBarEnabled(boolean enable) {
        editor.putBoolean(ENABLE_CRICKET_SCORE_BAR_V1, enable);
    }

    public boolean isFootballScoreBarEnabled() {
        // Defaults to true, while the cricket bar above defaults to false.
        return preferences.getBoolean(ENABLE_FOOTBALL_SCORE_BAR_V1, true);
    }

    public void setFootballScoreBarEnabled(boolean enable) {
        editor.putBoolean(ENABLE_FOOTBALL_SCORE_BAR_V1, enable);
    }

    public boolean isForFirstRowEnabled() {
        return preferences.getBoolean(ENABLE_FOR_FIRST_ROW, true);
    }

    public void setForFirstRowEnabled(boolean enable) {
        editor.putBoolean(ENABLE_FOR_FIRST_ROW, enable);
    }

    public boolean isForBottomRowsEnabled() {
        return preferences.getBoolean(ENABLE_FOR_BOTTOM_ROWS, false);
    }

    public void setForBottomRowsEnabled(boolean enable) {
        editor.putBoolean(ENABLE_FOR_BOTTOM_ROWS, enable);
    }

    public boolean isCricketEnabled() {
        // Alias that reads the same key as isCricketScoreBarEnabled, so both always agree.
        return isCricketScoreBarEnabled();
    }

    public boolean isFootballEnabled() {
        return isFootballScoreBarEnabled();
    }

    public boolean isMusicBarEnabled() {
        // Both music aliases delegate to isMiMusicBarEnabled and share its false default.
        return isMiMusicBarEnabled();
    }

    public boolean isMiMusicEnabled() {
        return isMiMusicBarEnabled();
    }

    public boolean isEmojiBarEnabled() {
        // Delegates to isSmartEmojiEnabled, so it follows that key and its false default.
        return isSmartEmojiEnabled();
    }

    public void setKeyboardPromptEnabled(Boolean value) {
        // Boxed parameter, so null throws a NullPointerException; it writes the same key as
        // setPromptEnabled.
        editor.putBoolean(ENABLE_KEYBOARD_PROMPT, value);
    }
}
