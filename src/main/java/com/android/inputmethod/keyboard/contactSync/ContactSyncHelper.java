package com.android.inputmethod.keyboard.contactSync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lorlemex.keyboard.preferences.ContactsPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts and keeps their names by number type (mobile, home, work ...) in
 * ContactsPref, stamping the time of the sync.
 */
public class ContactSyncHelper {
    private final Context mContext;

    public ContactSyncHelper(Context context) {
        mContext = context;
    }

    public void fetchAndSyncContacts() {
        Map<String, List<String>> byType = new HashMap<>();
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.TYPE},
                null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String type = String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        mContext.getResources(), cursor.getInt(1), "other"));
                List<String> names = byType.get(type);
                if (names == null) {
                    names = new ArrayList<>();
                    byType.put(type, names);
                }
                if (name != null && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        ContactsPref pref = ContactsPref.getInstance();
        for (Map.Entry<String, List<String>> entry : byType.entrySet()) {
            pref.setContactsOfType(entry.getKey(), entry.getValue());
        }
        pref.setContactSyncedTimeStamp(System.currentTimeMillis());
        pref.apply();
    }
}
