/*
 * Keeps a map of ad placement ids keyed by surface name. The map starts from built-in defaults,
 * and once refreshPlacements has been called it is replaced in memory by each value the persisted
 * map emits.
 */
package app.prefs

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.launch

object AdsPlacementStore : BobbleDataStore("mint_ads_placement_id_data_store") {
    private val defaultPlacementIds: Map<String, String> = mapOf(
        "QUICK_SEARCH_APPSTORE_KB" to "<PLACEMENT_ID>",
        "QUICK_SEARCH_BROWSER_KB" to "<PLACEMENT_ID>",
        "QUICK_SEARCH_LAUNCHER_KB" to "<PLACEMENT_ID>",
        "QUICK_SEARCH_PLAYSTORE_KB" to "<PLACEMENT_ID>",
        "CONTACTS_SEARCH_KB" to "<PLACEMENT_ID>",
        "DEFAULT" to "<PLACEMENT_ID>"
    )

    var placementIds: Map<String, String> = defaultPlacementIds
    /**
     * The map type and the Moshi instance are taken when the object initialises, but the
     * ComplexData is built only on first access, so the context's data store is read only then.
     */
    val data by run {
        val type = Types.newParameterizedType(
            Map::class.java, String::class.java, String::class.java
        )
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "mint_ads_placement_id_item",
                { defaultPlacementIds },
                type,
                moshi,
                false
            )
        }
    }

    fun refreshPlacements() {
        BobbleCoreSDK.applicationScope.launch {
            data.getFlow().collect {
                // Null emissions are skipped, so placementIds keeps its previous value, which
                // stays the defaults until a map is stored.
                it?.let {
                    placementIds = it
                }
            }
        }
    }
}
