/*
 * Holds smart compose prompt bookkeeping and the server-supplied settings in a private preference
 * file behind a double-checked singleton. The bookkeeping covers the prompt count, the last prompt
 * session and time, and whether the feature was used. Settings are serialized to a JSON string on
 * write and parsed back with Gson on every read. A built-in JSON document is used until a server
 * response is saved. As elsewhere, setters only stage values on a shared editor until apply() is
 * called.
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.SmartComposeSettings;

public class SmartComposePref {

    private static final String SMART_COMPOSE_PROMPT_COUNT = "smart_compose_prompt_count";
    private static final String LAST_SMART_COMPOSE_PROMPT_SESSTION = "last_smart_compose_prompt_session";
    private static final String LAST_SMART_COMPOSE_PROMPT_TIME = "last_smart_compose_prompt_time";
    private static final String PREF_NAME = "smart_compose_pref";
    private static final String SMART_COMPOSE_SERVER_RESPONSE = "smart_compose_server_response";

    private static final String SMART_COMPOSE_USED = "smartComposeUsed";
    /**
     * volatile so the unsynchronized first null check in getInstance() never sees a half-built
     * instance.
     */
    private static volatile SmartComposePref mInstance = null;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    private SmartComposePref() {

        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking: once the instance exists, callers return without taking the class
     * lock.
     */
    public static SmartComposePref getInstance() {
        if (mInstance == null) {
            synchronized (SmartComposePref.class) {
                if (mInstance == null) {
                    mInstance = new SmartComposePref();
                }
            }
        }

        return mInstance;
    }

    public void apply() {
        if (mEditor != null) {
            mEditor.apply();
        }
    }

    public int getPromptCount() {
        return mSharedPreferences.getInt(SMART_COMPOSE_PROMPT_COUNT, 0);
    }

    /**
     * Parses the saved JSON, or the built-in default when none is saved, into a
     * SmartComposeSettings. Any parse failure is printed and replaced with a new
     * SmartComposeSettings instead of propagating. A new Gson is built on each call, so every read
     * parses the string afresh.
     */
    public SmartComposeSettings getSmartComposeSettings() {
        // Built-in settings: the feature itself starts disabled, while suggestion bar and text
        // field settings are enabled. The text field settings carry one package entry with colors
        // and offsets, plus tutorial prompt limits and text.
        String defaultString = "{\"enable\":false,\"suggestionBarSettings\":{\"enable\":true},\"textFieldSettings\":{\"enable\":true,\"packages\":[{\"color\":{\"dark\":\"#ffffffaa\",\"light\":\"#000000aa\"},\"leftOffset\":48,\"names\":[\"com.whatsapp\"],\"rightOffset\":65}],\"tutorialPromptSettings\":{\"consecutiveSessionsMaxRetries\":1,\"durationThresholdMs\":1000,\"maxRetries\":1,\"suggestedTextRetryThreshold\":10,\"text\":{\"en\":\"Tap on suggestion to select\"}}}}";
        try {
            String smartComposeSettings = mSharedPreferences.getString(SMART_COMPOSE_SERVER_RESPONSE, defaultString);
            Gson gson = new Gson();
            return gson.fromJson(smartComposeSettings, new TypeToken<SmartComposeSettings>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            return new SmartComposeSettings();
        }
    }

    public boolean isSmartComposeUsed() {
        return mSharedPreferences.getBoolean(SMART_COMPOSE_USED, false);
    }

    public int lastSmartComposeShownSession() {
        return mSharedPreferences.getInt(LAST_SMART_COMPOSE_PROMPT_SESSTION, 0);
    }

    /**
     * Returns a boxed Long; 0 means no prompt time has been saved.
     */
    public Long lastSmartComposeShownTimeInMs() {
        return mSharedPreferences.getLong(LAST_SMART_COMPOSE_PROMPT_TIME, 0L);
    }

    public void setIsSmartComposeUsed(boolean value) {
        mEditor.putBoolean(SMART_COMPOSE_USED, value);
    }

    public void setLastSmartComposeShownSession(int value) {
        mEditor.putInt(LAST_SMART_COMPOSE_PROMPT_SESSTION, value);
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException.
     */
    public void setLastSmartComposeShownTimeInMs(Long value) {
        mEditor.putLong(LAST_SMART_COMPOSE_PROMPT_TIME, value);
    }

    public void setPromptCount(int value) {
        mEditor.putInt(SMART_COMPOSE_PROMPT_COUNT, value);
    }

    /**
     * Serializes with the app-wide Gson. Once apply() has run, this string is what
     * getSmartComposeSettings parses.
     */
    public void setSmartComposeSettings(SmartComposeSettings settings) {
        mEditor.putString(SMART_COMPOSE_SERVER_RESPONSE, BobbleApp.getInstance().getGson().toJson(settings));
    }

    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
}
