package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The distracter filter of the keyboard service: follows the locales of the enabled subtypes. */
public class DistracterFilterCheckingExactMatchesAndSuggestions implements DistracterFilter {
    private final Set<Locale> mEnabledLocales = new HashSet<>();

    public DistracterFilterCheckingExactMatchesAndSuggestions(final Context context) {
    }

    @Override
    public synchronized void updateEnabledSubtypes(final List<InputMethodSubtype> enabledSubtypes) {
        mEnabledLocales.clear();
        if (enabledSubtypes == null) return;
        for (final InputMethodSubtype subtype : enabledSubtypes) {
            mEnabledLocales.add(Locale.forLanguageTag(subtype.getLanguageTag().isEmpty()
                    ? subtype.getLocale().replace('_', '-') : subtype.getLanguageTag()));
        }
    }

    @Override
    public synchronized void close() {
        mEnabledLocales.clear();
    }
}
