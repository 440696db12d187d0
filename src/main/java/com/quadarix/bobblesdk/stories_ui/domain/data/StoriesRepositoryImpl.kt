/*
 * Connects the stories UI to the story SDK, the local search-suggestion database and the feedback
 * API. Stories fetched from BobbleStorySDK.storyManager are wrapped as ContentStory or
 * VerticalStory items marked as seen. The lists are then passed to one of two ad managers, which
 * prefetch ads and insert them under a placement name. Saved searches are read from and written to
 * StoriesRoomDB, while keyword and trending searches come from StoryManagerImpl. Both ad managers
 * live as long as this repository and are cancelled together in onDestroy.
 */
package com.quadarix.bobblesdk.stories_ui.domain.data

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.story_ads.AdStoryType
import com.quadarix.bobblesdk.core.story_ads.CalsaRenStoryInterface
import com.quadarix.bobblesdk.stories.data.model.api.FeedbackRequest
import com.quadarix.bobblesdk.stories.data.model.api.StoryTrendingSearches
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions
import com.quadarix.bobblesdk.stories.data.room.StoriesRoomDB
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl
import com.quadarix.bobblesdk.stories.domain.network.StoriesNetwork
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories.story_ads.StoryAdsApiManager
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoriesRepository

/**
 * Implementation of [StoriesRepository]
 * Handles all story operations including fetching, searching, and feedback
 */
