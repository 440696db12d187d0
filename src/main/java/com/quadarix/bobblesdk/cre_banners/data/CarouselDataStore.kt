/*
 * Keeps the carousel's persisted state in the "cre-banners" store. That state is the cached banner
 * response, kept as a Moshi-backed complex value, plus the fetch interval, list start index,
 * enable flag and two rotation session counts. Each value has a default that is returned until
 * something is written.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse

internal object CarouselDataStore : BobbleDataStore("cre-banners") {

    /**
     * run executes when the object initializes, capturing the default response and Moshi; the
     * ComplexData itself is built only on the first read of bannersData.
     */
    val bannersData: ComplexData<BannersApiResponse> by run {
        val defaultValue = BannersApiResponse()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "carouselBanners",
                { defaultValue },
                BannersApiResponse::class.java,
                moshi,
                false
            )
        }
    }
    val intervalData: LongData by longData("carouselApiHitInterval", 18000L)
    val startIndexData: IntData by intData("carouselListStartIndex", 0)
    val enableData: BooleanData by booleanData("carouselEnable", false)

    // Rotation session count from server (default: 2)
    val rotationSessionCountFromServerData: IntData by intData("carouselRotationSessionCountFromServer", 2)

    // Rotation session count (default: 1)
    val rotationSessionCountData: IntData by intData("carouselRotationSessionCount", 1)
}
