package app.prefs

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds

/** Ids of ads the server marked stale; they are filtered out of the strip. */
object StaleAdIdsStore : BobbleDataStore("stale_ad_ids_data_store") {
    val staleAdIds by complexData("stale_ad_ids", StaleAdIds())

    suspend fun save(ids: StaleAdIds?) {
        staleAdIds.put(ids ?: StaleAdIds())
    }
}
