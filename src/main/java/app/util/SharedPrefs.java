/*
 * Thin wrapper over one named SharedPreferences file in private mode. Every write opens its own
 * editor and calls apply(), so each put or remove is a separate asynchronous commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class SharedPrefs{
    private SharedPreferences prefs;

    public SharedPrefs(String name) {
        // Needs AppContextHolder.init first, or this throws IllegalStateException.
        prefs = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Uses the given Context directly, so this constructor does not depend on
     * AppContextHolder.init.
     */
    public SharedPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    /**
     * Returns the map straight from SharedPreferences, which the platform says must not be
     * modified.
     */
    public Map getAll() {
        return prefs.getAll();
    }

    public void remove(String key) {
        // apply() updates the in-memory values at once and writes to disk in the background, and
        // it reports no failure.
        Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public void putInt(String key, int val) {
        Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public void putLong(String key, long val) {
        Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public void putString(String key, String val) {
        Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public void putBoolean(String key, boolean val) {
        Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }
}
