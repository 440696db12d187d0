package com.android.inputmethod.keyboard.preferences;

/** A row with a choice of values: labels shown, and values stored (the labels when none are given). */
public class SpinnerPreference extends Preference {
    public final String[] mDisplayValues;
    public final String[] mEntryValues;
    private int mSelectedPosition;
    private boolean mEnabled = true;

    public SpinnerPreference(final Type type, final String title, final String[] displayValues,
            final int selectedPosition) {
        this(type, title, displayValues, displayValues, selectedPosition);
    }

    public SpinnerPreference(final Type type, final String title, final String[] displayValues,
            final String[] entryValues, final int selectedPosition) {
        super(type, title);
        mDisplayValues = displayValues;
        mEntryValues = entryValues;
        mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(final int position) {
        mSelectedPosition = position;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }
}
