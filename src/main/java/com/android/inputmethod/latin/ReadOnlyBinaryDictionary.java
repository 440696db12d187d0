package com.android.inputmethod.latin;

import java.util.Locale;

/** A dictionary file that is only read, such as a language's main dictionary or a mapping file. */
public final class ReadOnlyBinaryDictionary extends BinaryDictionary {
    public ReadOnlyBinaryDictionary(final String filename, final long offset, final long length,
            final boolean useFullEditDistance, final Locale locale, final String dictType) {
        super(filename, offset, length, useFullEditDistance, locale, dictType, false);
    }
}
