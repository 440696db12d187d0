package com.android.inputmethod.indic;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.latin.BinaryDictionary;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A dictionary the keyboard writes to, kept in a file of the app's own storage. */
public abstract class ExpandableBinaryDictionary extends BinaryDictionary {
    private static final ExecutorService FLUSH_EXECUTOR = Executors.newSingleThreadExecutor();
    protected final File mDictFile;
    private boolean mIsDirty;

    protected ExpandableBinaryDictionary(final Context context, final String dictName,
            final Locale locale, final String dictType, final File dictFile) {
        this(dictFile != null ? dictFile : getDictFile(context, dictName), locale, dictType);
    }

    private ExpandableBinaryDictionary(final File file, final Locale locale, final String dictType) {
        super(file.getPath(), 0, file.length(), true, locale, dictType, true);
        mDictFile = file;
    }

    public static File getDictFile(final Context context, final String dictName) {
        return new File(new File(context.getFilesDir(), "dicts"), dictName + ".dict");
    }

    public void addUnigramLocked(final String word, final int frequency, final boolean isNotAWord,
            final boolean isPossiblyOffensive, final int timestamp) {
        synchronized (this) {
            if (mNativeDict == null) return;
            mNativeDict.addUnigram(word, isPossiblyOffensive ? 0 : frequency);
        }
        asyncFlush();
    }

    public void addNgramEntryLocked(final NgramContext ngramContext, final String word,
            final int frequency, final int timestamp) {
        synchronized (this) {
            if (mNativeDict == null) return;
            mNativeDict.addNgram(ngramContext.getPrevWords(), word, frequency);
        }
        asyncFlush();
    }

    public void removeUnigramEntryDynamically(final String word) {
        synchronized (this) {
            if (mNativeDict == null || !mNativeDict.removeUnigram(word)) return;
        }
        asyncFlush();
    }

    public void clear() {
        synchronized (this) {
            if (mNativeDict != null) mNativeDict.clear();
        }
        asyncFlush();
    }

    public synchronized void dumpAllWordsForDebug() {
        if (mNativeDict == null) return;
        for (final String word : mNativeDict.getWords()) {
            Log.d(mDictType, word + " " + mNativeDict.getFrequency(word));
        }
    }

    /** Writes the words to the file on a background thread, once for changes made meanwhile. */
    private void asyncFlush() {
        synchronized (this) {
            if (mIsDirty) return;
            mIsDirty = true;
        }
        FLUSH_EXECUTOR.execute(this::flush);
    }

    private synchronized void flush() {
        mIsDirty = false;
        writeTo(mDictFile);
    }

    @Override
    public synchronized void close() {
        if (mIsDirty) flush();
        super.close();
    }
}
