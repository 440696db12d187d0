/*
 * Builds contact suggestions for a SuggestionProvider and writes them into a shared ArraySet, up
 * to a given limit, in three cases: the non-typing state, typing, and intent lookups.
 * getInitialData must run first, because it sets the context, the repository and the placeholder
 * and fuzzy-search settings that every other method reads. getFallbackData starts background loads
 * of WhatsApp ids, starred contacts and the last-clicked list, and the three data methods later
 * read those results. In each case config.packageName chooses between WhatsApp entries and plain
 * phone entries. Without contacts permission, the non-typing and typing paths may add a single
 * placeholder item in place of contacts.
 */
package obmeren

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.utils.WHATSAPP_PACKAGE_LIST
import com.quadarix.bobblesdk.core.utils.getPackageToOpenContact
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.data_store.RecentContactsDataStore
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.domain.ContactSuggestionProvider as ScopedSuggestionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.SmartSuggestionPrefs
import calsaren.ContactRepository
import suggestions.ContactSuggestionItem
import suggestions.ContactsPlaceholderItem

/**
 * contactsDictionaryMapper answers the fuzzy lookup in getTypingData. enabled, combined with
 * isActive(), decides whether a placeholder is shown. quickSearchEnabled is only passed on to
 * canShowQuickSearchView.
 */
