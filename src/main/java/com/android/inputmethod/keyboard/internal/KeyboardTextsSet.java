package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

/** Texts that keys show or type which depend on the keyboard's language. */
public final class KeyboardTextsSet {
    public static final String LABEL_LANGUAGE = "label_language";
    public static final String KEYSPEC_CURRENCY = "keyspec_currency";

    private final HashMap<String, String> mTexts = new HashMap<>();

    public void setLocale(final Locale locale, final Context context, final InputMethodSubtype subtype) {
        mTexts.clear();
        final Locale l = locale != null ? locale : Locale.US;
        final String language = l.getDisplayLanguage(l);
        mTexts.put(LABEL_LANGUAGE, language.isEmpty() ? language
                : language.substring(0, 1).toUpperCase(l) + language.substring(1));
        String currency = "$";
        try {
            if (!l.getCountry().isEmpty()) currency = Currency.getInstance(l).getSymbol(l);
        } catch (IllegalArgumentException e) {
            // A country without a currency keeps the dollar sign.
        }
        mTexts.put(KEYSPEC_CURRENCY, currency);
    }

    public String getText(final String name) {
        return mTexts.get(name);
    }
}
