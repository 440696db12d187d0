/*
 * Turns the stories from the story module into banner actions, placed between a leading empty
 * entry and a trailing load-more entry.
 */
package com.quadarix.bobblesdk.cre_banners.domain.usecase

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerAction

internal class StorySuggestionUseCase{
    suspend fun getStorySuggestions(): List<BannerAction>? {
        val items = mutableListOf<BannerAction>()
        // A missing story module returns an empty list, while a failed fetch or an empty story
        // list returns null, so callers get two different no-data results.
        val storiesDataController = BobbleCoreSDK.getModule(StoryUIModule::class.java)?.storyDataController ?: return items
        val stories = storiesDataController.getListOfStoriesWithoutAds().getOrNull() ?: return null
        if (stories.isNotEmpty()) {
            items.add(BannerAction.EmptyAction)
            items.addAll(stories.map { BannerAction.SotdAction(it) } as Collection<BannerAction>)
            items.add(BannerAction.LoadMoreAction)
            return items
        }
        return null
    }
}
