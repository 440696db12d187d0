/*
 * Records, per setting key, whether the user has changed that keyboard setting, using its own
 * private preferences file. setUserSettingDirty stages a true flag that apply() writes, and
 * isUserSettingDirty reads it back.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class DirtyPrefs {

    private static DirtyPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private DirtyPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "bobble_dirty_setting", MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized DirtyPrefs getInstance() {
        if (instance == null) {
            instance = new DirtyPrefs();
        }

        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logDebug("DirtyPrefs", "DirtyPrefs apply");
            editor.apply();
        }
    }


    public boolean isUserSettingDirty(String key) {
        // The key is prefixed, so isUserSettingDirty("theme") reads kb_user_setting_dirty_theme.
        // It returns false until that flag has been set and applied.
        return prefs.getBoolean("kb_user_setting_dirty_" + key, false);
    }

    public void setUserSettingDirty(String key) {
        editor.putBoolean("kb_user_setting_dirty_" + key, true);
    }

    public void clearAll() {
        // The platform applies clear() before the Editor's own puts, so a flag staged but not yet
        // applied survives. commit() writes synchronously on the calling thread.
        editor.clear();
        editor.commit();
    }
}
