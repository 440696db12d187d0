package com.lorlemex.keyboard.singletons

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.launch

/**
 * Data store holding the list of contact packages.
 */
object ContactPackagesDataStore: BobbleDataStore("contact_package_list_datastore") {

    private const val KEY_CONTACT_PACKAGE_LIST = "contact_package_list"

    private val defaultList = emptyList<String>()

    /**
     * Built on first access; reads give an empty list while nothing has been stored.
     */
    val contactPackageList: ComplexData<List<String>> by lazy {

        val type = Types.newParameterizedType(List::class.java, String::class.java)

        ComplexData(
            context.dataStore,
            KEY_CONTACT_PACKAGE_LIST,
            { defaultList },
            type,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * Stores the given list of contact packages as JSON
     * @param list A [List] of contact packages
     */
    fun putContactsList(list: List<String>) {
        // The write is asynchronous, so a read straight after this call may still return the
        // previous list.
        BobbleCoreSDK.applicationScope.launch {
            contactPackageList.put(BobbleCoreSDK.moshi.adapter(List::class.java).toJson(list))
        }
    }
}
