/*
 * Factory contract that yields a fresh StoryAdapter and, through a suspending call, an ad Story.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import com.quadarix.bobblesdk.content_core.model.Story

interface StoryAdsAdapterFactory {
    fun newAdapter(): StoryAdapter

    suspend fun createAdStory(): Story
}
