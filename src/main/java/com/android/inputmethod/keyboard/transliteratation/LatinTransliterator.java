package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * Word mapping from the language's transliteration dictionary (v2): one line per Latin word,
 * the word, a tab, and its script words best first, comma-separated.
 */
public class LatinTransliterator implements WordMappingTransliterator {
    private final HashMap<String, String> mMapping = new HashMap<>();
    private Locale mLocale = Locale.ROOT;

    @Override
    public void initTransliterator(final Context context, final String path, final Locale locale) throws Exception {
        if (locale != null) mLocale = locale;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                final int tab = line.indexOf('\t');
                if (tab > 0) mMapping.put(line.substring(0, tab).trim().toLowerCase(mLocale), line.substring(tab + 1).trim());
            }
        }
    }

    @Override
    public String transliterate(final String word) {
        final String csv = mMapping.get(word.toLowerCase(mLocale));
        return csv == null ? "" : csv;
    }

    @Override
    public void closeTransliterator() {
        mMapping.clear();
    }
}
