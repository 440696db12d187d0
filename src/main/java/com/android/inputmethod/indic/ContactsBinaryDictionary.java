package com.android.inputmethod.indic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The names of the user's contacts as words (and each name after the one before it), read again
 * when the contacts change. Needs the contacts permission; without it the dictionary stays empty.
 */
public class ContactsBinaryDictionary extends ExpandableBinaryDictionary {
    private static final int FREQUENCY_FOR_CONTACTS = 40;
    private static final int FREQUENCY_FOR_CONTACTS_BIGRAM = 90;
    private final Context mContext;
    private final List<String> mNames = new ArrayList<>();
    private final Object mLoadLock = new Object();
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(final boolean selfChange) {
            new Thread(ContactsBinaryDictionary.this::loadContacts).start();
        }
    };

    protected ContactsBinaryDictionary(final Context context, final Locale locale, final File dictFile,
            final String name) {
        super(context, name, locale, "contacts", dictFile);
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
        mObserver.onChange(false);
    }

    /** Made through reflection by DictionaryFacilitator. */
    public static ContactsBinaryDictionary getDictionary(final Context context, final Locale locale,
            final File dictFile, final String dictNamePrefix) {
        return new ContactsBinaryDictionary(context, locale, dictFile, dictNamePrefix + "contacts." + locale);
    }

    /** The contacts' display names. */
    public synchronized List<String> getContactNames() {
        return new ArrayList<>(mNames);
    }

    public void loadContacts() {
        synchronized (mLoadLock) {
            loadContactsLocked();
        }
    }

    private void loadContactsLocked() {
        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final List<String> names = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final String name = cursor.getString(0);
                if (name != null && !name.trim().isEmpty()) names.add(name.trim());
            }
        } catch (RuntimeException e) {
            return;
        }
        synchronized (this) {
            mNames.clear();
            mNames.addAll(names);
        }
        clear();
        for (final String name : names) {
            NgramContext context = NgramContext.BEGINNING_OF_SENTENCE;
            for (final String word : name.split("\\s+")) {
                addUnigramLocked(word, FREQUENCY_FOR_CONTACTS, false, false, 0);
                if (context != NgramContext.BEGINNING_OF_SENTENCE) {
                    addNgramEntryLocked(context, word, FREQUENCY_FOR_CONTACTS_BIGRAM, 0);
                }
                context = context.getNextNgramContext(new NgramContext.WordInfo(word));
            }
        }
    }

    @Override
    public void close() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        super.close();
    }
}
