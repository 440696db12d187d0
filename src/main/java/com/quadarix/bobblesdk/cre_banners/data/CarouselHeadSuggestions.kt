/*
 * Provides two suspend calls for the carousel. One downloads a suggested head through the head
 * module's sync manager and makes it the current head; the other fetches banners for the
 * content-category carousel placement.
 */
package com.quadarix.bobblesdk.cre_banners.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import com.quadarix.bobblesdk.cre_banners.networking.CarouselNetworking

import kotlinx.coroutines.rx2.await

class CarouselHeadSuggestions {

    suspend fun downloadHeadSuggestion(characterId: Long, groupId: String) {
        // If the head module or its sync manager is absent, the safe-call chain yields null and
        // the function returns without downloading; otherwise the download runs on the io
        // scheduler and await suspends until it finishes, surfacing its error as an exception.
        BobbleCoreSDK.getModule(HeadModule::class.java)?.headSyncManager?.downloadConnectionHead(characterId, groupId, "head_suggestion")?.doOnSuccess { bobbleHead ->
            // Make the downloaded head the current one
            BobbleCoreSDK.getModule(HeadModule::class.java)?.headManager?.run {
                setCurrentHead(bobbleHead.characterId)
            }
        }?.subscribeOn(BobbleSchedulers.io())?.await()
    }

    suspend fun fetchCarouselBanners(): BannersApiResponse {
        // A missing placement id becomes an empty string, so the request is still sent.
        val placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL) ?: ""
        // getOrThrow turns a failed response into a thrown exception, leaving error handling to
        // the caller.
        return CarouselNetworking.INSTANCE.carouselApi.getBannersFromApi(placementId).getOrThrow()
    }

    companion object
}
