package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

/** Keeps words of other enabled languages from being taken as typos of the current one. */
public interface DistracterFilter {
    void updateEnabledSubtypes(List<InputMethodSubtype> enabledSubtypes);

    void close();

    DistracterFilter EMPTY_DISTRACTER_FILTER = new DistracterFilter() {
        @Override
        public void updateEnabledSubtypes(List<InputMethodSubtype> enabledSubtypes) {
        }

        @Override
        public void close() {
        }
    };
}
