package com.android.inputmethod.indic;

import android.content.Context;

import com.android.inputmethod.EventLogger.MainDictTimeLogger;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.lorlemex.keyboard.util.BobbleAppWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Makes a language's main dictionary. */
public final class DictionaryFactory {
    private DictionaryFactory() {
    }

    /**
     * The dictionary downloaded for the current layout, else the one shipped with the app for the
     * language (raw resource main_<language>). Not initialized when there is neither.
     */
    public static Dictionary createMainDictionaryFromManager(final Context context, final Locale locale,
            final boolean useFullEditDistance, final long loadStartTime) {
        String path = BobbleAppWorkUtil.getDictionaryPathForSelectedLanguage();
        if (path.isEmpty()) path = copyShippedDictionary(context, locale);
        final ReadOnlyBinaryDictionary dictionary = new ReadOnlyBinaryDictionary(path, 0,
                new File(path).length(), useFullEditDistance, locale, "main");
        if (dictionary.isValidDictionary()) {
            MainDictTimeLogger.getInstance().logSuccess(System.currentTimeMillis() - loadStartTime);
        }
        return dictionary;
    }

    /** Copies the shipped dictionary into the cache folder; "" when there is none. */
    private static String copyShippedDictionary(final Context context, final Locale locale) {
        final int id = context.getResources().getIdentifier("main_" + locale.getLanguage(), "raw",
                context.getPackageName());
        if (id == 0) return "";
        final File file = new File(context.getCacheDir(), "main_" + locale.getLanguage() + ".dict");
        try (InputStream in = context.getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            file.delete();
            return "";
        }
        return file.getPath();
    }
}
