/*
 * Keeps an in-memory, newest-first list of clicked contacts that is trimmed on request and read
 * back as an ordered set copy.
 */
package com.lorlemex.keyboard.calsaren.cache

import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

object RecentContactsCache {
    private val lastClickedContactList: ArrayList<ContactItem> = ArrayList()

    @JvmStatic
    fun addToRecent(contactItem: ContactItem) {
        // Inserting at index 0 keeps the newest contact first, and repeats are kept: clicks A, B,
        // A give [A, B, A].
        lastClickedContactList.add(0, contactItem)
    }

    @JvmStatic
    fun clearedContactsListIfRequired(listSize: Int) {
        try {
            // keep only the most recent listSize contacts
            if (lastClickedContactList.size > listSize && listSize > 0)
                // Clearing the subList view removes those entries from the backing list. For
                // example, size 5 with listSize 3 drops indexes 3 and 4.
                lastClickedContactList.subList(listSize, lastClickedContactList.size).clear()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    val recentContacts: LinkedHashSet<ContactItem>
        get() {
            // Each read builds a new set in newest-first order, and repeated equal contacts keep
            // only their most recent position.
            return LinkedHashSet(lastClickedContactList)
        }
}
