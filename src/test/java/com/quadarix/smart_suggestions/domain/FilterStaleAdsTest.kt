package com.quadarix.smart_suggestions.domain

import android.content.pm.PackageInfo
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AdResponse
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.CurrentPackageFilters
import com.quadarix.smart_suggestions.data.ad_models.PackageFilters
import com.quadarix.smart_suggestions.data.data_models.StaleAdIds
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterStaleAdsTest {
    private fun ad(id: Int, blacklistedIn: String? = null, filters: PackageFilters? = null) = BobbleAdItem(
        CampaignAdModel(
            bannerURL = null, clickURL = null, ctaText = null, description = null, actionType = null, iconURL = null,
            id = id, packageFilters = filters, appPackageName = "app.$id", trackers = null, appPackageCategory = null,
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

    @Test
    fun anAdIsKeptOnceAndDroppedWhenOneOfItsBlacklistedAppsIsInstalled() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        BobbleCoreSDK.applicationContext = app
        DirectAdsSDK.applicationContext = app
        listOf("com.one", "com.two").forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }
        val manager = AdFetchManager()
        manager.applyStaleIds(null)
        val response = AdResponse(listOf(
            ad(1, filters = PackageFilters(null, listOf("com.one", "com.two"))),
            ad(2, filters = PackageFilters(listOf("com.one", "com.missing"), null)),
        ), emptyList())

        assertEquals(listOf(1), manager.filterStaleAds(response, "com.chat").ads.map { it.internalAdId })
    }
}
