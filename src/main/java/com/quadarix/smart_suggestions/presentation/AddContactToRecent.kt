/*
 * Stores the contact from a contact suggestion in the shared recent-contacts store when invoked as
 * a suspending function.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.data.data_store.RecentContactsDataStore
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import suggestions.ContactSuggestionItem

// This function adds contact to recent contacts data store
open class AddContactToRecent(private val item: SmartSuggestionItem?) {
    suspend operator fun invoke() {
        // The item must be a non-null ContactSuggestionItem, or this cast throws before the store
        // is touched.
        val contact = (item as ContactSuggestionItem).contactData
        RecentContactsDataStore.addToRecent(contact)
    }
}
