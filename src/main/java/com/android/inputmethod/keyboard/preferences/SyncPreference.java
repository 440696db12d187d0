package com.android.inputmethod.keyboard.preferences;

/** A row that runs a sync when tapped. */
public class SyncPreference extends Preference {
    public SyncPreference(final Type type, final String title, final boolean showDivider) {
        super(type, title);
    }
}