class StoriesRepositoryImpl(
    private val calsaRenStoryInterface: CalsaRenStoryInterface? = null
) : StoriesRepository {

    // Story Ads managers for different ad types
    private val verticalStoryAdsApiManager = StoryAdsApiManager(
        AdStoryType.VerticalAdStory(),
        calsaRenStoryInterface
    )
    /**
     * Used only by getListOfStories with the "sotd" placement. The vertical manager serves the
     * paged vertical list and ad lookups by id.
     */
    private val sotdStoryAdsApiManager = StoryAdsApiManager(
        AdStoryType.SotdAdStory(),
        calsaRenStoryInterface
    )

    override suspend fun getListOfStories(): Result<List<Story>> {
        // If getStories fails, its failure is returned as is. The runCatching below only wraps
        // a value that is already computed.
        val fetched = BobbleStorySDK
            .storyManager.getStories()
        // A failed fetch returns here, so the code below only runs on a successful result.
        fetched.exceptionOrNull()?.let { return Result.failure(it) }
        val stories = fetched
            .getOrNull()?.let {
                val list = it.map { story ->
                    Story.ContentStory(
                        bobbleStory = story,
                        contentMetadata = ContentMetadata(isSeen = true)
                    )
                }
                // A summary story is appended only when there are at least two stories, and it
                // holds at most the first nine raw stories. For example, 12 fetched stories become
                // 12 content stories followed by one summary built from the first 9.
                if (it.size > 1)
                    list + Story.SummaryStory(it.take(9))
                else list
            }
            .let { stories ->
                sotdStoryAdsApiManager.prefetchAds()
                // Ads are only inserted when stories were fetched successfully
                val ads = if (stories == null) emptyList()
                else sotdStoryAdsApiManager.insertAds(stories, "sotd") ?: emptyList()
                // The list passed on is exactly what insertAds returns, or an empty list when it
                // returns null.
                return@let ads
            }
        // This always yields a success here, because failures were already returned above.
        return runCatching {
            stories
        }
    }

    override suspend fun getListOfStoriesWithoutAds(): Result<List<Story>> {
        // As in getListOfStories, a failed fetch is passed through as a failure, but no summary or
        // ads are added.
        val stories = BobbleStorySDK
            .storyManager.getStories()
            .map { stories ->
                stories.map {
                    Story.ContentStory(
                        bobbleStory = it,
                        contentMetadata = ContentMetadata(isSeen = true)
                    )
                }
            }

        return stories


    }



    /**
     * Fetches one page of vertical stories and returns it with the token for the next page. The
     * token, limit and search text are passed to the SDK unchanged.
     */
    override suspend fun getListOfVerticalStories(
        nextToken: String?,
        limit: Int,
        searchString: String?
    ): Result<Pair<List<Story>, String?>> {
        val fetched = BobbleStorySDK
            .storyManager.getVerticalStories(nextToken, limit, searchString)
        fetched.exceptionOrNull()?.let { return Result.failure(it) }
        return fetched.getOrNull()
            ?.let {
                val newList = it.storyList.map { vertical ->
                    Story.VerticalStory(
                        vertical, contentMetadata = ContentMetadata(
                            isSeen = true
                        )
                    ) as Story
                }
                // Keeps the SDK's next token so the caller can request the following page.
                Pair(newList, it.nextToken)
            }.let {
                // A missing page leaves an empty list and a null next token; a failed fetch has
                // already been returned as a failure.
                val data = it?.first?.toMutableList() ?: ArrayList()
                // Ads are prefetched again for every page before insertAds runs on a mutable copy
                // of the page.
                val newList = verticalStoryAdsApiManager.apply {
                    this.prefetchAds()
                }.insertAds(data, "vertical")
                return@let Pair(newList ?: listOf(), it?.second)
            }.let { newPair ->
                return@let runCatching { newPair }
            }
    }


    override suspend fun getSavedSearches(keyword: String): List<SearchSuggestions> {
        // The trailing percent sign turns the keyword into a prefix pattern, so "cat" is looked up
        // as "cat%".
        return StoriesRoomDB.getInstance().searchSuggestionsDao().getSearches("$keyword%")
    }

    override suspend fun getSearches(keyword: String): Result<StoryTrendingSearches> {
        // The fetched value is cast to StoryTrendingSearches, the type this interface returns.
        return StoryManagerImpl.getSearches(keyword).map { it as StoryTrendingSearches }
    }

    override suspend fun getStoryAdByID(
        storyId: Int,
        deepLinkSource: String?
    ): Result<Story> {
        // An id of -1 is rejected without calling the ad manager. runCatching turns the thrown
        // exception into a Result.failure.
        if (storyId == -1) {
            return runCatching { throw IllegalArgumentException("Invalid Story Id") }
        }
        // A null deep-link source is sent as an empty string.
        return verticalStoryAdsApiManager.getAdStoryForId(
            storyId,
            deepLinkSource.orEmpty()
        )
    }

    override suspend fun getStoryById(storyId: Int): Result<Story> {
        if (storyId == -1)
            return runCatching { throw IllegalArgumentException("Invalid Story Id") }
        // As with ads, -1 is refused before the story manager is asked.
        return BobbleStorySDK.storyManager.getStoryById(storyId)
    }

    override suspend fun getTopSavedSearches(): List<SearchSuggestions> {
        return StoriesRoomDB.getInstance().searchSuggestionsDao().getTopSearches()
    }

    override suspend fun getTrendingSearches(): Result<StoryTrendingSearches> {
        return StoryManagerImpl.getTrendingSearches().map { it as StoryTrendingSearches }
    }

    override suspend fun insertSearchKeyword(keyword: String) {
        // Each call stores a SearchSuggestions row built from the keyword alone.
        StoriesRoomDB.getInstance().searchSuggestionsDao()
            .insertSearches(SearchSuggestions(keyword = keyword))
    }

    override suspend fun submitFeedback(message: String, type: String): Result<Unit> {
        return StoriesNetwork.getBaseUrlStoriesApi()
            .submitFeedback(FeedbackRequest(message, type))
    }

    /**
     * Stops work in both ad managers. Call this when the repository is no longer used, since
     * nothing else here cancels them.
     */
    fun onDestroy() {
        verticalStoryAdsApiManager.cancel()
        sotdStoryAdsApiManager.cancel()
    }
}
