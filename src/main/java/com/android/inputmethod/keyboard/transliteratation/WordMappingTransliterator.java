package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import java.util.Locale;

/** Turns a typed Latin word into its words in the language's script, from a loaded mapping. */
public interface WordMappingTransliterator {
    /** Loads the mapping at path (a file of the current language). */
    void initTransliterator(Context context, String path, Locale locale) throws Exception;

    /** The candidates for word, best first, separated by commas; "" when none. */
    String transliterate(String word);

    /** Frees the loaded mapping. */
    void closeTransliterator();
}
