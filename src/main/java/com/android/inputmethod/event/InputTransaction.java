package com.android.inputmethod.event;

import com.android.inputmethod.indic.settings.SettingsValues;

/**
 * One round of input: the event, the settings and state it ran with, and what it changed (the
 * text, a correction, whether the shift state and the suggestions need an update).
 */
public final class InputTransaction {
    public static final int SHIFT_NO_UPDATE = 0;
    public static final int SHIFT_UPDATE_NOW = 1;
    public static final int SHIFT_UPDATE_LATER = 2;

    public final SettingsValues mSettingsValues;
    public final Event mEvent;
    public final long mTimestamp;
    public final int mSpaceState;
    public final int mShiftState;

    private int mRequiredShiftUpdate = SHIFT_NO_UPDATE;
    private boolean mRequiresUpdateSuggestions;
    private boolean mDidAffectContents;
    private boolean mDidAutoCorrect;

    public InputTransaction(final SettingsValues settingsValues, final Event event,
            final long timestamp, final int spaceState, final int shiftState) {
        mSettingsValues = settingsValues;
        mEvent = event;
        mTimestamp = timestamp;
        mSpaceState = spaceState;
        mShiftState = shiftState;
    }

    /** Keeps the most urgent update asked for: later over none, now over later. */
    public void requireShiftUpdate(final int updateType) {
        mRequiredShiftUpdate = Math.max(mRequiredShiftUpdate, updateType);
    }

    public int getRequiredShiftUpdate() {
        return mRequiredShiftUpdate;
    }

    public void setRequiresUpdateSuggestions() {
        mRequiresUpdateSuggestions = true;
    }

    public boolean requiresUpdateSuggestions() {
        return mRequiresUpdateSuggestions;
    }

    public void setDidAffectContents() {
        mDidAffectContents = true;
    }

    public boolean didAffectContents() {
        return mDidAffectContents;
    }

    public void setDidAutoCorrect() {
        mDidAutoCorrect = true;
    }

    public boolean didAutoCorrect() {
        return mDidAutoCorrect;
    }
}
