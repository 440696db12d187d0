package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.util.LayoutDirection;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    public static String getCombiningRulesExtraValue(final InputMethodSubtype subtype) {
        return subtype != null ? subtype.getExtraValueOf("CombiningRules") : null;
    }

    public static boolean isRtlLanguage(final Locale locale) {
        return locale != null && TextUtils.getLayoutDirectionFromLocale(locale) == LayoutDirection.RTL;
    }

    public static boolean isRtlLanguage(final InputMethodSubtype subtype) {
        return subtype != null && isRtlLanguage(LocaleUtils.constructLocaleFromString(subtype.getLocale()));
    }
}
