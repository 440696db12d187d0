package com.android.inputmethod.keyboard.preferences;

public class EventDebugPreference extends Preference {
    public EventDebugPreference(final Type type) {
        super(type, null);
    }
}
