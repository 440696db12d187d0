package com.android.inputmethod.keyboard.preferences;

/** An on/off row. */
public class SwitchPreference extends Preference {
    private boolean mDefaultValue;
    private final boolean mShowDivider;
    private final boolean mIsMintXclusiveMember;

    public SwitchPreference(final Type type, final String title, final boolean defaultValue,
            final boolean showDivider) {
        this(type, title, defaultValue, showDivider, false);
    }

    public SwitchPreference(final Type type, final String title, final boolean defaultValue,
            final boolean showDivider, final boolean isMintXclusiveMember) {
        super(type, title);
        mDefaultValue = defaultValue;
        mShowDivider = showDivider;
        mIsMintXclusiveMember = isMintXclusiveMember;
    }

    public boolean getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(final boolean value) {
        mDefaultValue = value;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public boolean isMintXclusiveMember() {
        return mIsMintXclusiveMember;
    }
}
