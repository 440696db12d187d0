package com.android.inputmethod.keyboard.preferences;

/** A row that opens another screen or a chooser, showing the current value. */
public class IntentPreference extends Preference {
    private final boolean mHasAdditionalSettings;
    private final boolean mShowDivider;
    private String mDefaultValue;
    private int mSelectedItemPosition;

    public IntentPreference(final Type type, final String title, final boolean hasAdditionalSettings,
            final String defaultValue, final boolean showDivider) {
        super(type, title);
        mHasAdditionalSettings = hasAdditionalSettings;
        mDefaultValue = defaultValue;
        mShowDivider = showDivider;
    }

    public boolean hasAdditionalSettings() {
        return mHasAdditionalSettings;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(final String defaultValue) {
        mDefaultValue = defaultValue;
    }

    /** The chosen item shows as the row's value. */
    public void setSelectedItem(final String item) {
        mDefaultValue = item;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(final int position) {
        mSelectedItemPosition = position;
    }
}
