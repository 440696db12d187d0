package com.android.inputmethod.latin.utils;

import java.util.Locale;

/** Locales from the "ll_CC_variant" strings that subtypes and layouts carry. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static Locale constructLocaleFromString(final String localeString) {
        if (localeString == null) return null;
        final String[] parts = localeString.split("_", 3);
        if (parts.length == 1) return new Locale(parts[0]);
        if (parts.length == 2) return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
