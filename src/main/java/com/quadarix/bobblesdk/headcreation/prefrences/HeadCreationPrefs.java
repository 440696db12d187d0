/*
 * Reads and writes head-creation settings in a private preferences file named head_creation,
 * through one editor shared by every setter. Some setters apply at once, while the rest only stage
 * the value, which stays pending until apply() or another applying setter commits the shared
 * editor. The setters for the default head character and the last selected head also publish to
 * GenderEventHub when the value changes, and the former also syncs the new head to the server.
 */
package com.quadarix.bobblesdk.headcreation.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.listenable.GenderEventHub;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils;

import java.util.Objects;

public final class HeadCreationPrefs {
    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;
    public static final HeadCreationPrefs INSTANCE = new HeadCreationPrefs();

    static {
        preferences = BobbleHeadSDK.INSTANCE.getApplicationContext().getSharedPreferences("head_creation", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private HeadCreationPrefs() {
    }

    /**
     * Commits whatever the staging setters have put on the shared editor.
     */
    public static final void apply() {
        editor.apply();
    }

    public final int getDefaultHeadType() {
        SharedPreferences sharedPreferences = preferences;
        BobbleHeadConfig headConfig = BobbleCoreSDK.INSTANCE.getConfig().getHeadConfig();
        // When nothing is stored, falls back to the core config's default head type, or to 2101
        // when the config has no head config.
        return sharedPreferences.getInt("default_head_type", headConfig != null ? headConfig.getDefaultBobbleHeadType() : 2101);
    }

    public static final long getDefaultHeadCharacterId(Gender gender) {
        // Keyed per gender by its enum name, with -1 when no character has been set for that
        // gender.
        return preferences.getLong("default_head_character_id_" + gender.name(), -1L);
    }

    public final String getFaceDetectionTool() {
        return preferences.getString("face_detection_tool", "firebaseMLKit");
    }

    public final float getHeadCreationViewHeightApp() {
        return preferences.getFloat("head_creation_view_height_app", 0.9f);
    }

    public final float getHeadCreationViewHeightKeyboard() {
        return preferences.getFloat("head_creation_view_height_keyboard", 0.6f);
    }

    public static final Gender getLastSelectedGender() {
        Gender.Companion companion = Gender.Companion;
        // Falls back to the male value when nothing is stored, so a fresh install reports MALE.
        String string = preferences.getString("last_selected_gender_head", Gender.MALE.getValue());
        Objects.requireNonNull(string);
        return companion.from(string);
    }

    public static final long getLastSelectedHead() {
        return preferences.getLong("last_selected_head", -1L);
    }

    public static final long getLoadingScreenTimeout() {
        return preferences.getLong("loading_screen_timeout", 10000L);
    }

    public final long getMascotHeadApiInterval() {
        // one day in milliseconds
        return preferences.getLong("mascot_head_api_interval", 86400000L);
    }

    public final boolean isAnyHeadCreated() {
        return preferences.getBoolean("is_any_head_created", false);
    }

    public final boolean isEnableHeadCreation() {
        return preferences.getBoolean("enable_head_creation", false);
    }

    public final boolean isKillSwitch() {
        return preferences.getBoolean("kill_switch", true);
    }

    public final boolean isLastSyncedFromServer() {
        return preferences.getBoolean("last_synced_from_server", false);
    }

    public final boolean isMascotHeadSeeded() {
        return preferences.getBoolean("is_mascot_head_seeded", false);
    }

    public final void setAnyHeadCreated(boolean created) {
        editor.putBoolean("is_any_head_created", created).apply();
    }

    /**
     * Reads the old id before writing so that listeners and the server sync fire only on a real
     * change; setting the same id again just rewrites it.
     */
    public static final void setDefaultHeadCharacterId(Gender gender, long id) {
        long defaultHeadCharacterId = getDefaultHeadCharacterId(gender);
        editor.putLong("default_head_character_id_" + gender.name(), id);
        editor.apply();
        if (id != defaultHeadCharacterId) {
            GenderEventHub.INSTANCE.publish(gender, id);
            HeadCharacterUtils.instance.syncRtHeadToServer(id);
        }
    }

    /**
     * Staged only; the value reaches storage after apply().
     */
    public final void setDefaultHeadType(int type) {
        editor.putInt("default_head_type", type);
    }

    public final void setEnableHeadCreation(boolean enabled) {
        editor.putBoolean("enable_head_creation", enabled);
    }

    public final void setFaceDetectionTool(String value) {
        editor.putString("face_detection_tool", value);
    }

    /**
     * Takes a whole percent from 1 to 100 and stores it as a fraction, so 75 becomes 0.75; values
     * outside that range are dropped silently. Staged until apply().
     */
    public final void setHeadCreationViewHeightApp(int percent) {
        if (1 <= percent && percent < 101) {
            editor.putFloat("head_creation_view_height_app", percent / 100.0f);
        }
    }

    public final void setHeadCreationViewHeightKeyboard(int percent) {
        if (1 <= percent && percent < 101) {
            editor.putFloat("head_creation_view_height_keyboard", percent / 100.0f);
        }
    }

    public final void setKillSwitch(boolean value) {
        editor.putBoolean("kill_switch", value).apply();
    }

    public static final void setLastSelectedGender(Gender gender) {
        editor.putString("last_selected_gender_head", gender.getValue());
        editor.apply();
    }

    /**
     * Unchanged ids are ignored; a new id is saved, then published with the gender argument left
     * at its default.
     */
    public static final void setLastSelectedHead(long id) {
        if (getLastSelectedHead() != id) {
            editor.putLong("last_selected_head", id);
            editor.apply();
            GenderEventHub.publish$default(GenderEventHub.INSTANCE, null, id, 1, null);
        }
    }

    public final void setLastSyncedFromServer(boolean synced) {
        editor.putBoolean("last_synced_from_server", synced).apply();
    }

    /**
     * Takes seconds but stores milliseconds, so 15 becomes 15000; the getter's default of 10000 is
     * ten seconds.
     */
    public static final void setLoadingScreenTimeout(long seconds) {
        editor.putLong("loading_screen_timeout", seconds * 1000);
        editor.apply();
    }

    /**
     * Converts seconds to milliseconds like the timeout setter, so 86400 gives the one-day
     * default; staged until apply().
     */
    public final void setMascotHeadApiInterval(long seconds) {
        editor.putLong("mascot_head_api_interval", seconds * 1000);
    }

    public final void setMascotHeadSeeded(boolean seeded) {
        editor.putBoolean("is_mascot_head_seeded", seeded).apply();
    }
}
