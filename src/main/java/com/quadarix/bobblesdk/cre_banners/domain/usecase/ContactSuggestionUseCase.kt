/*
 * Builds the banner actions for a contact carousel. The list holds a leading empty entry, then
 * gallery and camera actions, then a contacts-permission prompt when access is missing. After
 * those come cached head suggestions, randomly chosen invite contacts and a trailing load-more
 * entry. Invite contacts come from the phone contacts provider, or from profile data rows of a
 * WhatsApp package when one is found for the current app. loadHeadSuggestions fills the head cache
 * that getSuggestionList reads, so it must run first for heads to appear.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.ContactsContract
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction
import com.quadarix.bobblesdk.cre_banners.domain.entity.InviteFriendItem
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ContactSuggestionUseCase {
    /**
     * Written only by loadHeadSuggestions. It is null until that runs, and also when permission,
     * login or the head module is missing.
     */
    private var cachedContacts: List<ContactCharacterSuggestions>? = null
    private fun getDefaultEntries(): List<BannerAction> {
        return mutableListOf<BannerAction>().apply {
            add(BannerAction.GalleryAction)
            add(BannerAction.CameraAction)

            // Because the result is compared with false, only an explicit false adds the
            // permission prompt.
            if(CarouselUtils.checkPermission(BobbleCoreSDK.applicationContext,"contacts") == false){
                add(BannerAction.GrantContactsPermissionAction)
            }
        }
    }

    private suspend fun selectRandomSuggestions(count: Int,fromCurrentApp: Boolean): List<InviteFriendItem> {
        val contacts = loadContacts(fromCurrentApp)
        // Shuffling indices leaves the loaded list unchanged. For example, with 5 contacts and
        // count 3, three distinct random contacts are taken, and a count of 0 takes none.
        val indices = contacts.indices.toMutableList().apply { shuffle() }
        // Takes shuffled contacts until `count` is reached; a negative count takes all of them
        val selected = mutableListOf<InviteFriendItem>()
        for (i in indices.indices) {
            if (i == count) break
            selected.add(contacts[indices[i]])
        }
        return selected
    }

    suspend fun loadContacts(fromCurrentApp: Boolean): List<InviteFriendItem> {
        return withContext(Dispatchers.IO) {
            val contacts = mutableListOf<InviteFriendItem>()
            // Without contacts permission no provider is queried and the empty list is returned.
            if(CarouselUtils.checkPermission(BobbleCoreSDK.applicationContext,"contacts") == true){
                contacts.clear()
                val current = BobbleCoreSDK.crossAppInterface.getCurrentPackageName(fromCurrentApp)
                val watsppPackageName = CarouselUtils.findWhatsAppPackage(
                    current,
                    BobbleCoreSDK.applicationContext
                )
                // No WhatsApp package was found, so phone-number rows are read from the contacts
                // provider, most recently updated first.
                if(watsppPackageName==null) {
                    var cursor: Cursor? = null
                    var client: ContentProviderClient? = null
                    try {
                        client =
                            BobbleCoreSDK.applicationContext.contentResolver.acquireContentProviderClient(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                            )

                        // If no client could be acquired, the cursor stays null and the list stays
                        // empty.
                        client?.let {
                            cursor = it.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                ), null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP+ " DESC"
                            )
                        }

                        cursor?.let {
                            while (it.moveToNext()) {
                                // Indexes follow the projection order: 0 is the name, 1 the number
                                // and 2 the photo URI, and CONTACT_ID at 3 is never read. Each
                                // phone row becomes one item, so a contact with two numbers
                                // appears twice.
                                val mobileNumber = it.getString(1)
                                val mobileName = it.getString(0)
                                val profilePic = it.getString(2)

                                contacts.add(InviteFriendItem(mobileName, mobileNumber, profilePic))
                            }
                        }
                    } catch (e: Exception) {
                        // A failure is only logged, and any rows added before it are still
                        // returned.
                        BLog.d(this.javaClass.name,e.localizedMessage)
                    } finally {
                        cursor?.close()
                        // ContentProviderClient.close exists only from API 24, so older versions
                        // call release.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            client?.close()
                        } else {
                            client?.release()
                        }
                    }
                } else {
                    // Profile rows of the found package replace the phone-contact query.
                    contacts.addAll(loadProfileContacts(BobbleCoreSDK.applicationContext,packageName = watsppPackageName))
                }
            }

            contacts
        }
    }

    /**
     * The result order is EmptyAction, default entries, head actions, invites, LoadMoreAction. For
     * example, with permission denied the invite list is empty, and with no cached heads the
     * result is Empty, Gallery, Camera, GrantContactsPermission, LoadMore.
     */
    suspend fun getSuggestionList(count: Int, fromCurrentApp: Boolean): List<BannerAction> {
        val items = mutableListOf<BannerAction>()

        // Always add default entries

        items.add(BannerAction.EmptyAction)
        items.addAll(getDefaultEntries())
        // Add the cached head suggestions

        cachedContacts?.let {
            if(it.isNotEmpty())
                items.addAll(it.map { head -> BannerAction.AddHeadAction(head) })
        }

        val suggestions = selectRandomSuggestions(count, fromCurrentApp)

        if (suggestions.isNotEmpty()) {
            items.addAll(suggestions.map { BannerAction.InviteAction(it) })
        }


        items.add(BannerAction.LoadMoreAction)

        return items
    }

    suspend fun loadHeadSuggestions(){
        // Clearing first means a failed permission or login check leaves no heads from an earlier
        // call.
        cachedContacts = null
        if(CarouselUtils.checkPermission(BobbleCoreSDK.applicationContext,"contacts") == true){
            val login =
                BobbleCoreSDK.crossAppInterface.getLoginCredentials().accessToken

            if (!login.isNullOrEmpty()) {
                cachedContacts = BobbleCoreSDK
                    .getModule(HeadModule::class.java)
                    ?.headManager?.getContactCharacterSuggestions()?.filterNotNull()
            }
        }
    }

    /**
     * Reads rows of the generic Data table whose MIME type is the given package's profile type.
     * Column 0 (_ID) is skipped, and columns 1 to 3 give name, number and photo.
     */
    suspend fun loadProfileContacts(context: Context, packageName: String): List<InviteFriendItem> =
        withContext(Dispatchers.IO) {
            val contacts = mutableListOf<InviteFriendItem>()
            val projection = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI
            )

            val uri = ContactsContract.Data.CONTENT_URI

            val selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + "= ?"

            // The package name is embedded in the MIME type that the selection matches.
            val selectionArgs = arrayOf<String>("vnd.android.cursor.item/vnd.$packageName.profile")

            // A null cursor skips reading and returns an empty list.
            val cursor: Cursor? = context.contentResolver.query(uri, projection, selection, selectionArgs, null)

            cursor?.let {
                try {
                    while (it.moveToNext()) {
                        contacts.add(
                            InviteFriendItem(
                                it.getString(1),
                                it.getString(2),
                                it.getString(3)
                            )
                        )
                    }
                } catch (e: Exception) {
                    // On a read error, rows added before it are kept and the cursor is still
                    // closed.
                    e.printStackTrace()
                } finally {
                    it.close()
                }
            }

            contacts
        }

}
