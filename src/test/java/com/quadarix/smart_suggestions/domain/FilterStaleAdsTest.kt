package com.quadarix.smart_suggestions.domain

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.CurrentPackageFilters
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterStaleAdsTest {
    private fun ad(id: Int, blacklistedIn: String? = null) = BobbleAdItem(
        CampaignAdModel(
            bannerURL = null, clickURL = null, ctaText = null, description = null, actionType = null, iconURL = null,
            id = id, packageFilters = null, appPackageName = "app.$id", trackers = null, appPackageCategory = null,
            chatbotSettings = null, currentPackageFilters = blacklistedIn?.let { CurrentPackageFilters(listOf(it)) },
        ),
        0, "placement", "request",
    )

    @Test
    fun staleAdsAndAdsBlacklistedForTheCurrentAppAreDropped() = runBlocking {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        val manager = AdFetchManager()
        manager.applyStaleIds(StaleAdIds(listOf(2)))
        val response = AdResponse(listOf(ad(1), ad(2), ad(3, blacklistedIn = "com.chat"), ad(4, blacklistedIn = "com.other")), emptyList())

        assertEquals(listOf(1, 4), manager.filterStaleAds(response, "com.chat").ads.map { it.internalAdId })
        manager.applyStaleIds(null)
        assertEquals(listOf(1, 2, 4), manager.filterStaleAds(response, "com.chat").ads.map { it.internalAdId })
    }
}
