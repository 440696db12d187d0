/*
 * Holds one shared list of contact names, kept sorted by setContactNames, and returns first names
 * that match a typed prefix. getFilteredContacts reads the list stored by the most recent
 * setContactNames call; until that call, it reads an empty list.
 */
package com.lorlemex.keyboard.singletons;

import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactManager {

    private static volatile ContactManager sInstance;
    private List<String> mContactNames;

    private ContactManager() {
        mContactNames = new ArrayList<>();
        mContactNames.clear();
    }

    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }
        return sInstance;
    }

    public int getContactsSize() {
        return mContactNames.size();
    }

    public List<String> getFilteredContacts(String word, int suggestionsLimit) {
        List<String> contacts = new ArrayList<>();
        // With an empty word, only the first min(limit, size) names are checked; with a limit of 3
        // and 10 names, only names 0 to 2 are checked, and names that fail the pattern are
        // skipped, so fewer than 3 may come back. With a non-empty word the whole list is scanned
        // until the limit is reached.
        int maxLen = word.isEmpty() ? Math.min(suggestionsLimit, mContactNames.size()) : mContactNames.size();

        for (int i = 0; i < maxLen; i++) {
            if (i < mContactNames.size()) {
                String contactName = mContactNames.get(i);
                if (contacts.size() == suggestionsLimit) {
                    break;
                }

                if (ValueUtils.isNotBlank(contactName)) {
                    // Accepts only names made of letters, spaces, dots, apostrophes and hyphens.
                    if (contactName.matches("^[\\p{L} .'-]+$")) {
                        // Prefix test that ignores case; an empty word matches every name.
                        boolean containsName = word.isEmpty() || contactName.toLowerCase().startsWith(word.toLowerCase());
                        if (containsName) {
                            // Returns the text before the first space, so "Ana Maria" gives "Ana";
                            // two contacts with the same first name give the same string twice.
                            String[] contactsArray = contactName.split(" ");
                            if (contactsArray.length > 0) {
                                contacts.add(contactsArray[0]);
                            }
                        }
                    }
                }
            }
        }
        return contacts;
    }

    /**
     * Sorts the caller's list in place and keeps a reference to that same list, so later changes
     * the caller makes to it show up here.
     */
    public void setContactNames(List<String> contactNames) {
        mContactNames.clear();
        Collections.sort(contactNames);
        mContactNames = contactNames;
    }
}
