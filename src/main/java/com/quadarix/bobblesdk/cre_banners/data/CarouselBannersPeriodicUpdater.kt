package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse

/** Refreshes the stored carousels from the server every carouselApiHitInterval seconds while carousels are enabled. */
object CarouselBannersPeriodicUpdater : PeriodicUpdater() {
    override val id: String
        get() = "carousel_banners_updater"

    override suspend fun getTimeIntervalInMillis(): Long = (CarouselDataStore.intervalData.getOnce() ?: 18000L) * 1000

    override suspend fun canProceed(): Boolean = CarouselDataStore.enableData.getOnce() == true

    override suspend fun onUpdate() {
        val response = CarouselHeadSuggestions().fetchCarouselBanners()
        CarouselDataStore.bannersData.put(BobbleCoreSDK.moshi.adapter(BannersApiResponse::class.java).toJson(response))
    }
}
