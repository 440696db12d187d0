/*
 * Adapts an optional contacts dictionary to the contact-suggestion interface by passing the typed
 * text, with the dictionary, to a fetcher that this class creates and owns.
 */
package com.lorlemex.keyboard.calsaren

import com.android.inputmethod.indic.ContactsBinaryDictionary
import com.android.inputmethod.indic.ContactsFetcher
import com.quadarix.smart_suggestions.domain.ContactSuggestionProvider

class ContactsDictionaryMapperImpl constructor(private val contactsBinaryDictionary: ContactsBinaryDictionary?): ContactSuggestionProvider {

    private val contactsFetcher: ContactsFetcher = ContactsFetcher()

    override suspend fun getSuggestionsForContactSearch(inputText: String): List<String> {
        // With no dictionary, every search yields an empty list, and a null result from the
        // fetcher also becomes an empty list.
        return if(contactsBinaryDictionary == null)
            listOf()
        else
            contactsFetcher.getContactSuggestions(contactsBinaryDictionary, inputText) ?: emptyList()
    }
}
