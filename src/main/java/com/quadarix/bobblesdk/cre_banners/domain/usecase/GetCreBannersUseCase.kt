/*
 * Returns the cached banner response's carousels keyed by id, rotated so that a stored start index
 * comes first. Each call also advances the rotation state held in CarouselDataStore: a session
 * counter, plus the start index once that counter reaches its target.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.cre_banners.data.CarouselDataStore
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannersApiResponse
import com.quadarix.bobblesdk.cre_banners.domain.entity.Carousel
import kotlinx.coroutines.withContext

class GetCreBannersUseCase {
    private suspend fun getBannersHashmap(bannersResponse: BannersApiResponse?): Map<Int, Carousel> {
        return withContext(Dispatchers.Default) {
            val map = mutableMapOf<Int, Carousel>()
            // A null response or null carousel list returns an empty map and leaves the rotation
            // state untouched.
            val carouselList = bannersResponse?.carousels ?: return@withContext map

            val carouselCount = carouselList.size
            val startIndex = (CarouselDataStore.startIndexData.getOnce() ?: 0).let {
                // A stored index past the end, for example after the list shrank, falls back to 0.
                if (it >= carouselCount) 0 else it
            }

            // Order carousels starting from the stored start index, wrapping around
            repeat(carouselCount) {
                // With 3 carousels and startIndex 1, indices come out as 1, 2, 0, and mutableMapOf
                // keeps that insertion order.
                val index = (it + startIndex) % carouselCount
                val carousel = carouselList[index]
                map[carousel.id] = carousel
            }

            val currentCount = CarouselDataStore.rotationSessionCountData.getOnce() ?: 0
            val targetCount = CarouselDataStore.rotationSessionCountFromServerData.getOnce() ?: 2

            // Advance the start index once the session count reaches the target
            if (currentCount < targetCount) {
                CarouselDataStore.rotationSessionCountData.put(currentCount + 1)
            } else {
                CarouselDataStore.startIndexData.put(if (startIndex < carouselCount - 1) startIndex + 1 else 0)
                CarouselDataStore.rotationSessionCountData.put(1)
            }
            map
        }
    }

    private suspend fun getCreBannersFromDataStore(): BannersApiResponse? {
        return CarouselDataStore.bannersData.getOnce()
    }

    suspend fun getCreBanners(): Map<Int, Carousel> {
        val data = getCreBannersFromDataStore()
        return getBannersHashmap(data)
    }
}
