package com.android.inputmethod.keyboard.preferences;

public class VersionPreference extends Preference {
    public VersionPreference(final Type type) {
        super(type, null);
    }
}