class ContactSuggestionProvider(
    config: SuggestionProvider.Config,
    scope: CoroutineScope,
    val contactsDictionaryMapper: ScopedSuggestionProvider,
    val enabled: Boolean,
    private val quickSearchEnabled: Boolean,
) : SuggestionProvider(config, scope) {

    /**
     * Comes from remote config or else from prefs. While it is null, no placeholder item is ever
     * added.
     */
    private var placeholderSettings: SmartSuggestionConfig.ContactsPlaceHolderSettings? = null
    /**
     * Holds the enableContactsFuzzySearch pref. When it is false, getTypingData adds nothing even
     * if permission is granted.
     */
    private var placeholderEnabled: Boolean = false
    /**
     * Assigned in getInitialData. Reading it earlier, including through hasReadContactsPermission,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Overwritten on each non-typing call with the freshly loaded recent contacts, which are the
     * last source that method tries.
     */
    private var contactItems: List<ContactItem> = listOf()
    /**
     * Also assigned only in getInitialData. Each call there replaces the previous repository
     * instance.
     */
    private lateinit var fetchContactsUtils: ContactRepository
    /**
     * Starts as an empty set and is replaced by openContactAndRefresh. If the store holds no list
     * it becomes null, and the last-clicked pass is then skipped.
     */
    private var lastClickedContacts: Set<ContactItem>? = setOf()

    /**
     * The string matches the platform READ_CONTACTS permission. It is checked on every call, so
     * granting or revoking the permission takes effect on the next request.
     */
    private fun hasReadContactsPermission(): Boolean {
        return context.checkSelfPermission("android.permission.READ_CONTACTS") ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fills result in priority order: last-clicked contacts, then starred, then recent. counter
     * grows only when add reports true. The method returns as soon as counter reaches limit. With
     * limit 0 or less, one item is still added, because counter is 1 at the first comparison.
     */
    override suspend fun getNonTypingStateData(limit: Int, result: ArraySet<SmartSuggestionItem>, isBackspace: Boolean) {
        withContext(Dispatchers.Default) {
            if (!hasReadContactsPermission()) {
                // A placeholder is shown when enabled or isActive() holds. Only when both are
                // false is nothing added.
                if (!enabled && !isActive()) {
                    return@withContext
                }
                placeholderSettings?.let {
                    val contactsPlaceholderItem = ContactsPlaceholderItem(it, config.placementId)
                    result.add(contactsPlaceholderItem)
                }
                return@withContext
            }
            var counter = 0
            // Loads ten times the limit, for example 50 contacts for limit 5, so the later loop
            // has more candidates than slots.
            val allContacts = fetchContactsUtils.loadRecentContacts(context, (limit * 10))
            contactItems = allContacts
            val whatsAppPackage = config.packageName

            // When this is true, only WHATSAPP-type items are added. When it is false, the
            // WhatsApp item below is always null and only PHONE items go in, so one contact never
            // yields both kinds.
            val whatsInstall = whatsAppPackage in WHATSAPP_PACKAGE_LIST

            // Recently clicked contacts first; contacts that no longer exist are removed from the store
            lastClickedContacts?.forEach { item ->

                val contactExists = fetchContactsUtils.contactExists(context, item.contactId)

                val contactItem = ContactSuggestionItem(
                    ContactItem(
                        name = item.name,
                        number = item.number,
                        image = item.image,
                        contactId = item.contactId,
                        contactType = ContactType.PHONE
                    ),
                    config.placementId
                )

                // Here the WhatsApp check is a lookup by the contact's name, not the stored
                // contactType of the clicked item.
                val isWhatsApp =
                    fetchContactsUtils.getContactType(item.name) == ContactType.WHATSAPP
                val whatsappContact = if (isWhatsApp && whatsInstall) {
                    ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.WHATSAPP
                        ),
                        config.placementId
                    )
                } else {
                    null
                }

                // Example: if the package is not in WHATSAPP_PACKAGE_LIST and the contact still
                // exists, the PHONE item is added and, if new, counted.
                if (!whatsInstall) {
                    if (contactExists) {
                        if (result.add(contactItem)) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }
                }

                if (contactExists && whatsappContact != null) {
                    if (result.add(whatsappContact)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }

                // Stale entries are pruned only when the loop reaches them. An early return at the
                // limit leaves later missing contacts in the store until a later call.
                if (!contactExists) {
                    RecentContactsDataStore.removeFromDataStore(item)
                }
            }

            // Exceptions from the starred pass are only logged, so the recent-contacts pass still
            // runs. Any early return inside this try still runs the finally block.
            try {
                fetchContactsUtils.getStarredContacts().forEach { item ->
                    val contactItem = ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.PHONE
                        ),
                        config.placementId
                    )

                    if (!whatsInstall) {
                        if (result.add(contactItem)) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }

                    // Unlike the last-clicked pass, this checks the item's own contactType and
                    // wraps the item unchanged.
                    if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                        if (result.add(
                                ContactSuggestionItem(
                                    item,
                                    config.placementId
                                )
                            )
                        ) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // The result keeps whatever was added before the failure.
                e.printStackTrace()
            } finally {
                // Debug summary; built but not logged
                "getNonTypingStateData 1: $result     ${fetchContactsUtils.getStarredContacts().size}"
            }

            try {
                // Recent contacts loaded above. Ones already added as last-clicked or starred are
                // counted only if add reports them new.
                contactItems.forEach { item ->
                    val contactItem = ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.PHONE
                        ),
                        config.placementId
                    )

                    if (!whatsInstall) {
                        if (result.add(contactItem)) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }

                    if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                        if (result.add(
                                ContactSuggestionItem(
                                    item,
                                    config.placementId
                                )
                            )
                        ) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Debug summary; built but not logged
                "getNonTypingStateData 2: $result    ${fetchContactsUtils.getStarredContacts().size}"
            }
        }
    }

    /**
     * Resolves the typed text to contact ids through contactsDictionaryMapper, loads those
     * contacts, and then makes two passes: starred matches first, then all matches. Both passes
     * share one counter and the same limit.
     */
    override suspend fun getTypingData(limit: Int, typingState: SuggestionProvider.TypingStateInfo, result: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            val whatsInstall = config.packageName in WHATSAPP_PACKAGE_LIST
            if (!hasReadContactsPermission()) {
                // This is the same placeholder rule as in getNonTypingStateData, written the other
                // way round. Here a failure while adding the placeholder is caught and logged.
                if (enabled || isActive()) {
                    try {
                        placeholderSettings?.let {
                            result.add(ContactsPlaceholderItem(it, config.placementId))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return@withContext
            }

            // The fuzzy-search pref gates everything past the permission check.
            if (!placeholderEnabled) {
                return@withContext
            }
            var counter = 0
            val contacts = contactsDictionaryMapper.getSuggestionsForContactSearch(typingState.inputText)
            val filteredList = fetchContactsUtils.loadContactsByIds(context, contacts)

            // The first pass adds only matches found in getStarredContacts(), which is fetched
            // again for every item and filled by the refresh in openContactAndRefresh.
            filteredList.forEach { item ->
                val contactItem = ContactSuggestionItem(
                    ContactItem(
                        name = item.name,
                        number = item.number,
                        image = item.image,
                        contactId = item.contactId,
                        contactType = ContactType.PHONE
                    ),
                    config.placementId
                )

                val whatsappItem = if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                    ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.WHATSAPP
                        ),
                        config.placementId
                    )
                } else {
                    null
                }

                if (!whatsInstall) {
                    if (fetchContactsUtils.getStarredContacts().contains(item)) {
                        if (result.add(contactItem)) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }
                }

                if (fetchContactsUtils.getStarredContacts().contains(item) && whatsappItem != null) {
                    if (result.add(whatsappItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }
            }

            // The second pass adds every match. Example: with limit 2 and matches A (starred), B
            // and C, the first pass adds A (counter 1). Here A is counted only if add reports it
            // new. B brings the counter to 2 and the method returns, so C is dropped.
            filteredList.forEach { item ->
                val contactItem = ContactSuggestionItem(
                    ContactItem(
                        name = item.name,
                        number = item.number,
                        image = item.image,
                        contactId = item.contactId,
                        contactType = ContactType.PHONE
                    ),
                    config.placementId
                )

                val whatsappItem = if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                    ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.WHATSAPP
                        ),
                        config.placementId
                    )
                } else {
                    null
                }

                if (!whatsInstall) {
                    if (result.add(contactItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }

                if (whatsappItem != null) {
                    if (result.add(whatsappItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }
            }
        }
    }

    /**
     * When permission is missing this adds nothing at all, not even a placeholder. Otherwise it
     * runs the same two-pass, starred-first scheme over the word-start search results.
     */
    override suspend fun getIntentData(limit: Int, typingState: SuggestionProvider.TypingStateInfo, result: ArraySet<SmartSuggestionItem>) {
        withContext(Dispatchers.Default) {
            if (!hasReadContactsPermission()) {
                return@withContext
            }
            var counter = 0
            // Each search is capped at ten times the limit, for example 30 for limit 3.
            val contacts = fetchContactsUtils.searchByWordStart(
                context,
                typingState.inputText,
                limit * 10
            )
            val extendedContacts = fetchContactsUtils.searchByPrefix(
                context,
                typingState.inputText,
                limit * 10
            )
            val whatsInstall = config.packageName in WHATSAPP_PACKAGE_LIST

            contacts.forEach { item ->
                val contactItem = ContactSuggestionItem(
                    ContactItem(
                        name = item.name,
                        number = item.number,
                        image = item.image,
                        contactId = item.contactId,
                        contactType = ContactType.PHONE
                    ),
                    config.placementId
                )

                val whatsappItem = if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                    ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.WHATSAPP
                        ),
                        config.placementId
                    )
                } else {
                    null
                }

                if (!whatsInstall) {
                    if (fetchContactsUtils.getStarredContacts().contains(item)) {
                        if (result.add(contactItem)) {
                            if (++counter >= limit) {
                                return@withContext
                            }
                        }
                    }
                }

                if (fetchContactsUtils.getStarredContacts().contains(item) && whatsappItem != null) {
                    if (result.add(whatsappItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }
            }

            // The second pass over the word-start results adds every contact. Items the starred
            // pass already added count again only if add reports them new.
            contacts.forEach { item ->
                val contactItem = ContactSuggestionItem(
                    ContactItem(
                        name = item.name,
                        number = item.number,
                        image = item.image,
                        contactId = item.contactId,
                        contactType = ContactType.PHONE
                    ),
                    config.placementId
                )

                val whatsappItem = if (item.contactType == ContactType.WHATSAPP && whatsInstall) {
                    ContactSuggestionItem(
                        ContactItem(
                            name = item.name,
                            number = item.number,
                            image = item.image,
                            contactId = item.contactId,
                            contactType = ContactType.WHATSAPP
                        ),
                        config.placementId
                    )
                } else {
                    null
                }

                if (!whatsInstall) {
                    if (result.add(contactItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }

                if (whatsappItem != null) {
                    if (result.add(whatsappItem)) {
                        if (++counter >= limit) {
                            return@withContext
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before any other method, since it sets both lateinit fields and loads the
     * placeholder and fuzzy-search settings.
     */
    override suspend fun getInitialData() {

        context = DirectAdsSDK.applicationContext

        fetchContactsUtils = ContactRepository()

        // Any null along this chain makes canShowResult null, and the settings below then fall
        // back to prefs.
        val canShowResult =
            DirectAdsSDK
                .adsAppInterface
                .adServiceInstance
                ?.placementManager
                ?.canShowQuickSearchView(
                    config.packageName,
                    DirectAdsSDK.adsAppInterface.fieldTypeWithHint,
                    false,
                    quickSearchEnabled,
                )
        // The second element of the returned pair carries the smart-suggestion config.
        val smartSuggestionConfig = canShowResult?.second

        placeholderSettings =
            smartSuggestionConfig?.contactsPlaceholderSettings
                ?: SmartSuggestionPrefs.contactsPlaceHolderSettings
        // A missing pref value counts as disabled.
        placeholderEnabled =
            SmartSuggestionPrefs.enableContactsFuzzySearch.getOnce()
                ?: false
    }

    /**
     * Always returns 0. The refresh runs only when contacts permission is granted.
     */
    override suspend fun getFallbackData(): Any? {
        if (hasReadContactsPermission()) {
            openContactAndRefresh()
        }
        return 0
    }

    /**
     * Launches two coroutines in the provider's scope. UNDISPATCHED runs each one on the calling
     * thread until its first suspension. They are not children of withContext, so this can return
     * before loading finishes, and until then readers see the previous starred list and
     * lastClickedContacts.
     */
    private suspend fun openContactAndRefresh() {
        withContext(Dispatchers.IO) {
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                // If the package name or its mapped package is null, the WhatsApp id load is
                // skipped, but starred contacts are still loaded.
                val packageToOpen = config.packageName?.let { getPackageToOpenContact(it) }
                packageToOpen?.let {
                    fetchContactsUtils.loadWhatsAppIds(this@ContactSuggestionProvider.context, packageToOpen)
                }
                fetchContactsUtils.loadStarredContacts(this@ContactSuggestionProvider.context)
            }
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                val contacts = RecentContactsDataStore.lastClickedContactList.getOnce()
                // A missing stored list sets this to null, which the non-typing path skips over.
                lastClickedContacts = contacts?.listOfContacts
            }
        }
    }
}
