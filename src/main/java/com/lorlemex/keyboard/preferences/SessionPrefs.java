package com.lorlemex.keyboard.preferences;

/**
 * The app-session event prefs under the name the session logger imports; they are
 * {@link SessionEventPrefs}.
 */
public class SessionPrefs {

    public static SessionEventPrefs getInstance() {
        return SessionEventPrefs.getInstance();
    }
}
