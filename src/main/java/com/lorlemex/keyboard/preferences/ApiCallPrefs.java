/*
 * Records request intervals, last-call timestamps and a few limits for network calls in the
 * private "ai_api_call_prefs" file. One lazily created instance sets a static SharedPreferences
 * and a single editor. Every setter only stages a value on that editor, and nothing reaches the
 * getters until applyChanges runs; apply then updates the in-memory store at once and writes the
 * file in the background. Getters read straight from the stored file and fall back to fixed
 * defaults when a key was never written.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class ApiCallPrefs {
    /**
     * Static, yet assigned only in the private constructor; getInstance is synchronized so two
     * threads cannot both build an instance and overwrite these fields.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static ApiCallPrefs instance;

    private ApiCallPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_api_call_prefs", Context.MODE_PRIVATE);
        // The one editor lives as long as the instance, so edits staged by separate callers are
        // batched together and all go out on whichever applyChanges call comes next.
        editor = prefs.edit();
    }

    public static synchronized ApiCallPrefs getInstance() {
        if (instance == null) {
            instance = new ApiCallPrefs();
        }
        return instance;
    }

    public void setPersonalisedDictDecayMinThreshold(long val) {
        editor.putLong("personalised_dict_decay_min_threshold", val);
    }

    public void setDefaultStickerPacksApiRequestInterval(long val) {
        editor.putLong("default_sticker_packs_api_request_interval", val);
    }

    public void setInstalledAppsApiRequestInterval(long val) {
        editor.putLong("installed_apps_api_request_interval", val);
    }

    public void setRunningRegisterCall(boolean value) {
        // Persisted like any other value, so the flag keeps its last applied state across restarts
        // until a false value is applied.
        editor.putBoolean("is_running_register_call", value);
    }

    public void setKbRequestLanguageApiRequestInterval(long val) {
        editor.putLong("kb_request_language_api_request_interval", val);
    }

    public void setFontApiRequestInterval(long val) {
        editor.putLong("font_api_request_interval", val);
    }

    public void setKeyboardPromptCallTimestamp(long val) {
        editor.putLong("keyboard_prompt_call_timestamp", val);
    }

    public void setLastConfigCallTimestamp(long val) {
        editor.putLong("last_config_call_timestamp", val);
    }

    public void setLastContentIconsCallTimestamp(long val) {
        editor.putLong("last_content_icons_call_timestamp", val);
    }

    public void setLastFontCallTimestamp(long val) {
        editor.putLong("last_font_call_timestamp", val);
    }

    public void setLastGifPacksCallTimestamp(long val) {
        editor.putLong("last_gif_packs_call_timestamp", val);
    }

    public void setLastKeyboardPromptCallTimestamp(long val) {
        editor.putLong("last_keyboard_prompt_call_timestamp", val);
    }

    public void setLastConfigLanguageCallTimestamp(long val) {
        editor.putLong("last_config_language_call_timestamp", val);
    }

    public void setLastStickerPacksCallTimestamp(long val) {
        editor.putLong("last_sticker_packs_call_timestamp", val);
    }

    public void setLastVoiceToTextCall(long lastCallTime) {
        editor.putLong("last_voice_to_text_call", lastCallTime);
    }

    public void setLottieCallInterval(long callInterval) {
        editor.putLong("lottie_call_interval", callInterval);
    }

    public void setMiAdsRequestInterval(long val) {
        editor.putLong("mi_ads_request_interval", val);
    }


    /**
     * apply the changes so that they committed immeditaly
     */
    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("ApiCallPrefs", "ApiCallPrefs apply");
            editor.apply();
        }
    }

    public long getConfigApiRequestInterval() {
        // Interval getters fall back to 21600 when unset; a stored interval is whatever a setter
        // last applied, with no range check.
        return prefs.getLong("config_api_request_interval", 21600L);
    }

    public long getContentIconsApiRequestInterval() {
        return prefs.getLong("content_icons_api_request_interval", 21600L);
    }

    public int getOtfStickerMaxLength() {
        // The key literal must match the one in setOtfStickerMaxLength character for character, or
        // reads fall back to 49.
        return prefs.getInt("otf_stcker_max_length", 49);
    }

    public long getPersonalisedDictDecayMinThreshold() {
        return prefs.getLong("personalised_dict_decay_min_threshold", 41l);
    }

    public boolean isRunningRegisterCall() {
        return prefs.getBoolean("is_running_register_call", false);
    }

    public long getKbRequestLanguageApiRequestInterval() {
        return prefs.getLong("kb_request_language_api_request_interval", 21600L);
    }

    public long getFontApiRequestInterval() {
        return prefs.getLong("font_api_request_interval", 21600L);
    }

    public long getKeyboardPromptCallTimestamp() {
        // Unlike the last_* timestamp getters, which fall back to 0, this one falls back to 21600,
        // so a never-written value does not read as zero.
        return prefs.getLong("keyboard_prompt_call_timestamp", 21600L);
    }

    public long getLastConfigCallTimestamp() {
        // The last_* timestamp getters in this group all return 0 until a time has been applied
        // under their key.
        return prefs.getLong("last_config_call_timestamp", 0);
    }

    public long getLastContentIconsCallTimestamp() {
        return prefs.getLong("last_content_icons_call_timestamp", 0);
    }

    public long getLastFontCallTimestamp() {
        return prefs.getLong("last_font_call_timestamp", 0);
    }

    public long getLastGifPacksCallTimestamp() {
        return prefs.getLong("last_gif_packs_call_timestamp", 0);
    }

    public long getLastKeyboardPromptCallTimestamp() {
        return prefs.getLong("last_keyboard_prompt_call_timestamp", 0);
    }

    public long getLastConfigLanguageCallTimestamp() {
        return prefs.getLong("last_config_language_call_timestamp", 0);
    }

    public long getLastStickerPacksCallTimestamp() {
        return prefs.getLong("last_sticker_packs_call_timestamp", 0);
    }

    public long getLastVoiceToTextCall() {
        return prefs.getLong("last_voice_to_text_call", 0);
    }

    public Long getLottieCallInterval() {
        // Boxes the primitive read into a Long, so the result is never null even when the key is
        // absent.
        return prefs.getLong("lottie_call_interval", 21600L);
    }

    public long getVoiceToTextRequestInterval() {
        return prefs.getLong("voice_to_text_request_interval", 21600L);
    }

    public void setBobbleAdsApiTimeOut(Integer i) {
        // Unboxing the Integer throws NullPointerException on a null argument; the int is widened
        // and stored as a long.
        editor.putLong("bobble_ads_api_time_out", i.intValue());
    }

    public void setContentIconsApiRequestInterval(long val) {
        editor.putLong("content_icons_api_request_interval", val);
    }

    public void setDefaultMovieGifPacksApiRequestInterval(long val) {
        editor.putLong("default_movie_gif_packs_api_request_interval", val);
    }

    public void setDefaultGifPacksApiRequestInterval(long val) {
        editor.putLong("default_gif_packs_api_request_interval", val);
    }

    public void setContentTagMaxSize(int maxSize) {
        editor.putInt("content_tag_max_size", maxSize);
    }

    public void setOtfStickerMaxLength(int val) {
        editor.putInt("otf_stcker_max_length", val);
    }

    public void setLastUserConfigSyncTime(long value) {
        editor.putLong("last_user_config_sync_time", value);
    }
}
