/*
 * Keeps a recently clicked contacts set as one Moshi-serialized ContactItemsList in a named
 * BobbleDataStore. addToRecent and removeFromDataStore each read the saved set once, change it and
 * write the whole JSON back.
 */
package com.quadarix.smart_suggestions.data.data_store

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.ad_models.ContactItemsList
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

object RecentContactsDataStore : BobbleDataStore("contact_last_clicked_module") {

    val lastClickedContactList: ComplexData<ContactItemsList> by lazy {
        ComplexData(context.dataStore, "last_clicked_contact_item",
            { ContactItemsList() }, ContactItemsList::class.java, BobbleCoreSDK.moshi, false)
    }

    /**
     * Stops once the copy holds 11 items, because the size check runs before each add; e.g. 26
     * items keep only the first 11.
     */
    private fun clearedContactsList(contactList: Set<ContactItem>): Set<ContactItem> = mutableSetOf<ContactItem>().apply {
        contactList.forEach {
            if(this.size > 10) return this
            this.add(it)
        }
    }

    suspend fun addToRecent(contactItem: ContactItem) {
    
        val savedListOfContacts = lastClickedContactList.getOnce()
        // The set keeps insertion order, so the new contact goes first. An equal saved contact is
        // then skipped by addAll, so it is not duplicated.
        val newData = mutableSetOf<ContactItem>().apply {
            add(contactItem)
            savedListOfContacts?.let {
                savedListOfContacts.listOfContacts?.let { this.addAll(it) }
            }
        }

        // Keep the set bounded: once it grows past 25 entries, trim it down
        val finalList = if (newData.size > 25) {
            clearedContactsList(newData)
        } else newData

        
        lastClickedContactList.put(
            BobbleCoreSDK.moshi.adapter(ContactItemsList::class.java).toJson(
                ContactItemsList(finalList)
            )
        )
    }

    /**
     * Does nothing when no list is saved or its contacts field is null.
     */
    suspend fun removeFromDataStore(contact: ContactItem) {
        val savedListOfContacts = lastClickedContactList.getOnce()

        savedListOfContacts?.listOfContacts?.toMutableSet()?.apply {
            remove(contact)
            lastClickedContactList.put(
                BobbleCoreSDK.moshi.adapter(ContactItemsList::class.java).toJson(
                ContactItemsList(this)
            )
            )
        }
    }
}
