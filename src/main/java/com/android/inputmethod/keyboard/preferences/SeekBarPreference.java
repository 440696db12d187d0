package com.android.inputmethod.keyboard.preferences;

/** A row with a slider between a minimum and a maximum. */
public class SeekBarPreference extends Preference {
    private final int mMinValue;
    private final int mMaxValue;
    private int mCurrentValue;

    public SeekBarPreference(final Type type, final String title, final int minValue,
            final int maxValue, final int currentValue) {
        super(type, title);
        mMinValue = minValue;
        mMaxValue = maxValue;
        mCurrentValue = currentValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public void setCurrentValue(final int value) {
        mCurrentValue = value;
    }
}
