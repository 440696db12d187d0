package com.lorlemex.keyboard.preferences;

import com.android.inputmethod.keyboard.preferences.Preference;

/** The row offering the upgrade: its title and the plan's name. */
public class UpgradeXclusivePreference extends Preference {
    private final String mDescription;

    public UpgradeXclusivePreference(final Type type, final String title, final String description) {
        super(type, title);
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
