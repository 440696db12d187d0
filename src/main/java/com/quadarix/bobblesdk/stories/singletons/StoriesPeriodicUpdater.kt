/*
 * Refreshes stories periodically under the id "bobble_stories": the interval comes from the data
 * store, and each onUpdate fetch reports its outcome through registerSuccess or registerFailure.
 */
package com.quadarix.bobblesdk.stories.singletons

import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.domain.StoryManagerImpl

internal object StoriesPeriodicUpdater : PeriodicUpdater() {

    override val id: String get() {
        return "bobble_stories"
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        // The stored interval is in seconds, so 900 becomes 900000 ms.
        return BobbleStoriesDataStore.getStoryApiInterval() * 1000
    }

    override suspend fun onUpdate() {
        StoryManagerImpl.getStories().onSuccess {
            registerSuccess()
        }.onFailure {
            registerFailure()
        }
    }

}
