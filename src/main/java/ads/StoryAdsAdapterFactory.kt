package ads

import com.lorlemex.keyboard.storyOfTheDay.ads.adapter.StoryAdAdapter
import com.lorlemex.keyboard.storyOfTheDay.ads.helper.MonetizationStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story

/** The stories player's ad slots: story-of-the-day ad stories shown by StoryAdAdapter. */
class StoryAdsAdapterFactory : com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdsAdapterFactory {
    override fun newAdapter(): StoryAdapter = StoryAdAdapter()

    override suspend fun createAdStory(): Story = MonetizationStory()
}
