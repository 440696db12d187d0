package com.android.inputmethod.indic.settings;

/** The settings values that the dictionaries read while looking up suggestions. */
public class SettingsValuesForSuggestion {
    /** Leaves out words of frequency 0, which mark possibly offensive words. */
    public final boolean mBlockPotentiallyOffensive;
    /** In an email field: only entries with '@' are kept. */
    public final boolean mFilterEmails;

    public SettingsValuesForSuggestion(final boolean blockPotentiallyOffensive,
            final boolean spaceAwareGestureEnabled, final int[] additionalFeaturesSettingValues,
            final boolean filterEmails) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
        mFilterEmails = filterEmails;
    }
}
