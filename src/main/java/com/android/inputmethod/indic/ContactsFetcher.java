package com.android.inputmethod.indic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds contacts for a search text in the contacts dictionary. */
public class ContactsFetcher {
    /** The names with a word that starts with the text, ignoring case; names starting with it first. */
    public List<String> getContactSuggestions(final ContactsBinaryDictionary dictionary, final String text) {
        final String query = text.trim().toLowerCase(Locale.ROOT);
        final List<String> starts = new ArrayList<>();
        final List<String> others = new ArrayList<>();
        if (query.isEmpty()) return starts;
        for (final String name : dictionary.getContactNames()) {
            final String low = name.toLowerCase(Locale.ROOT);
            if (low.startsWith(query)) {
                starts.add(name);
            } else if (low.contains(" " + query)) {
                others.add(name);
            }
        }
        starts.addAll(others);
        return starts;
    }
}
