/*
 * Keeps the music bar feature's settings, counters and remote texts in one private preference
 * file, opened once by a lazily built singleton. Getters read straight from the saved file, each
 * with its own fallback default. Setters only stage values on one shared editor. Staged values
 * reach storage, and become visible to the getters, only after apply() or clear() runs, so a
 * caller that sets several values should finish with a single apply().
 */
package com.lorlemex.keyboard.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class MiMusicPrefs {
    private static final String TAG = MiMusicPrefs.class.getSimpleName();

    private static final String PREF_NAME = "mi_music_prefs";
    /**
     * The stored key strings, not the constant names, are what persist on the device. Several
     * strings differ from their constant names, and changing any string leaves values saved under
     * the old string unreachable.
     */
    private static final String CAN_SHOW_MUSIC_SETTING_ENABLE_PROMPT = "can_show_music_app_redirection_count";
    private static final String DISMISS_TEXT_EN = "dismiss_text_en";
    private static final String ENABLE_SETTING_TUTORIAL_PROMPT_INTERVAL = "enable_setting_tutorial_prompt_interval";
    private static final String ENABLE_SETTING_TUTORIAL_PROMPT_TEXT_EN = "enable_setting_tutorial_prompt_text_en";
    private static final String IS_MUSIC_BAR_ENABLE = "is_mi_music_bar_enable";
    private static final String IS_MUSIC_PLAYING = "is_mi_music_playing";
    private static final String IS_MUSIC_CANCEL_TUTORIAL_SHOWN = "is_mi_music_cancel_tutorial_shown";
    private static final String MINIMUM_INITIAL_SESSION_DURATION = "minimum_intial_session_duration";
    private static final String MI_MUSIC_ICON_ON_TOPBAR = "mi_music_icon_on_topbar";
    private static final String MI_MUSIC_PROMPT_VIEWED_COUNT = "mi_music_prompt_viewed_count";
    private static final String MUSIC_APP_MINIMUM_SUPPORT_VERSION = "music_minimum_support_version";
    private static final String MUSIC_APP_MINIMUM_SUPPORT_VERSION_CODE = "music_minimum_support_version_code";
    private static final String MUSIC_BAR_DEFAULT_SETTING = "music_bar_enable_default_setting";
    private static final String LINGER_TIMER = "linger_timer";
    private static final String MUSIC_APP_PACKAGE_NAME = "music_app_package_name";
    private static final String MUSIC_APP_REDIRECTION_COUNT = "music_app_redirection_count";
    private static final String MUSIC_PROMPT_ENABLE = "music_prompt_enable";
    private static final String MUSIC_PROMPT_MAX_COUNT = "music_prompt_max_count";
    private static final String MUSIC_PROMPT_TEXT_EN = "music_prompt_text_en";
    private static final String SETTING_REDIRECT_TEXT_EN = "setting_redirect_text_en";
    private static final String SHOW_ON_HIDE_FREQUENCY = "show_on_hide_frequency";
    private static final String SHOW_ON_HIDE_MINIMUM_CONCECUTIVE_SESSIONS = "show_on_hide_minimum_consecutive_sessions";
    private static final String DEFAULT_STATE = "default_state";
    private static final String PAUSE_STATE_MAX_TIME = "pasue_state_max_time";
    private static final String PAUSE_STATE_MAX_SESSION = "pasue_state_max_consecutive_sessions";
    private static final String MUSIC_PAUSE_SEESSION_COUNT = "music_pause_session_count";

    /**
     * Static and filled by the private constructor, so every caller of the single instance shares
     * this file handle and editor. Because every setter writes into the one editor, an apply()
     * from any caller also saves edits staged by other callers.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    /**
     * volatile so the unsynchronized outer null check in getInstance() sees a fully built
     * instance.
     */
    private static volatile MiMusicPrefs mInstance = null;

    @SuppressLint("CommitPrefEdits")
    private MiMusicPrefs() {

        // Opened in private mode through the app's own preference helper, so only this app can
        // read the file.
        mSharedPreferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused for the singleton's whole lifetime. The lint
        // suppression covers this edit() call, whose changes are written later by apply() or
        // clear().
        mEditor = mSharedPreferences.edit();
    }

    /**
     * The first call builds the instance. The method-level lock already serializes callers, and
     * the inner null check still keeps a second construction out.
     */
    public static synchronized MiMusicPrefs getInstance() {
        if (mInstance == null) {
            synchronized (MiMusicPrefs.class) {
                if (mInstance == null) {
                    mInstance = new MiMusicPrefs();
                }
            }
        }
        return mInstance;
    }

    /**
     * Writes every value staged on the shared editor asynchronously: the in-memory preferences
     * update at once and the disk write follows later.
     */
    public void apply() {
        if (mEditor != null) {
            Logger.logDebug(TAG, "CloudSyncPrefs apply");
            mEditor.apply();
        }
    }

    public boolean canShowMusicSettingEnablePrompt() {
        return mSharedPreferences.getBoolean(CAN_SHOW_MUSIC_SETTING_ENABLE_PROMPT, false);
    }

    /**
     * Wipes every key in this file and commits synchronously, blocking the calling thread until
     * the write finishes. Under Editor semantics the clear runs before any puts staged on the same
     * editor, so values set earlier but not yet applied survive it.
     */
    public void clear() {
        if (mEditor != null) {
            mEditor.clear();
            mEditor.commit();
        }
    }

    public String getDismissTextEn() {
        return mSharedPreferences.getString(DISMISS_TEXT_EN, "Swipe left to dismiss");
    }

    /**
     * Returns the set stored by setEnableSettingTutorialPromptIntervals, or a new empty set when
     * none is saved.
     */
    public Set<String> getEnableSettingTutorialPromptIntervals() {
        return mSharedPreferences.getStringSet(ENABLE_SETTING_TUTORIAL_PROMPT_INTERVAL, new HashSet<String>());
    }

    /**
     * Converts each stored interval string to an Integer; for example {"3","10"} gives {3,10},
     * while "3" and "03" both parse to 3 and collapse into one element. An empty stored set gives
     * an empty result. Any entry that is not a plain decimal int makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    public Set<Integer> getEnableSettingTutorialPromptSessions() {
        Set<String> tutorialPromptIntervalSet = getEnableSettingTutorialPromptIntervals();
        Set<Integer> sessions = new HashSet<>(tutorialPromptIntervalSet.size());
        for (String interval : tutorialPromptIntervalSet) {
            sessions.add(Integer.parseInt(interval));
        }

        return sessions;
    }

    public String getEnableSettingTutorialPromptTextEn() {
        return mSharedPreferences.getString(ENABLE_SETTING_TUTORIAL_PROMPT_TEXT_EN, "Enjoy music with Music Bar");
    }

    public long getLingerTimer() {
        return mSharedPreferences.getLong(LINGER_TIMER, 5);
    }

    public long getMiMusicPromptViewedCount() {
        return mSharedPreferences.getLong(MI_MUSIC_PROMPT_VIEWED_COUNT, 0);
    }

    public long getMinimumInitialSessionDuration() {
        return mSharedPreferences.getLong(MINIMUM_INITIAL_SESSION_DURATION, 60);
    }

    public String getMusicAppMinimumSupportVersion() {
        return mSharedPreferences.getString(MUSIC_APP_MINIMUM_SUPPORT_VERSION, "6.6.18i");
    }

    public long getMusicAppMinimumSupportVersionCode() {
        return mSharedPreferences.getLong(MUSIC_APP_MINIMUM_SUPPORT_VERSION_CODE, 890);
    }

    public String getMusicAppPackageName() {
        return mSharedPreferences.getString(MUSIC_APP_PACKAGE_NAME, "com.miui.player");
    }

    public int getMusicAppRedirectionCount() {
        return mSharedPreferences.getInt(MUSIC_APP_REDIRECTION_COUNT, 0);
    }

    public boolean getMusicBarDefaultSetting() {
        return mSharedPreferences.getBoolean(MUSIC_BAR_DEFAULT_SETTING, true);
    }

    public long getMusicPauseSeessionCount() {
        return mSharedPreferences.getLong(MUSIC_PAUSE_SEESSION_COUNT, 0);
    }

    public boolean getMusicPromptEnable() {
        return mSharedPreferences.getBoolean(MUSIC_PROMPT_ENABLE, true);
    }

    public int getMusicPromptMaxCount() {
        return mSharedPreferences.getInt(MUSIC_PROMPT_MAX_COUNT, 0);
    }

    public String getMusicPromptTextEn() {
        return mSharedPreferences.getString(MUSIC_PROMPT_TEXT_EN, "You can control the sound bar from the settings panel");
    }

    public int getPauseMaxSession() {
        return mSharedPreferences.getInt(PAUSE_STATE_MAX_SESSION, 3);
    }

    public long getPauseStateMaxTime() {
        return mSharedPreferences.getLong(PAUSE_STATE_MAX_TIME, 300);
    }

    public String getSettingRedirectTextEn() {
        return mSharedPreferences.getString(SETTING_REDIRECT_TEXT_EN, "You can control the soundbar from the settings panel");
    }

    public long getShowOnHideFrequency() {
        return mSharedPreferences.getLong(SHOW_ON_HIDE_FREQUENCY, 2);
    }

    public long getShowOnHideMinimumConcecutiveSessions() {
        return mSharedPreferences.getLong(SHOW_ON_HIDE_MINIMUM_CONCECUTIVE_SESSIONS, 3);
    }

    /**
     * Falls back to getMusicBarDefaultSetting(), which itself falls back to true. With neither key
     * saved the bar reads enabled, with only the default saved as false it reads disabled, and a
     * value saved via setMIMusicBarEnabled overrides both.
     */
    public boolean isMIMusicBarEnabled() {
        return mSharedPreferences.getBoolean(IS_MUSIC_BAR_ENABLE, getMusicBarDefaultSetting());
    }

    public boolean isMediaCancelTutorialShown() {
        return mSharedPreferences.getBoolean(IS_MUSIC_CANCEL_TUTORIAL_SHOWN, false);
    }

    public boolean isMediaPlaying() {
        return mSharedPreferences.getBoolean(IS_MUSIC_PLAYING, false);
    }

    public boolean isMiMusicIconOnTopbar() {
        return mSharedPreferences.getBoolean(MI_MUSIC_ICON_ON_TOPBAR, true);
    }

    /**
     * Like every setter here, this only stages the value; getters keep returning the old value
     * until apply() or clear() commits the editor.
     */
    public void setCanShowMusicSettingEnablePrompt(boolean value) {
        mEditor.putBoolean(CAN_SHOW_MUSIC_SETTING_ENABLE_PROMPT, value);
    }

    public void setDismissTextEn(String value) {
        mEditor.putString(DISMISS_TEXT_EN, value);
    }

    /**
     * Stores the strings as given. getEnableSettingTutorialPromptSessions later parses each one as
     * an int, so only decimal integer strings belong in this set.
     */
    public void setEnableSettingTutorialPromptIntervals(Set<String> value) {
        mEditor.putStringSet(ENABLE_SETTING_TUTORIAL_PROMPT_INTERVAL, value);
    }

    public void setEnableSettingTutorialPromptTextEn(String value) {
        mEditor.putString(ENABLE_SETTING_TUTORIAL_PROMPT_TEXT_EN, value);
    }

    public void setLingerTimer(long value) {
        mEditor.putLong(LINGER_TIMER, value);
    }

    /**
     * Once an explicit value is saved here, isMIMusicBarEnabled no longer consults the default
     * setting.
     */
    public void setMIMusicBarEnabled(boolean value) {
        mEditor.putBoolean(IS_MUSIC_BAR_ENABLE, value);
    }

    public void setMediaCancelTutorialShown(boolean value) {
        mEditor.putBoolean(IS_MUSIC_CANCEL_TUTORIAL_SHOWN, value);
    }

    public void setMediaPlaying(boolean value) {
        mEditor.putBoolean(IS_MUSIC_PLAYING, value);
    }

    public void setMiMusicIconOnTopbar(boolean value) {
        mEditor.putBoolean(MI_MUSIC_ICON_ON_TOPBAR, value);
    }

    public void setMiMusicPromptViewedCount(long value) {
        mEditor.putLong(MI_MUSIC_PROMPT_VIEWED_COUNT, value);
    }

    public void setMinimumInitialSessionDuration(long value) {
        mEditor.putLong(MINIMUM_INITIAL_SESSION_DURATION, value);
    }

    public void setMusicAppMinimumSupportVersion(String value) {
        mEditor.putString(MUSIC_APP_MINIMUM_SUPPORT_VERSION, value);
    }

    public void setMusicAppMinimumSupportVersionCode(long value) {
        mEditor.putLong(MUSIC_APP_MINIMUM_SUPPORT_VERSION_CODE, value);
    }

    public void setMusicAppPackageName(String value) {
        mEditor.putString(MUSIC_APP_PACKAGE_NAME, value);
    }

    public void setMusicAppRedirectionCount(int value) {
        mEditor.putInt(MUSIC_APP_REDIRECTION_COUNT, value);
    }

    /**
     * Affects isMIMusicBarEnabled only while no explicit enable value has been saved.
     */
    public void setMusicBarDefaultSetting(boolean value) {
        mEditor.putBoolean(MUSIC_BAR_DEFAULT_SETTING, value);
    }

    public void setMusicPauseSeessionCount(long value) {
        mEditor.putLong(MUSIC_PAUSE_SEESSION_COUNT, value);
    }

    public void setMusicPromptEnable(boolean value) {
        mEditor.putBoolean(MUSIC_PROMPT_ENABLE, value);
    }

    public void setMusicPromptMaxCount(int value) {
        mEditor.putInt(MUSIC_PROMPT_MAX_COUNT, value);
    }

    public void setMusicPromptTextEn(String value) {
        mEditor.putString(MUSIC_PROMPT_TEXT_EN, value);
    }

    public void setPauseMaxSession(int maxSession) {
        mEditor.putInt(PAUSE_STATE_MAX_SESSION, maxSession);
    }

    public void setPauseStateMaxTime(long maxTime) {
        mEditor.putLong(PAUSE_STATE_MAX_TIME, maxTime);
    }

    public void setSettingRedirectTextEn(String value) {
        mEditor.putString(SETTING_REDIRECT_TEXT_EN, value);
    }

    public void setShowOnHideFrequency(long value) {
        mEditor.putLong(SHOW_ON_HIDE_FREQUENCY, value);
    }

    public void setShowOnHideMinimumConcecutiveSessions(long value) {
        mEditor.putLong(SHOW_ON_HIDE_MINIMUM_CONCECUTIVE_SESSIONS, value);
    }

    /**
     * Exposes the shared editor so callers can put values directly. Edits made that way persist
     * only after apply() or clear(), the same as the setters.
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }
}
