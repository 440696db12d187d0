package com.android.inputmethod.keyboard.preferences;

public class DividerPreference extends Preference {
    public DividerPreference(final Type type) {
        super(type, null);
    }
}
