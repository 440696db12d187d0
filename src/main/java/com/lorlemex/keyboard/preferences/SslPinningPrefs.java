/*
 * Keeps an SSL key switch, and the app version it was last migrated for, in a private preferences
 * file behind a lazily created singleton. migrateSslKeyIfNeeded compares the stored version with a
 * fixed target. On a mismatch it records the target, forces the switch on and commits; otherwise
 * it returns the stored switch.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class SslPinningPrefs {
    private static final String FILENAME = "SSLPinningPrefs";
    private static SslPinningPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static String sslKey = "ssl_key";

    private static String sslAppVersionKey = "ssl_app_version";
    private SslPinningPrefs() {
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), FILENAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized SslPinningPrefs getInstance() {
        if (instance == null) {
            instance = new SslPinningPrefs();
        }
        return instance;
    }

    /**
     * Static, but it uses the editor assigned by the constructor, so getInstance must have been
     * called first or editor is null. It only stages the value.
     */
    public static void setSslAppVersion(String version) {
        editor.putString(sslAppVersionKey, version);
    }

    public String getSslAppVersion() {
        return preferences.getString(sslAppVersionKey, "1.08.03.000");
    }

    public void applyChanges() {
        if (editor != null) {
            Logger.logDebug("SSLPinningPrefs", "ACDPrefs apply");
            editor.apply();
        }
    }

    public void setSslKeyEnabled(boolean enable) {
        editor.putBoolean(sslKey, enable);
    }

    // Re-enables the SSL key whenever the stored app version differs from the current one
    public boolean migrateSslKeyIfNeeded()
    {
        // When nothing is stored, the fallback version differs from the target, so the first call
        // takes this branch and returns true; later calls take the else branch.
        if(!getSslAppVersion().equals("1.46.00.000"))
        {
            setSslAppVersion("1.46.00.000");
            this.setSslKeyEnabled(true);
            this.applyChanges();
            return true;
        }
        else
        {
            // Returns the stored switch, or true if it was never written, so a false applied after
            // migration is returned on later calls.
            return preferences.getBoolean(sslKey, true);
        }
    }
}
