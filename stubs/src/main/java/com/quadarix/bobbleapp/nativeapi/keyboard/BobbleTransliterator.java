// Stand-in for the app's native word transliterator (a .so with its binary model format, which no registry serves).
// Without the library the model file cannot be read: every word has no candidates, so the keyboard's own rule-based
// transliteration (InputMethod) is used instead.
package com.quadarix.bobbleapp.nativeapi.keyboard;

import android.content.Context;

import com.android.inputmethod.keyboard.transliteratation.WordMappingTransliterator;

import java.util.Locale;

public class BobbleTransliterator implements WordMappingTransliterator {
    public BobbleTransliterator(boolean isCJK) {
    }

    @Override
    public void initTransliterator(Context context, String path, Locale locale) {
    }

    @Override
    public String transliterate(String word) {
        return "";
    }

    public String getTransliteration(String word, String context) {
        return transliterate(word);
    }

    @Override
    public void closeTransliterator() {
    }
}
