/*
 * Fetches featured, vertical and single stories from the stories API and turns each response into
 * BobbleStory objects, and picks one story for a card or a notification. Every fetch goes through
 * StoriesNetwork, either its default or its cached API, and every response passes through
 * convertStoryToBobbleStory, which chooses a concrete story class from the content type.
 * getStories also passes the ids it fetched to BobbleStoriesDataStore.updateStoryViewedSet. The
 * card and notification pickers use BobbleStoriesDataStore.isStoryViewed to prefer stories that
 * have not been viewed, and they try the cache before the network. Failures come back as Result
 * values, except in downloadStoryPreview, which throws.
 */
package com.quadarix.bobblesdk.stories.domain

import android.graphics.Bitmap
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryManager
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryResponse
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.utils.downloadBitmapSync
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.model.api.ApiStoryList
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.pojo.AnimatedCtaStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageAdStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionVideoStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryRenderingContext
import com.quadarix.bobblesdk.stories.domain.network.StoriesNetwork
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.StoryAdContent

/**
 * Implementation of [StoryManager] that loads stories from the stories API.
 */
internal object StoryManagerImpl : StoryManager {

    override suspend fun getStories(): Result<List<BobbleStory>> {
        // The ids go to updateStoryViewedSet only when the fetch succeeds. A failed Result is
        // returned unchanged and leaves the data store alone.
        val result = getStoriesFromServer()
        result.getOrNull()?.let {
            BobbleStoriesDataStore.updateStoryViewedSet(it.map { bobbleStory -> bobbleStory.id })
        }
        return result
    }

