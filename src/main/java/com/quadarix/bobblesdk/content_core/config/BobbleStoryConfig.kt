/*
 * Mutable story settings: click callbacks, display flags, a share icon URL and an ads adapter
 * factory; only canShowNumberOfShares defaults to true.
 */
package com.quadarix.bobblesdk.content_core.config

import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdsAdapterFactory

class BobbleStoryConfig {
    var onViewMoreClick: ((Any?) -> Unit)? = null
    var onHeadsCLick: ((Any?) -> Unit)? = null
    var viewMoreStoryAutoClick: Boolean = false
    var hideHeadIconOnStories: Boolean = false
    var canShowNumberOfShares: Boolean = true
    var storyShareAppIconUrl: String? = null
    var adsAdapterFactory: StoryAdsAdapterFactory? = null
}
