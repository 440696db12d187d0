package com.android.inputmethod.indic.personalization;

import android.content.Context;

import com.android.inputmethod.indic.ExpandableBinaryDictionary;

import java.io.File;

public final class PersonalizationHelper {
    private PersonalizationHelper() {
    }

    /** Deletes the learnt-words files of every language. */
    public static void removeAllUserHistoryDictionaries(final Context context) {
        final File[] files = ExpandableBinaryDictionary.getDictFile(context, "").getParentFile().listFiles();
        if (files == null) return;
        for (final File file : files) {
            if (file.getName().contains(UserHistoryDictionary.NAME + ".")) file.delete();
        }
    }
}
