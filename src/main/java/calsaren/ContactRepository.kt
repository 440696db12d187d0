/*
 * Reads phone contacts from the Android contacts provider and turns each phone row into a
 * ContactItem marked as WhatsApp or plain phone. Two load methods fill shared state.
 * loadWhatsAppIds stores a name-to-id map that getContactType checks for every row, and
 * loadStarredContacts fills a list that getStarredContacts hands back. The lookup and search
 * methods run on Dispatchers.IO. They merge rows into a map keyed by contact id joined with
 * display name, then return them in first-seen order through pickItems, or in the caller's id
 * order through ContactOrderComparator. loadWhatsAppIds should run before the other loads, because
 * rows built before it runs are all typed PHONE.
 */
package calsaren

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactRepository {
    /**
     * Filled only by loadStarredContacts and returned as the same live list by getStarredContacts.
     */
    private val starredContacts: ArrayList<ContactItem> = arrayListOf()
    /**
     * Maps a display name to the row id read in loadWhatsAppIds. Each successful load replaces the
     * whole map rather than merging into it.
     */
    private var whatsappIds: HashMap<String, Long> = hashMapOf()

    /**
     * Returns true only when the provider returns a cursor holding at least one row for this id. A
     * null cursor counts as not found.
     */
    suspend fun contactExists(context: Context, contactId: Long): Boolean = withContext(Dispatchers.IO) {
        val selection = "${ContactsContract.Contacts._ID} = ?"
        val selectionArgs = arrayOf(contactId.toString())
        val projection = arrayOf(ContactsContract.Contacts._ID)
        val cursor = context.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        val exists = cursor != null && cursor.count > 0
        cursor?.close()
        exists
    }

    /**
     * This runs on the caller's dispatcher, not Dispatchers.IO. starredContacts is cleared first,
     * so repeated calls replace its contents rather than adding the same contacts again.
     */
    suspend fun loadStarredContacts(context: Context) {
        starredContacts.clear()
        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        )
        // The bare column name is the whole WHERE clause. SQLite treats it as true for rows whose
        // starred value is non-zero.
        val selection = "${ContactsContract.CommonDataKinds.Phone.STARRED}"
        var cursor: Cursor? = null
        try {
            // contentResolver is called with ?. so a null resolver or a null cursor leaves the
            // list empty, not failing.
            cursor = context.contentResolver?.query(uri, projection, selection, null, null)
            cursor?.apply {
                while (moveToNext()) {
                    val name = getString(0)
                    val number = getString(1)
                    val imageUri = getString(2)
                    val contactId = getLong(3)
                    val contactType = getContactType(name)
                    val contact = ContactItem(
                        name = name,
                        number = number,
                        image = imageUri,
                        contactId = contactId,
                        contactType = contactType
                    )
                    // One ContactItem is added per phone row, so a starred contact with two
                    // numbers shows up twice.
                    starredContacts.add(contact)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    /**
     * The match is on exact display name against whatsappIds. If loadWhatsAppIds has not run yet,
     * or it found nothing, every name gets PHONE.
     */
    fun getContactType(name: String): ContactType {
        val whatsappId = getWhatsAppId(name)
        return if (whatsappId != null)
            ContactType.WHATSAPP
        else ContactType.PHONE
    }

    suspend fun loadContactsByIds(context: Context, contacts: List<String>): List<ContactItem> =
        withContext(Dispatchers.IO) {
            // An empty list returns early, because the loop below would otherwise build an empty
            // WHERE clause.
            if (contacts.isEmpty()) {
                return@withContext emptyList()
            }

            val idToItemMap = HashMap<String, ContactItem>()
            val uniqueIds = mutableSetOf<String>()

            // Create an array of selection arguments
            val selectionArgs = contacts.toTypedArray()

            // Create the placeholders for the WHERE clause
            val placeholders = StringBuilder()
            for (i in contacts.indices) {
                if (placeholders.isNotEmpty()) {
                    placeholders.append(" OR ")
                }
                // One placeholder is added per requested id. For example, ids ["5", "9"] give
                // "contact_id = ? OR contact_id = ?" with selectionArgs ["5", "9"].
                placeholders.append("${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?")
            }

            val selection = placeholders.toString()

            var cursor: Cursor? = null
            try {
                val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                )

                cursor = context.contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                )

                cursor?.apply {
                    if (moveToFirst()) {
                        do {
                            val name = getString(1)
                            val number = getString(2)
                            val imageUri = getString(3)
                            val contactId = getLong(4)
                            val contactType = getContactType(name)
                            val contact = ContactItem(
                                name = name,
                                number = number,
                                image = imageUri,
                                contactId = contactId,
                                contactType = contactType
                            )
                            // The key merges every phone row of one contact that has the same
                            // name. The map keeps the last row's number, while the set keeps the
                            // key's first-seen position. For example, contact 5 "Ann" with two
                            // numbers gives one item under "5Ann", holding the second number.
                            idToItemMap["$contactId$name"] = contact
                            uniqueIds.add("$contactId$name")
                        } while (moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            // The result follows the order of the ids the caller passed in, not the provider's
            // name order.
            pickItemsSorted(idToItemMap, uniqueIds, contacts)
        }

    suspend fun loadRecentContacts(context: Context, limitCount: Int): List<ContactItem> =
        withContext(Dispatchers.IO) {
            val recentContacts = mutableListOf<ContactItem>()
            val idToItemMap = HashMap<String, ContactItem>()
            val uniqueIds = mutableSetOf<String>()

            val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            // The LIMIT clause rides on the sort-order string, so the provider is asked for at
            // most limitCount rows, with the most recently updated first.
            val sortOrder = "${ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP} DESC LIMIT $limitCount"

            var contentProviderClient: ContentProviderClient? = null
            var cursor: Cursor? = null

            try {
                // A ContentProviderClient is acquired here, and it must be released in the finally
                // block alongside closing the cursor.
                contentProviderClient = context.contentResolver.acquireContentProviderClient(uri)
                cursor = contentProviderClient?.query(
                    uri, arrayOf(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,

                        ), null, null, sortOrder
                )

                cursor?.apply {
                    while (moveToNext() && uniqueIds.size <= limitCount) {
                        val name = getString(0)
                        val number = getString(1)
                        val imageUri = getString(2)
                        val contactId = getLong(3)
                        val contactType = getContactType(name)
                        val contact = ContactItem(
                            name = name,
                            number = number,
                            image = imageUri,
                            contactId = contactId,
                            contactType = contactType
                        )
                        // This uses the same id-plus-name key as loadContactsByIds, so several
                        // numbers for one contact collapse into one item.
                        idToItemMap["$contactId$name"] = contact
                        uniqueIds.add("$contactId$name")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
                contentProviderClient?.release()
            }
            for (id in uniqueIds) {
                val contactItem = idToItemMap[id]
                if (contactItem != null) {
                    recentContacts.add(contactItem)
                }
            }
            // The result comes from uniqueIds in insertion order, which is the provider's
            // most-recently-updated order.
            pickItems(idToItemMap, uniqueIds)
        }

    /**
     * mutableSetOf gives a LinkedHashSet, so iterating uniqueIds yields keys in the order rows
     * were first seen. Keys missing from the map are skipped, not added as null.
     */
    private fun pickItems(
        idToItemMap: HashMap<String, ContactItem>,
        uniqueIds: Set<String>,
    ): List<ContactItem> {
        val recentContacts1 = arrayListOf<ContactItem>()
        for (id in uniqueIds) {
            val contactItem = idToItemMap[id]
            if (contactItem != null) {
                recentContacts1.add(contactItem)
            }
        }
        return recentContacts1
    }

    private fun pickItemsSorted(
        idToItemMap: HashMap<String, ContactItem>,
        uniqueIds: Set<String>,
        contacts: List<String>,
    ): List<ContactItem> {
        // sortedWith is stable, so items with equal positions keep the display-name order they
        // arrived in.
        val recentContacts = pickItems(idToItemMap, uniqueIds)
        return recentContacts.sortedWith(ContactOrderComparator(contacts))
    }


    /**
     * This runs on the caller's dispatcher. The MIME type is built from packageName, so only data
     * rows of that app's profile kind are read.
     */
    suspend fun loadWhatsAppIds(context: Context, packageName: String) {
        val idToItemMap = HashMap<String, Long>()
        val selection = ContactsContract.Data.MIMETYPE + "= ?"
        val uri = ContactsContract.Data.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.RawContacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME
        )

        // For example, a packageName of "x.y" gives the MIME type
        // "vnd.android.cursor.item/vnd.x.y.profile".
        val selectionArgs = arrayOf("vnd.android.cursor.item/vnd.$packageName.profile")

        val cursor = context.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            null
        )
        try {
            cursor?.let {
                while (it.moveToNext()) {
                    val contactId = it.getLong(0)
                    val displayName = it.getString(1)
                    // Keyed by display name, so when two rows share a name the later row's id
                    // wins.
                    idToItemMap[displayName] = contactId
                }
            }
            // The field is swapped only after every row has been read. If an exception is thrown
            // while reading, the earlier map stays in place.
            whatsappIds = idToItemMap
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    private fun getWhatsAppId(name: String): Long? {
        return whatsappIds[name]
    }


    suspend fun searchByWordStart(
        context: Context,
        name: String,
        limit: Int,
    ): List<ContactItem> = withContext(Dispatchers.IO) {
        val idToItemMap = HashMap<String, ContactItem>()
        val uniqueIds = mutableSetOf<String>()

        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val selection = "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?"
        val sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        // The leading "% " means a match must follow a space. So "Ann" matches "Mary Ann Lee" but
        // not "Anna Smith", whose match is at the start. searchByPrefix covers that case.
        val selectionArgs = arrayOf("% $name%")
        var cursor: Cursor? = null

        try {
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            )

            cursor = context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )

            cursor?.apply {
                if (moveToFirst()) {
                    do {
                        val name = getString(1)
                        val number = getString(2)
                        val imageUri = getString(3)
                        val contactId = getLong(4)
                        val contactType = getContactType(name)
                        val contact = ContactItem(
                            name = name,
                            number = number,
                            image = imageUri,
                            contactId = contactId,
                            contactType = contactType
                        )
                        idToItemMap["$contactId$name"] = contact
                        uniqueIds.add("$contactId$name")
                    } while (moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        // limit is applied after all matching rows are read and merged, so it counts distinct
        // id-plus-name items, not raw phone rows.
        pickItems(idToItemMap, uniqueIds).take(limit)
    }

    suspend fun searchByPrefix(
        context: Context,
        name: String,
        limit: Int,
    ): List<ContactItem> = withContext(Dispatchers.IO) {
        val idToItemMap = HashMap<String, ContactItem>()
        val uniqueIds = mutableSetOf<String>()

        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val selection = "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?"
        val sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        // The match is anchored at the start of the display name. For example, "Jo" matches "John
        // Smith" but not "Mary Jones".
        val selectionArgs = arrayOf("$name%")
        var cursor: Cursor? = null

        try {
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            )

            cursor = context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )

            cursor?.apply {
                if (moveToFirst()) {
                    do {
                        val name = getString(1)
                        val number = getString(2)
                        val imageUri = getString(3)
                        val contactId = getLong(4)
                        val contactType = getContactType(name)
                        val contact = ContactItem(
                            name = name,
                            number = number,
                            image = imageUri,
                            contactId = contactId,
                            contactType = contactType
                        )
                        idToItemMap["$contactId$name"] = contact
                        uniqueIds.add("$contactId$name")
                    } while (moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        // As in searchByWordStart, the cut to limit happens after merging, and the items stay in
        // display-name order.
        pickItems(idToItemMap, uniqueIds).take(limit)
    }


    /**
     * This returns the internal list itself, so a later loadStarredContacts call clears and
     * refills what callers are holding.
     */
    fun getStarredContacts(): java.util.ArrayList<ContactItem> {
        return starredContacts
    }

    /**
     * Orders items by where their contactId first appears in order, using indexOf on each
     * comparison. For example, with order ["9", "5"], contact 9 gets index 0 and contact 5 gets
     * index 1, so 9 comes first. An id not in the list gets -1 and sorts ahead of all listed ids.
     */
    class ContactOrderComparator(private val order: List<String>) : Comparator<ContactItem> {
        override fun compare(a: ContactItem, b: ContactItem): Int {
            val indexA = order.indexOf(a.contactId.toString())
            val indexB = order.indexOf(b.contactId.toString())
            return compareValues(indexA, indexB)
        }
    }

}