    override suspend fun getVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String?,
    ): Result<StoryResponse> {
        return getVerticalStoriesFromServer(nextToken, limit, searchString)
    }

    override suspend fun getStoryForCard(): Result<BobbleStory> {
        // The cache is tried first. Any failure there, including an empty or unconvertible list,
        // falls back to getStories. That means only the fallback path calls updateStoryViewedSet.
        var result = getStoriesFromCache()
        if (result.isFailure) {
            result = getStories()
        }
        // first throws when no story is unviewed, and runCatching turns that into the default. The
        // default it.last() is evaluated eagerly in every case, but it cannot throw because the
        // conversion rejects empty lists. Example: ids [5,7,9] with 5 and 7 viewed gives 9, and
        // with all three viewed it also gives 9.
        return result.map {
            runCatching {
                it.first { story ->
                    !BobbleStoriesDataStore.isStoryViewed(story.id)
                }
            }.getOrDefault(
                // Every story has been viewed: fall back to the last one
                it.last()
            )
        }
    }

    override suspend fun getStoryForNotification(): Result<BobbleStory> {
        var result = getStoriesFromCache()
        if (result.isFailure) {
            result = getStories()
        }
        return result.map {
            // Order of choice: the first story with forceEnableStoryNotification set, whether
            // viewed or not. Failing that, the first unviewed story. Failing that, the last story.
            // The inner fallback runs only when no story is flagged.
            runCatching { it.first { bobbleStory -> bobbleStory.forceEnableStoryNotification } }
                .getOrElse { _ ->
                    runCatching {
                        it.first { story ->
                            !BobbleStoriesDataStore.isStoryViewed(story.id)
                        }
                    }.getOrDefault(
                        // Every story has been viewed: fall back to the last one
                        it.last()
                    )
                }
        }
    }

    override suspend fun downloadStoryPreview(
        story: BobbleStory
    ): Bitmap {
        // An ImageStory is rendered locally and its exported localPath is used. A failed export
        // yields a null uri. Other story types use previewUrl directly.
        val uri = if (story is ImageStory) {
            ImageStoryRenderingContext().export(story).getOrNull()?.localPath
        } else {
            story.previewUrl
        }
        // A null uri becomes an empty string here. Any null bitmap, including one caused by that
        // empty string, ends in the thrown exception rather than a failed Result.
        return BobbleStorySDK.appContext.downloadBitmapSync(uri.orEmpty())
            ?: throw Exception("Failed to load Bitmap")
    }

    /**
     * Passes the default API's Result through unchanged, without going through the cache.
     */
    suspend fun getTrendingSearches(): Result<StoryTrendingSearches> {
        return StoriesNetwork.defaultStoriesApi.getTrendingSearches()
    }

    /**
     * Same pass-through as getTrendingSearches, with the keyword forwarded as is.
     */
    suspend fun getSearches(keyword: String): Result<StoryTrendingSearches> {
        return StoriesNetwork.defaultStoriesApi.getSearches(keyword)
    }

    private suspend fun getStoriesFromServer(): Result<List<BobbleStory>> {
        // getOrNull discards the API's own error. Any failure then surfaces as the generic "Body
        // is null" exception, which runCatching captures.
        return runCatching {
            StoriesNetwork.defaultStoriesApi.getFeaturedStories("1").getOrNull()
                ?: throw Exception("Body is null")
        }.mapCatching {
            // mapCatching also captures conversion errors, including the empty-list exception. So
            // a response in which no story converts counts as a failure.
            convertApiStoryToBobbleStory(it)
        }
    }

    /**
     * Same pipeline as getStoriesFromServer, but through cachedStoriesApi. A cache miss or an
     * empty result is a failure, and the pickers react to that by going to the network.
     */
    private suspend fun getStoriesFromCache(): Result<List<BobbleStory>> {
        return runCatching {
            StoriesNetwork.cachedStoriesApi.getFeaturedStories("1").getOrNull()
                ?: throw Exception("Body is null")
        }.mapCatching {
            convertApiStoryToBobbleStory(it)
        }
    }

    private suspend fun getVerticalStoriesFromServer(
        nextToken: String?,
        limit: Int,
        searchString: String?
    ): Result<StoryResponse> {
        // An API failure is returned as is. On success, the stories are converted and nextToken is
        // copied from the response so the caller can request the next page.
        return StoriesNetwork.defaultStoriesApi.getVerticalStories(nextToken, limit, searchString, "1", "deeplink")
            .mapCatching {
                // If none of the page's stories convert, mapCatching turns the page into a failure
                // instead of returning an empty storyList.
                StoryResponse(
                    storyList = convertApiStoryToBobbleStory(it),
                    nextToken = it.nextToken
                )
            }
    }

    private fun convertApiStoryToBobbleStory(it: ApiStoryList): List<BobbleStory> {
        // Each raw story is wrapped as an ApiStoryAd and converted against the response-wide
        // characters, accessories, expressions and wigs, with null lists replaced by empty ones.
        // mapNotNull drops stories with an unrecognised content type. Example: types video, quiz,
        // static give two stories. If every story is dropped, the method throws.
        return it.stories.mapNotNull { it1 ->
            convertStoryToBobbleStory(
                storyDataWrapper = StoryAdContent.ApiStoryAd(it1),
                characters = it.characters.orEmpty(),
                accessories = it.accessories.orEmpty(),
                expressions = it.expressions.orEmpty(),
                wigs = it.wigs.orEmpty()
            )
        }.takeIf { list -> list.isNotEmpty() }
            ?: throw Exception("list of stories is empty")
    }

    override suspend fun getStoryById(
        storyId: Int
    ): Result<Story> {
        // Uses the same conversion as the list fetches. A story with an unrecognised content type
        // becomes a failed Result through the "Story is null" exception.
        return StoriesNetwork.defaultStoriesApi.getStoryById(storyId).mapCatching {
            val story = convertStoryToBobbleStory(
                storyDataWrapper = StoryAdContent.ApiStoryAd(it.story),
                characters = it.characters.orEmpty(),
                accessories = it.accessories.orEmpty(),
                expressions = it.expressions.orEmpty(),
                wigs = it.wigs.orEmpty()
            ) ?: throw Exception("Story is null")
            // The result is wrapped as a VerticalStory whose metadata marks it as coming from a
            // deeplink.
            Story.VerticalStory(
                bobbleStory = story,
                contentMetadata = ContentMetadata(isFromDeeplink = true)
            )
        }
    }

    /**
     * Returns null for content it cannot map. No caller in this object sets isFromPrediction, so
     * they all use the default of false.
     */
    fun convertStoryToBobbleStory(
        storyDataWrapper: StoryAdContent,
        characters: List<ApiMascotHeadStory>,
        accessories: List<Accessory>,
        expressions: List<Expression>,
        wigs: List<Wig>,
        isFromPrediction: Boolean = false,
    ): BobbleStory? {
        return when (storyDataWrapper) {
            is StoryAdContent.ApiStoryAd -> {
                // Matching on contentType is exact and case-sensitive. "video" maps to
                // PredictionStory and "animated" to ImageStory. "static" maps to VideoStory2 or
                // ImageStory, and any other value returns null.
                when (storyDataWrapper.apiStory.contentType) {
                    "video" -> {
                        storyDataWrapper.apiStory.run {
                            PredictionStory(
                                this,
                                isFromPrediction
                            )
                        }
                    }

                    "animated" -> {
                        storyDataWrapper.apiStory.run {
                            ImageStory(
                                apiStory = this,
                                accessories = accessories,
                                wigs = wigs,
                                expressions = expressions,
                                characters = characters,
                                isFromPrediction = isFromPrediction
                            )
                        }
                    }

                    "static" -> {
                        // A static story becomes VideoStory2 only when videoDetails exists and
                        // carries a non-null audioSnippetURL. Otherwise it is rendered as an
                        // ImageStory.
                        if (storyDataWrapper.apiStory.videoDetails?.audioSnippetURL != null) {
                            storyDataWrapper.apiStory.run {
                                VideoStory2(
                                    apiStory = this,
                                    accessories = accessories,
                                    wigs = wigs,
                                    expressions = expressions,
                                    characters = characters,
                                    isFromPrediction = isFromPrediction
                                )
                            }
                        } else {
                            storyDataWrapper.apiStory.run {
                                ImageStory(
                                    apiStory = this,
                                    accessories = accessories,
                                    wigs = wigs,
                                    expressions = expressions,
                                    characters = characters,
                                    isFromPrediction = isFromPrediction
                                )
                            }
                        }
                    }

                    else -> null
                }
            }

            is StoryAdContent.StoryAdItemWrapper -> {
                // Ad items are dispatched on storyType, not on a content-type string. VIDEO maps
                // to VideoAdStory, STATIC maps to ImageAdStory, and ANIMATED looks at the nested
                // API story.
                with(storyDataWrapper.storyAdItem) {
                    when (storyType) {
                        BobbleContent.Type.VIDEO -> VideoAdStory(this)
                        BobbleContent.Type.ANIMATED -> {
                            // An ANIMATED ad item without a nested apiStory yields null.
                            this.apiStory?.run {
                                // Every branch builds a copy of the nested story carrying the ad
                                // item's id, and passes the item's cta alongside it. Example: an
                                // item with id 40 that wraps a story with id 12 produces a story
                                // with id 40.
                                when (contentType) {
                                    "video" -> PredictionVideoStory(
                                        copy(
                                            id = this@with.id,
                                        ),
                                        this@with.cta,
                                        smartSuggestionStoryResponsePayload,
                                        isFromPrediction
                                    )

                                    "animated" -> AnimatedCtaStory(
                                        copy(
                                            id = this@with.id,
                                        ),
                                        this@with.cta,
                                        smartSuggestionStoryResponsePayload,
                                        accessories = accessories,
                                        wigs = wigs,
                                        expressions = expressions,
                                        characters = characters,
                                        isFromPrediction = isFromPrediction
                                    )

                                    "static" -> {
                                        // This is the same audio-snippet rule as in the ApiStoryAd
                                        // branch, but it chooses VideoStory when a snippet is
                                        // present and AnimatedCtaStory when it is not.
                                        if (this.videoDetails?.audioSnippetURL != null) {
                                            VideoStory(
                                                copy(
                                                    id = this@with.id,
                                                ),
                                                accessories,
                                                smartSuggestionStoryResponsePayload,
                                                this@with.cta,
                                                wigs,
                                                expressions,
                                                characters,
                                                isFromPrediction
                                            )
                                        } else {
                                            AnimatedCtaStory(
                                                copy(
                                                    id = this@with.id,
                                                ),
                                                this@with.cta,
                                                smartSuggestionStoryResponsePayload,
                                                accessories = accessories,
                                                wigs = wigs,
                                                expressions = expressions,
                                                characters = characters,
                                                isFromPrediction = isFromPrediction
                                            )
                                        }
                                    }

                                    else -> null
                                }
                            }
                        }

                        // A static ad item becomes an ImageAdStory built straight from the item,
                        // without using the shared characters, accessories, expressions or wigs.
                        BobbleContent.Type.STATIC -> ImageAdStory(this)
                    }
                }
            }
        }
    }

}
