package com.android.inputmethod.latin.utils;

import android.util.Log;

import com.android.inputmethod.latin.NativeDictionary;

/** Stands in for the loader of the native dictionary library (libjni_latinime), which is not in the tree. */
public final class JniUtils {
    private JniUtils() {
    }

    /** The lookups the library did run in Java (NativeDictionary), so there is nothing to load. */
    public static void loadNativeLibrary() {
        Log.i("JniUtils", "dictionary lookups by " + NativeDictionary.class.getName());
    }
}
