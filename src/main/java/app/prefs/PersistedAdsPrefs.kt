package app.prefs

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import kotlinx.coroutines.launch

/** Impression counts of the persisted (pinned) ads, by package or domain name. */
object PersistedAdsPrefs : BobbleDataStore("persisted_ads_data_store") {
    val persistedAds by complexData<List<PersistAdMetadata>>("persisted_ads", emptyList(), enableInMemoryCache = true)

    fun savePersistedAds(ads: List<PersistAdMetadata>) {
        BobbleCoreSDK.applicationScope.launch { persistedAds.put(ads) }
    }
}
