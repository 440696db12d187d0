/*
 * Holds three login-option switches in their own private preferences file behind a lazily created
 * singleton. Setters stage values on one shared editor that only applyChanges persists, and each
 * getter returns true until a false value for its key has been applied.
 */
package com.lorlemex.keyboard.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

public class LoginPrefs {
    private static LoginPrefs instance;
    private static SharedPreferences preferences;
    /**
     * One editor is shared by all setters, so a single applyChanges commits every staged login
     * switch at once.
     */
    private static SharedPreferences.Editor editor;

    private static String loginPrefFile = "loginPref";
    private static String googleLoginEnabledKey = "google_login_enabled";
    private static String facebookLoginEnabledKey = "facebook_login_enabled";
    private static String miLoginEnabledKey = "mi_login_enabled";

    private LoginPrefs() {
        preferences = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), loginPrefFile, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    /**
     * Persists all staged login switches together; setters alone change nothing on disk or in what
     * the getters return.
     */
    public void applyChanges() {
        if (editor != null) {
            editor.apply();
        }
    }

    public void setGoogleLoginEnabled(boolean enabled) {
        editor.putBoolean(googleLoginEnabledKey, enabled);
    }

    public void setFacebookLoginEnabled(boolean enabled) {
        editor.putBoolean(facebookLoginEnabledKey, enabled);
    }

    public void setMiLoginEnabled(Boolean enabled) {
        // Boxed parameter, so a null argument throws a NullPointerException when it is unboxed for
        // putBoolean.
        editor.putBoolean(miLoginEnabledKey, enabled);
    }

    public boolean isGoogleLoginEnabled() {
        // All three getters default to true, so each login option is offered until it is
        // explicitly disabled and applied.
        return preferences.getBoolean(googleLoginEnabledKey, true);
    }

    public boolean isFacebookLoginEnabled() {
        return preferences.getBoolean(facebookLoginEnabledKey, true);
    }

    public boolean isMiLoginEnabled() {
        return preferences.getBoolean(miLoginEnabledKey, true);
    }

}
