package com.quadarix.bobblesdk.stories_ui.story_ads

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta

/** Receives the taps on a story ad's CTA buttons. */
interface StoryAdsCallbacks {
    fun Cta.onCtaClick(story: Story)
}
