/*
 * Lazily created singleton over the "bobble_content" SharedPreferences. It stores accessory and
 * expression flags as strings, a sticker-pack refresh interval, per-gender head-share sticker ids
 * and a hair-placement flag. The preferences and one editor are static and shared by every caller.
 * Setters only stage changes on that editor; nothing is persisted until apply() is called, and
 * getters read only persisted values, each falling back to its own default.
 */
package com.quadarix.bobblesdk.content.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.utils.BLog;

public class ContentPrefs {
    private static final String DEFAULT_STICKER_PACKS_API_REQUEST_INTERVAL = "default_sticker_packs_api_request_interval";
    private static final String DISABLE_ACCESSORIES = "disable_accessories";
    private static final String DISABLE_EXPRESSIONS = "disable_expressions";
    private static final String FEMALE_HEAD_BEHIND_CHARACTER = "female_head_behind_character";
    private static final String HEAD_SHARE_STICKER_ID = "head_share_id_";
    private static final String PREF_NAME = "bobble_content";
    private static final String TAG = ContentPrefs.class.getSimpleName();
    private static ContentPrefs mInstance;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    private ContentPrefs() {
        ContentPrefs.mSharedPreferences = BobbleCoreSDK.getDefaultSharedPreferences(PREF_NAME,0);
        // One editor is created here and reused for all writes, so staged edits from different
        // callers accumulate until the next apply().
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Synchronized so two threads cannot each construct an instance and open separate editors.
     */
    public static synchronized ContentPrefs getInstance() {
        mInstance = ContentPrefs.mInstance == null ? new ContentPrefs() : ContentPrefs.mInstance;
        return mInstance;
    }

    public void apply() {
        if (mEditor != null) {
            BLog.d(TAG, "ReferralPrefs apply");
            mEditor.apply();
        }
    }

    public void clear() {
        // Staged like the setters, so it takes effect only on apply(). SharedPreferences performs
        // a clear before the puts in the same batch, whichever was called first.
        mEditor.clear();
    }

    public String getAreAccessoriesDisabled() {
        // Returns an empty string when unset; the value is stored as text, not as a boolean.
        return mSharedPreferences.getString("disable_accessories", "");
    }

    public String getAreExpressionDisabled() {
        return mSharedPreferences.getString("disable_expressions", "");
    }

    public long getDefaultStickerPacksApiRequestIntervalInMillis() {
        // The default of 21600000 ms is 6 hours (6 × 3600 × 1000).
        return mSharedPreferences.getLong("default_sticker_packs_api_request_interval", 21600000L);
    }

    /**
     * gender must be non-null, because its value forms the key. Each gender has its own entry, and
     * an unset entry falls back to one default for FEMALE and another for every other gender.
     */
    public int getHeadShareStickerId(final Gender gender) {
        int defaultId;
        if (gender == Gender.FEMALE) {
            defaultId = 15429;
        } else {
            defaultId = 14660;
        }
        return mSharedPreferences.getInt("head_share_id_" + gender.getValue(), defaultId);
    }

    public void setAreAccessoriesDisabled(String value) {
        mEditor.putString("disable_accessories", value);
    }

    public void setAreExpressionsDisabled(String value) {
        mEditor.putString("disable_expressions", value);
    }

    public void setDefaultStickerPacksApiRequestInterval(final long intervalInSeconds) {
        // Seconds are converted to milliseconds when written, so a value of 3600 is stored as
        // 3600000, which the getter returns as-is.
        mEditor.putLong("default_sticker_packs_api_request_interval", intervalInSeconds * 1000L);
    }

    public void setHeadShareStickerId(final Gender gender, final int stickerId) {
        // Writes through the same shared editor as the other setters, so apply() is still needed.
        this.getEditor().putInt("head_share_id_" + gender.getValue(), stickerId);
    }

    public void setShouldShowFemaleHairBehindCharacter(final boolean show) {
        ContentPrefs.mEditor.putBoolean("female_head_behind_character", show);
    }

    public boolean shouldShowFemaleHairBehindCharacter() {
        // Defaults to true when the flag has never been written.
        return ContentPrefs.mSharedPreferences.getBoolean("female_head_behind_character", true);
    }

    public SharedPreferences.Editor getEditor() {
        // Exposes the shared editor; edits made through it are also persisted only by apply().
        return mEditor;
    }
}
