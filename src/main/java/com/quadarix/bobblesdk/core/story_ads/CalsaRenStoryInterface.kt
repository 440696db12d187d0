/*
 * Contract for a story-ad service. Suspend calls fetch story payloads for an ad type or a single
 * id. Plain calls report clicks, share taps, completed shares, views and lifecycle signals back to
 * the service.
 */
package com.quadarix.bobblesdk.core.story_ads

interface CalsaRenStoryInterface {
    suspend fun getAdsStoryForId(adStoryType: AdStoryType, adId: Int,deepLinkSource:String): SmartSuggestionStoryResponsePayload?

    suspend fun getAdsStoryIds(adStoryType: AdStoryType): List<SmartSuggestionStoryResponsePayload>

    fun storyAdClick(payload: StoryAdClickPayload)

    fun storyAdShared(
        payload: SmartSuggestionStoryResponsePayload,
        shareTarget: String?,
        isBobbleOpenQuiet: Boolean
    )

    fun storyAdShareButtonClicked(payload: SmartSuggestionStoryResponsePayload)

    fun invoke(
        callback: AdsServiceInstanceCallbacks
    )

    fun onStoryViewed(payload: SmartSuggestionStoryResponsePayload)
}
