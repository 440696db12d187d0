/*
 * Fetches sponsored stories and splices them into a list of regular stories at a configured
 * spacing. prefetchAds loads the ad payload list in a main-thread scope. fetchAds waits for that
 * job, takes the next batch of payloads by a moving offset, requests those ids from the stories
 * API and attaches each payload to its matching response story. loadStories turns the response
 * into Story.StoryAd items. insertAds places them with interleave for the "sotd" key or with
 * mergeAtInterval otherwise, and the latter keeps its slot counters between calls so spacing
 * carries on from one page to the next.
 */
package com.quadarix.bobblesdk.stories.story_ads

import kotlinx.coroutines.Dispatchers

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.network.StoriesNetwork
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.StoryAdResponse

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class StoryAdsApiManager(
    private val adStoryType: AdStoryType,
    private val suggestionsStory: CalsaRenStoryInterface?
) {
    /**
     * Index in adsPayloads of the next payload to hand out; it only grows, so each payload is
     * requested at most once per manager.
     */
    private var offset: Int = 0
    /**
     * Stays null until the prefetch job finishes, and batch fetches return nothing while it is
     * null.
     */
    private var adsPayloads: List<SmartSuggestionStoryResponsePayload>? = null
    /**
     * Uncaught failures in this scope go to StoryAdsExceptionHandler, which logs them instead of
     * letting them propagate.
     */
    private val scope = MainScope() + StoryAdsExceptionHandler()
    /**
     * An async failure is held here and rethrown at await in fetchAds, where the try turns it into
     * a Result failure.
     */
    private var fetchAdsJob: Deferred<List<SmartSuggestionStoryResponsePayload>?>? = null
    /**
     * position is the next slot number and insertIndex the slot of the next ad, both kept across
     * mergeAtInterval calls; insertIndex is -1 until the first non-"sotd" insert.
     */
    private var position = 0
    private var insertIndex = -1
    private var lastCount = 0


    suspend fun insertAds(toInsertList: List<Story> , sortKey:String): List<Story> {
        return withContext(Dispatchers.Default) {
            val storiesCount: Int = toInsertList.size
            // Interval is the number of stories between ads, floored at 1 so the division and
            // modulus below never see zero. Example: interval 3 with 10 stories requests 3 ads and
            // uses nth 4.
            val interval: Int= if(sortKey =="sotd"){
                BobbleStoriesDataStore.getAdDisplayIndexSOTD().coerceAtLeast(1)
            }else{
                BobbleStoriesDataStore.getAdDisplayIndexVertical().coerceAtLeast(1)
            }
            if(sortKey =="sotd"){
                val items = loadStories(storiesCount / interval)
                interleave(toInsertList, items, interval + 1)
            }
            else{
                // Only the first call sets this, so later pages keep the ad slots counted from
                // earlier pages.
                if(insertIndex==-1) insertIndex =interval
                // With fewer stories than the interval, the count is 0, the payload batch is
                // empty, fetchAds fails, and no ads are added.
                val items = loadStories(storiesCount / interval )
                mergeAtInterval(toInsertList,items, interval + 1 )
            }

        }
    }


    private fun getParams(): Map<String, String> {
        return BobbleCoreSDK.appController.getApiParamsBuilder()
            .withClientId()
            .withDeviceId()
            .withAdvertisementId()
            .withLocale()
            .withVersion()
            .withLimitAdTracking()
            .withDeviceModel()
            .withUserAgent()
            .withDeviceLanguage()
            .withDeviceManufacturer()
            .build()
    }

    private suspend fun getStoryAds(
        params: Map<String, String>,
        storyIds: String
    ): Result<StoryAdResponse> {
        return StoriesNetwork.defaultStoriesApi.getStoryAds(
            queryParams = params, ids = storyIds,
            resolution = ThemeUtil.getScreenResolution(BobbleCoreSDK.applicationContext),
        )
    }

    /**
     * Any failure, including a failed prefetch, comes back as Result.failure rather than an
     * exception.
     */
    private suspend fun fetchAds(count: Int): Result<StoryAdResponse> = withContext(Dispatchers.Default) {
        try {
            // Waits for prefetchAds to fill adsPayloads; if it was never called, the job is null
            // and the payloads stay null.
            fetchAdsJob?.await()
            val payloads = getPayloadsByCount(count)
            val ids = payloads.map { it.storyId }
            if (payloads.isEmpty()) return@withContext Result.failure(
                IllegalArgumentException("storyId not found!!")
            )
            val response =
                getStoryAds(params = getParams(), storyIds = ids.joinToString(",")).getOrElse { return@withContext Result.failure(it) }
            // Response stories are matched to payloads by id, and stories whose id has no payload
            // are left without one.
            val map = payloads.associateBy { it.storyId }
            response.stories.forEach {
                map[it.id]?.let { payload ->
                    it.smartSuggestionStoryResponsePayload = payload
                }
            }
            Result.success(response)

        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Returns an empty list when the fetch fails, and skips any story that
     * convertStoryToBobbleStory cannot convert.
     */
    private suspend fun loadStories(count: Int): List<Story> {
        return withContext(Dispatchers.Default) {
            val list = arrayListOf<Story>()
            try {
                val storyAdResponse = fetchAds(count).getOrNull()
                storyAdResponse?.let { response ->
                    response.stories?.forEach { storyItem ->
                        StoryManagerImpl.convertStoryToBobbleStory(
                            StoryAdContent.StoryAdItemWrapper(storyItem),
                            response.characters,
                            response.accessories,
                            response.expressions,
                            response.wigs,
                            false
                        )?.let { bobbleStory ->
                            list.add(
                                Story.StoryAd(
                                    bobbleStory,
                                    contentMetadata = ContentMetadata(isAd = true)
                                )
                            )
                        }
                    }

                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            list.toList()
        }

    }

    private suspend fun getAdsStories(type: AdStoryType) =
        withContext(Dispatchers.Default) {
            suggestionsStory?.getAdsStoryIds(type) ?: emptyList()
        }

    /**
     * Example: with 5 payloads, offset 3 and count 4, it returns items 3 and 4 and moves offset to
     * 5, so the next call returns an empty list.
     */
    private fun getPayloadsByCount(count: Int): List<SmartSuggestionStoryResponsePayload> {
        val payloadsList = adsPayloads ?: return emptyList()
        if (payloadsList.isEmpty() || offset < 0 || offset >= payloadsList.size) return emptyList()

        // Calculate the range to extract
        val fromIndex = offset
        val toIndex = if (offset + count <= payloadsList.size) {
            offset + count
        } else {
            payloadsList.size
        }

        // Extract the sublist and update the offset
        val result = payloadsList.subList(fromIndex, toIndex)
        // The offset advances only by what was returned, so it never passes the list size.
        offset += count.coerceAtMost(result.size)

        return result
    }

    private fun mergeAtInterval(
        original: List<Story>,
        inserted: List<Story>,
        nth: Int
    ): List<Story> {
        val result = mutableListOf<Story>()
        val maxSize = position +original.size + inserted.size
        var originalIndex = 0
        var insertedIndex = 0

        // Example with interval 3 (nth 4), starting at position 0: slots 0-2 are stories, 3 is an
        // ad, 4-6 are stories, 7 is an ad. An ad slot with no ad left takes a story instead.
        while (position<maxSize) {
            // An ad goes in only at its slot and while ads remain; each placed ad moves the next
            // ad slot nth further on.
            if (position == insertIndex  && insertedIndex < inserted.size) {
                inserted.getOrNull(insertedIndex)?.let {
                    result.add(it)
                    insertIndex += nth
                    insertedIndex++
                }
            } else {
                // The ad slot still advances when no ad is left, so later slots keep the same
                // spacing.
                if (position == insertIndex) insertIndex += nth
                original.getOrNull(originalIndex)?.let {
                    result.add(it)
                    originalIndex++
                    lastCount++
                }
            }
            position++
        }

        return result
    }

    private fun interleave(
        stories: List<Story>,
        ads: List<Story>,
        nth: Int
    ): List<Story> {
        val result = mutableListOf<Story>()
        var storyIndex = 0
        var adIndex = 0
        // Positions are counted from 1, so with nth 4 the ads land at positions 4, 8, 12 and so
        // on.
        var position = 1

        // Example: 10 stories and 3 ads give s1 s2 s3 A s4 s5 s6 A s7 s8 s9 A, and the loop stops
        // when the ads run out.
        while (storyIndex < stories.size && adIndex < ads.size) {
            if (position % nth == 0) {
                result.add(ads[adIndex])
                adIndex++
            } else {
                result.add(stories[storyIndex])
                storyIndex++
            }
            position++
        }

        // Add remaining elements from stories
        while (storyIndex < stories.size) {
            result.add(stories[storyIndex])
            storyIndex++
        }
        return result
    }

    /**
     * Fetches one ad chosen by the suggestions interface for this position and id, without using
     * the batch offset or prefetched payloads.
     */
    suspend fun getAdStoryForId(
        position: Int,
        storyId: String
    ): Result<Story.StoryAd> {
        return withContext(Dispatchers.IO) {
            val payload =
                suggestionsStory?.getAdsStoryForId(adStoryType, position, storyId)
                    ?: return@withContext Result.failure(
                        IllegalArgumentException("storyId not found!!")
                    )
            val apiResponse =
                getStoryAds(params = getParams(), storyIds = payload.storyId.toString()).getOrNull()
            apiResponse?.let {
                val item = it.stories.getOrNull(0)?.also {
                    it.smartSuggestionStoryResponsePayload=payload
                }
                if (item != null) {
                    StoryManagerImpl.convertStoryToBobbleStory(
                        StoryAdContent.StoryAdItemWrapper(item),
                        it.characters, it.accessories, it.expressions,
                        it.wigs, false
                    )?.let {
                        return@withContext Result.success(
                            Story.StoryAd(
                                it,
                                contentMetadata = ContentMetadata(isAd = true)
                            )
                        )
                    }
                }
            }
            // Every failure path, whether a missing payload, a failed request, an empty response
            // or a failed conversion, ends in this same error.
            return@withContext Result.failure(IllegalArgumentException("storyId not found!!"))
        }

    }


    fun prefetchAds() {
        // Skips the request if payloads are already loaded, but starts a new job while the list is
        // null or empty.
        if (adsPayloads.isNullOrEmpty()) {
            this.fetchAdsJob = scope.async {
                getAdsStories(adStoryType).also { adsPayloads = it }
            }
        }
    }

    /**
     * Cancels the shared scope, so a later prefetchAds call would start a job in an already
     * cancelled scope.
     */
    fun cancel() {
        this.scope.cancel()
    }

}
