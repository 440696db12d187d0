package com.android.inputmethod.keyboard.preferences;

/** A heading over a group of rows. */
public class CategoryPreference extends Preference {
    public CategoryPreference(final Type type, final String title) {
        super(type, title);
    }
}
