/*
 * Holds the keyboard's feature-prompt and contextual-nudge settings in one private
 * SharedPreferences file, through a lazily created singleton. Setters stage values on one shared
 * Editor, and getters read from SharedPreferences, so most writes stay invisible to getters and
 * unsaved until apply() runs. Two setters for the animated nudge icon apply at once, and that also
 * flushes whatever other edits are pending on the shared Editor. Maps of prompt rules and prompt
 * texts are kept as JSON strings and turned back into maps with Gson on each read.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.keyboardPrompts.models.LocalPromptRules;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FeaturePromptPref {

    /**
     * Volatile so a thread that skips the lock in getInstance() sees a fully built instance rather
     * than a half-initialised one.
     */
    private static volatile FeaturePromptPref mInstance;

    /**
     * Name of the preferences file; changing it makes every stored value below read back as its
     * default.
     */
    private static final String PREF_NAME = "feature_prompt_pref";

    /**
     * Static but set only by the constructor, which runs once, so every caller reads the same
     * preferences file.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor shared by all callers: edits from different setters pile up in it until some call
     * applies them together.
     */
    private static SharedPreferences.Editor mEditor;
    /**
     * Stored key strings are matched exactly, spelling included, so a key string changed here
     * orphans the value saved under the old one.
     */
    private static final String KEYBOARD_PROMPT_SHOWN_SESSION = "prmopt_shown_session";
    private static final String KEYBOARD_AUTO_OPEN_SD_ENABLED = "auto_open_sd_enabled";
    private static final String KEYBOARD_DEFAULT_AUTO_OPEN_SD_ENABLED = "default_auto_open_sd_enabled";
    private static final String KEYBOARD_PROMPT_LIST_EMPTY = "keyboard_prompt_list_empty";
    private static final String KEYBOARD_PROMPT_RULES = "prmopt_rules";
    private static final String KEYBOARD_LAST_SHOWN_PROMPT_SHOWN_SESSION = "last_shown_prmopt_shown_session";
    /**
     * Stores a plain string set by setAutoOpenSuggestionDrawerSettingName; read back as "" when
     * never set.
     */
    private static final String KEYBOARD_AUTO_OPEN_SD_DETAIL = "auto_open_suggestion_drawer_setting_details";
    /**
     * Holds JSON for a map from a string to a map of integer to integer; see
     * getRulesForContextualPrompts.
     */
    private final static String RULES_FOR_CONTEXTUAL_PROMPTS = "rules_for_contextual_prompt";


    /**
     * Each of these five keys holds the last visited prompt id for one feature, read back as -1
     * when unset.
     */
    private static final String FONT_FEATURE_PROMPT = "font_feature_prompt";
    private static final String THEME_FEATURE_PROMPT = "theme_feature_prompt";
    private static final String SCOREBAR_FEATURE_PROMPT = "scorebar_feature_prompt";
    private static final String GIF_FEATURE_PROMPT = "gif_feature_prompt";
    private static final String STICKER_FEATURE_PROMPT = "sticker_feature_prompt";

    private static final String TAG = "FeaturePromptPref";
    private static final String CONTEXTUAL_NUDGE_DARK_THEME_ICON_IMAGE_URL = "contextual_nudge_dark_theme_icon_image_url";
    private static final String CONTEXTUAL_NUDGE_LIGHT_THEME_ICON_IMAGE_URL = "contextual_nudge_light_theme_icon_image_url";
    private static final String SHOW_ANIMATED_CONTEXTUAL_NUDGE_ICON_ON_TOP_BAR = "show_animated_contextual_nudge_icon_on_top_bar";
    private static final String CONTEXTUAL_PROMPT_SESSION_COUNT = "contextual_prompt_session_count";
    private static final String CONTEXTUAL_PROMPT_NUDGE_ANIMATED_ICON_SHOWN_COUNT = "contextual_prompt_nudge_animated_icon_shown_count";
    private static final String CONTEXTUAL_NUDGE_MAX_COUNT = "contextual_nudge_max_count";
    private static final String CONTEXTUAL_NUDGE_DAILY_MAX_COUNT = "contextual_nudge_daily_max_count";
    private static final String CONTEXTUAL_NUDGE_START_TIME = "contextual_nudge_start_time";
    private static final String CONTEXTUAL_NUDGE_END_TIME = "contextual_nudge_end_time";
    private static final String CONTEXTUAL_NUDGE_REPEAT_SESSION_COUNT = "contextual_nudge_repeat_session_count";
    private static final String CONTEXTUAL_NUDGE_LAST_SHOWN_DATE = "contextual_nudge_last_shown_date";
    private static final String CONTEXTUAL_NUDGE_TOTAL_SHOWN = "contextual_nudge_total_shown";
    /**
     * The mixed case belongs to the stored key; keys are case-sensitive, so it must stay as
     * written to keep existing values.
     */
    private static final String CONTEXTUAL_NUDGE_LAST_SHOWN_SESSION = "contextual_nudge_lAST_shown_session";


    private final static String MEME_CHAT_PROMPT_TEXT = "meme_chat_prompt_text";
    private final static String TEXTUAL_CONTENT_PROMPT_TEXT = "TEXTUAL_CONTENT_PROMPT_TEXT";
    private static final String ENABLE_TEXTUAL_CONTENT_PROMPT = "ENABLE_TEXTUAL_CONTENT_PROMPT";
    private static final String ENABLE_EXCLUSIVE_DEALS_PROMPTS = "ENABLE_EXCLUSIVE_DEALS_PROMPTS";
    private static final String MEME_CHAT_PROMPT_MAX_COUNT = "meme_chat_prompt_max_count";
    private static final String TEXTUAL_CONTENT_PROMPT_MAX_COUNT = "TEXTUAL_CONTENT_PROMPT_MAX_COUNT";
    private static final String DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID = "DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID";
    /**
     * Key used by the exclusive-deals category id; its string differs from the textual-content
     * prompt key above, so the two ids are stored apart.
     */
    private static final String DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID = "DEFAULT_TEXTUAL_CATEGORY_ID";
    private static final String TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT = "TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT";
    private static final String EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT = "EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT";
    private static final String TEXTUAL_CONTENT_REPEAT_KB_SESSION_COUNT = "TEXTUAL_CONTENT_REPEAT_KB_SESSION_COUNT";
    private static final String EXCLUSIVE_DEALS_REPEAT_KB_SESSION_COUNT = "EXCLUSIVE_DEALS_REPEAT_KB_SESSION_COUNT";
    private final static String MEME_CHAT_PROMPT_ENABLE = "meme_chat_prompt_enable";
    private final static String EXCLUSIVE_DEALS_PROMPT_TEXT = "EXCLUSIVE_DEALS_PROMPT_TEXT";
    private final static String EXCLUSIVE_DEALS_PROMPT_MAX_COUNT = "EXCLUSIVE_DEALS_PROMPT_MAX_COUNT";

    /**
     * Lint warns when edit() is not followed by commit or apply; here the Editor is kept open on
     * purpose and flushed later through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private FeaturePromptPref() {
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked creation inside a method that is also synchronized, so only one instance is
     * ever built, even with concurrent first calls.
     */
    public static synchronized FeaturePromptPref getInstance() {
        if (null == mInstance) {
            synchronized (FeaturePromptPref.class) {
                if (null == mInstance) {
                    mInstance = new FeaturePromptPref();
                }
            }
        }
        return mInstance;
    }

    /**
     * Writes every edit staged by the setters since the last apply, asynchronously; without this
     * call those values are neither saved nor seen by the getters.
     */
    public void apply() {
        if (null != mEditor) {
            Logger.logDebug(TAG, "UIPrefs apply");
            mEditor.apply();
        }
    }

    /**
     * The boxed Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public void setVisitedFontPromptId(Long lPromptId) {
        mEditor.putLong(FONT_FEATURE_PROMPT, lPromptId);
    }

    public long getVisitedFontPromptId() {
        // -1 means no font prompt id has been recorded.
        return mSharedPreferences.getLong(FONT_FEATURE_PROMPT, -1);
    }

    public void setVisitedThemePromptId(Long lPromptId) {
        mEditor.putLong(THEME_FEATURE_PROMPT, lPromptId);
    }

    public long getVisitedThemePromptId() {
        return mSharedPreferences.getLong(THEME_FEATURE_PROMPT, -1);
    }

    public void setVisitedScorebarPromptId(Long lPromptId) {
        mEditor.putLong(SCOREBAR_FEATURE_PROMPT, lPromptId);
    }

    public long getVisitedScorebarPromptId() {
        return mSharedPreferences.getLong(SCOREBAR_FEATURE_PROMPT, -1);
    }

    /**
     * Takes a primitive long, unlike the font, theme and scorebar setters, so null cannot reach
     * putLong here.
     */
    public void setVisitedGifPromptId(long lPromptId) {
        mEditor.putLong(GIF_FEATURE_PROMPT, lPromptId);
    }

    public long getVisitedGifPromptId() {
        return mSharedPreferences.getLong(GIF_FEATURE_PROMPT, -1);
    }


    public void setVisitedStickerPromptId(long lPromptId) {
        mEditor.putLong(STICKER_FEATURE_PROMPT, lPromptId);
    }

    public long getVisitedStickerPromptId() {
        return mSharedPreferences.getLong(STICKER_FEATURE_PROMPT, -1);
    }

    public void setAutoOpenSuggestionDrawerSettingName(String value) {
        mEditor.putString(KEYBOARD_AUTO_OPEN_SD_DETAIL, value);
    }

    public String getAutoOpenSuggestionDrawerSettingName() {
        // Returns "" rather than null when the name was never stored.
        return mSharedPreferences.getString(KEYBOARD_AUTO_OPEN_SD_DETAIL, "");
    }

    public void setContextualNudgeLightThemeIconImageUrl(String value) {
        mEditor.putString(CONTEXTUAL_NUDGE_LIGHT_THEME_ICON_IMAGE_URL, value);
    }

    public void setContextualNudgeDarkThemeIconImageUrl(String value) {
        mEditor.putString(CONTEXTUAL_NUDGE_DARK_THEME_ICON_IMAGE_URL, value);
    }

    public String getContextualNudgeLightThemeIconImageUrl() {
        // Null when no URL was stored; callers must handle a missing icon URL.
        return mSharedPreferences.getString(CONTEXTUAL_NUDGE_LIGHT_THEME_ICON_IMAGE_URL, null);
    }

    public String getContextualNudgeDarkThemeIconImageUrl() {
        return mSharedPreferences.getString(CONTEXTUAL_NUDGE_DARK_THEME_ICON_IMAGE_URL, null);
    }

    /**
     * Only staged; the count is saved once apply() is called.
     */
    public void setKeyboardContextualIconShownSessionCount(int value) {
        mEditor.putInt(CONTEXTUAL_PROMPT_SESSION_COUNT, value);
    }

    public int getKeyboardContextualIconShownSessionCount() {
        // 0 when unset, so a fresh install starts with no sessions counted.
        return mSharedPreferences.getInt(CONTEXTUAL_PROMPT_SESSION_COUNT, 0);
    }

    public void setShowAnimatedContextualNudgeTopIcon(boolean value) {
        // Applies at once, which also saves any other edits already staged on the shared Editor.
        mEditor.putBoolean(SHOW_ANIMATED_CONTEXTUAL_NUDGE_ICON_ON_TOP_BAR, value).apply();
    }

    public boolean shouldShowAnimatedContextualNudgeTopIcon() {
        return mSharedPreferences.getBoolean(SHOW_ANIMATED_CONTEXTUAL_NUDGE_ICON_ON_TOP_BAR, false);
    }

    public void setContextualNudgeAnimatedIconShownCount(int value) {
        // Also applies immediately; like setShowAnimatedContextualNudgeTopIcon, this flushes all
        // pending staged edits.
        mEditor.putInt(CONTEXTUAL_PROMPT_NUDGE_ANIMATED_ICON_SHOWN_COUNT, value).apply();
    }

    public int getContextualNudgeAnimatedIconShownCount() {
        return mSharedPreferences.getInt(CONTEXTUAL_PROMPT_NUDGE_ANIMATED_ICON_SHOWN_COUNT, 0);
    }

    public int getContextualNudgeMaxCount() {
        // Reads 0 when the limit was never set.
        return mSharedPreferences.getInt(CONTEXTUAL_NUDGE_MAX_COUNT, 0);
    }

    public void setContextualNudgeMaxCount(int value) {
        mEditor.putInt(CONTEXTUAL_NUDGE_MAX_COUNT, value);
    }

    public int getContextualNudgeDailyMaxCount() {
        return mSharedPreferences.getInt(CONTEXTUAL_NUDGE_DAILY_MAX_COUNT, 0);
    }

    public void setContextualNudgeDailyMaxCount(int value) {
        mEditor.putInt(CONTEXTUAL_NUDGE_DAILY_MAX_COUNT, value);
    }

    public String getContextualNudgeStartTime() {
        // Start and end times are kept as raw strings; null when unset, and no format is checked
        // here.
        return mSharedPreferences.getString(CONTEXTUAL_NUDGE_START_TIME, null);
    }

    public String getContextualNudgeEndTime() {
        return mSharedPreferences.getString(CONTEXTUAL_NUDGE_END_TIME, null);
    }

    public void setContextualNudgeStartTime(String value) {
        mEditor.putString(CONTEXTUAL_NUDGE_START_TIME, value);
    }

    public void setContextualNudgeEndTime(String value) {
        mEditor.putString(CONTEXTUAL_NUDGE_END_TIME, value);
    }

    public int getContextualNudgeRepeatSessionCount() {
        // 0 when never set.
        return mSharedPreferences.getInt(CONTEXTUAL_NUDGE_REPEAT_SESSION_COUNT, 0);
    }

    public void setContextualNudgeRepeatSessionCount(int value) {
        mEditor.putInt(CONTEXTUAL_NUDGE_REPEAT_SESSION_COUNT, value);
    }

    public void setLastShownPromptDate(String value) {
        mEditor.putString(CONTEXTUAL_NUDGE_LAST_SHOWN_DATE, value);
    }

    public String getLastShownPromptDate() {
        // When no date is stored this returns today's date string, so a never-shown nudge reads as
        // if it was last shown today.
        return mSharedPreferences.getString(CONTEXTUAL_NUDGE_LAST_SHOWN_DATE, AppHelper.getTodayDateString());
    }

    public void setTotalNumberOfDailySessionCount(int value) {
        // Staged only; combine with apply() to save the daily total.
        mEditor.putInt(CONTEXTUAL_NUDGE_TOTAL_SHOWN, value);
    }

    public int getTotalNumberOfDailySessionCount() {
        return mSharedPreferences.getInt(CONTEXTUAL_NUDGE_TOTAL_SHOWN, 0);
    }

    public void setLastShownContextualPromptSession(int value) {
        // Session value saved when the contextual nudge was last shown; 0 when unset.
        mEditor.putInt(CONTEXTUAL_NUDGE_LAST_SHOWN_SESSION, value);
    }

    public int getLastShownContextualPromptSession() {
        return mSharedPreferences.getInt(CONTEXTUAL_NUDGE_LAST_SHOWN_SESSION, 0);
    }

    public void setAutoOpenSDEnabledDefault(boolean value) {
        // Default and current auto-open flags live under separate keys, so setting one leaves the
        // other unchanged.
        mEditor.putBoolean(KEYBOARD_DEFAULT_AUTO_OPEN_SD_ENABLED, value);
    }

    public void setAutoOpenSDEnabled(boolean value) {
        mEditor.putBoolean(KEYBOARD_AUTO_OPEN_SD_ENABLED, value);
    }

    public Boolean getAutoOpenSDDefault() {
        // Returns a boxed Boolean built from a primitive read, so it is never null; true when
        // unset.
        return mSharedPreferences.getBoolean(KEYBOARD_DEFAULT_AUTO_OPEN_SD_ENABLED, true);
    }

    public Boolean getAutoOpenSDEnabled() {
        // Also true when unset, so auto-open counts as enabled until something stores false.
        return mSharedPreferences.getBoolean(KEYBOARD_AUTO_OPEN_SD_ENABLED, true);
    }

    public int getLastKeyboardPromptShownSession() {
        // Separate from getKeyboardPromptShownSession: that value is under its own key, and both
        // read 0 when unset.
        return mSharedPreferences.getInt(KEYBOARD_LAST_SHOWN_PROMPT_SHOWN_SESSION, 0);
    }

    public void setLastKeyboardPromptShownSession(int value) {
        mEditor.putInt(KEYBOARD_LAST_SHOWN_PROMPT_SHOWN_SESSION, value);
    }

    public void setKeyboardPromptShownSession(int value) {
        mEditor.putInt(KEYBOARD_PROMPT_SHOWN_SESSION, value);
    }

    public int getKeyboardPromptShownSession() {
        return mSharedPreferences.getInt(KEYBOARD_PROMPT_SHOWN_SESSION, 0);
    }

    public void setPromptListEmpty(boolean value) {
        mEditor.putBoolean(KEYBOARD_PROMPT_LIST_EMPTY, value);
    }

    public boolean isPromptList() {
        // Returns the stored "list empty" flag, which defaults to true before anything is stored.
        return mSharedPreferences.getBoolean(KEYBOARD_PROMPT_LIST_EMPTY, true);
    }

    public void setPromptRules(HashMap<Integer, LocalPromptRules> promptRules) {
        // Serialises the whole map to JSON with the app's shared Gson; the string is written only
        // after apply().
        mEditor.putString(KEYBOARD_PROMPT_RULES, BobbleApp.getInstance().getGson().toJson(promptRules));
    }

    public HashMap<Integer, LocalPromptRules> getPromptRules() {
        // A fresh Gson parses the rules back, not the app instance used in setPromptRules.
        Gson gson = new Gson();
        // Default is "", and Gson returns null for empty input, so this method returns null when
        // no rules were stored.
        String json = mSharedPreferences.getString(KEYBOARD_PROMPT_RULES, "");
        Type type = new TypeToken<HashMap<Integer, LocalPromptRules>>() {
        }.getType();
        // The TypeToken keeps the Integer key and LocalPromptRules value types, so entries come
        // back typed rather than as generic maps.
        return gson.fromJson(json, type);
    }

    public void setRulesForContextualPrompts(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> val) {
        // Stores the nested map as JSON; nested map contents are kept under the same key.
        mEditor.putString(RULES_FOR_CONTEXTUAL_PROMPTS, BobbleApp.getInstance().getGson().toJson(val));
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> getRulesForContextualPrompts() {
        Gson gson = new Gson();
        // Default "{}" parses to an empty map, so unlike getPromptRules this returns an empty map
        // rather than null when unset.
        String json = mSharedPreferences.getString(RULES_FOR_CONTEXTUAL_PROMPTS, "{}");
        Type type = new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Expects a JSON object of string keys to string values; the text is stored unchecked and
     * parsed only on read.
     */
    public void setMemeChatPromptText(String text) {
        mEditor.putString(MEME_CHAT_PROMPT_TEXT, text);
    }

    public HashMap<String, String> getMemeChatPromptText() {
        String memeChats = mSharedPreferences.getString(MEME_CHAT_PROMPT_TEXT, null);

        // Never-set text yields a new empty map rather than null.
        if (memeChats == null) {
            return new HashMap<>();
        }

        Type type = new TypeToken<HashMap<String, String>>() { }.getType();
        // Malformed stored JSON makes Gson throw JsonSyntaxException here instead of returning an
        // empty map.
        return BobbleApp.getInstance().getGson().fromJson(memeChats, type);
    }

    public void setEnableTextualContentPrompt(boolean value) {
        mEditor.putBoolean(ENABLE_TEXTUAL_CONTENT_PROMPT, value);
    }

    public boolean getEnableTextualContentPrompt() {
        // Both prompt kinds are off by default until enabled.
        return mSharedPreferences.getBoolean(ENABLE_TEXTUAL_CONTENT_PROMPT, false);
    }

    public void setEnableExclusiveDealsPrompts(boolean value) {
        mEditor.putBoolean(ENABLE_EXCLUSIVE_DEALS_PROMPTS, value);
    }

    public boolean getEnableExclusiveDealsPrompts() {
        return mSharedPreferences.getBoolean(ENABLE_EXCLUSIVE_DEALS_PROMPTS, false);
    }

    public int getTextualContentPromptMaxCount() {
        // Max counts for textual, deals and meme-chat prompts default to 3 when unset.
        return mSharedPreferences.getInt(TEXTUAL_CONTENT_PROMPT_MAX_COUNT, 3);
    }

    public int getExclusiveDealsPromptMaxCount() {
        return mSharedPreferences.getInt(EXCLUSIVE_DEALS_PROMPT_MAX_COUNT, 3);
    }

    public void setTextualContentPromptMaxCount(int value) {
        mEditor.putInt(TEXTUAL_CONTENT_PROMPT_MAX_COUNT, value);
    }

    public void setExclusiveDealsPromptMaxCount(int value) {
        mEditor.putInt(EXCLUSIVE_DEALS_PROMPT_MAX_COUNT, value);
    }

    public void setDefaultTextualContentPromptCategoryId(int value) {
        mEditor.putInt(DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID, value);
    }

    public void setExclusiveDealsDefaultContentCategoryId(int value) {
        mEditor.putInt(DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID, value);
    }

    public int getDefaultTextualContentPromptCategoryId() {
        // Category ids read 0 when unset.
        return mSharedPreferences.getInt(DEFAULT_TEXTUAL_CONTENT_PROMPT_CATEGORY_ID, 0);
    }

    public int getExclusiveDealsDefaultContentCategoryId() {
        return mSharedPreferences.getInt(DEFAULT_TEXTUAL_CONTENT_CATEGORY_ID, 0);
    }

    public void setTextualContentPromptMinSessionCount(int value) {
        mEditor.putInt(TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT, value);
    }

    public void setExclusiveDealsPromptMinSessionCount(int value) {
        mEditor.putInt(EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT, value);
    }

    public int getTextualContentPromptMinSessionCount() {
        // -1 when unset, which can be told apart from a stored 0.
        return mSharedPreferences.getInt(TEXTUAL_CONTENT_PROMPT_MIN_SESSION_COUNT, -1);
    }

    public int getExclusiveDealsPromptMinSessionCount() {
        return mSharedPreferences.getInt(EXCLUSIVE_DEALS_PROMPT_MIN_SESSION_COUNT, -1);
    }

    public void setTextualContentRepeatKbSessionCount(int value) {
        mEditor.putInt(TEXTUAL_CONTENT_REPEAT_KB_SESSION_COUNT, value);
    }

    public void setExclusiveDealsRepeatKbSessionCount(int value) {
        mEditor.putInt(EXCLUSIVE_DEALS_REPEAT_KB_SESSION_COUNT, value);
    }

    public int getTextualContentRepeatKbSessionCount() {
        // Repeat session counts also default to -1, unlike the contextual nudge repeat count,
        // which defaults to 0.
        return mSharedPreferences.getInt(TEXTUAL_CONTENT_REPEAT_KB_SESSION_COUNT, -1);
    }

    public int getExclusiveDealsRepeatKbSessionCount() {
        return mSharedPreferences.getInt(EXCLUSIVE_DEALS_REPEAT_KB_SESSION_COUNT, -1);
    }

    public boolean getMemeChatPromptEnable() {
        // Meme-chat prompt stays disabled until a true value is stored and applied.
        return mSharedPreferences.getBoolean(MEME_CHAT_PROMPT_ENABLE, false);
    }

    public void setMemeChatPromptEnable(boolean value) {
        mEditor.putBoolean(MEME_CHAT_PROMPT_ENABLE, value);
    }

    public int getMemeChatPromptMaxCount() {
        return mSharedPreferences.getInt(MEME_CHAT_PROMPT_MAX_COUNT, 3);
    }

    public void setMemeChatPromptMaxCount(int value) {
        mEditor.putInt(MEME_CHAT_PROMPT_MAX_COUNT, value);
    }

    public void setTextualContentPromptText(String text) {
        mEditor.putString(TEXTUAL_CONTENT_PROMPT_TEXT, text);
    }

    public HashMap<String, String> getTextualContentPromptText() {
        // Same parse pattern as getMemeChatPromptText: null gives an empty map, otherwise the JSON
        // object is read as string-to-string.
        String memeChats = mSharedPreferences.getString(TEXTUAL_CONTENT_PROMPT_TEXT, null);

        if (memeChats == null) {
            return new HashMap<>();
        }

        Type type = new TypeToken<HashMap<String, String>>() { }.getType();
        return BobbleApp.getInstance().getGson().fromJson(memeChats, type);
    }

    public void setExclusiveDealsPromptText(String text) {
        mEditor.putString(EXCLUSIVE_DEALS_PROMPT_TEXT, text);
    }

    public HashMap<String, String> getExclusiveDealsPromptText() {

        // Reads its own key; never-set text again yields an empty map.
        String memeChats = mSharedPreferences.getString(EXCLUSIVE_DEALS_PROMPT_TEXT, null);

        if (memeChats == null) {
            return new HashMap<>();
        }

        Type type = new TypeToken<HashMap<String, String>>() { }.getType();
        return BobbleApp.getInstance().getGson().fromJson(memeChats, type);
    }

    /**
     * Resets the animated nudge count to 0 and hides the top icon; each call applies at once, so
     * the reset is saved without a later apply().
     */
    public void resetAnimatedContextualNudge() {
        // Goes through getInstance(), which returns this same singleton, so the result is the same
        // as a direct call.
        FeaturePromptPref.getInstance().setContextualNudgeAnimatedIconShownCount(0);
        FeaturePromptPref.getInstance().setShowAnimatedContextualNudgeTopIcon(false);
    }
}
