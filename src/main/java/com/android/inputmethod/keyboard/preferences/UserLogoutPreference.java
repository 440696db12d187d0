package com.android.inputmethod.keyboard.preferences;

public class UserLogoutPreference extends Preference {
    public UserLogoutPreference(final Type type) {
        super(type, null);
    }
}
