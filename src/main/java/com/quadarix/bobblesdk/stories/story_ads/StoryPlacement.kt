/*
 * Lists the two places a story ad can go, VERTICAL_STORY and SOTD.
 */
package com.quadarix.bobblesdk.stories.story_ads

enum class StoryPlacement {
    VERTICAL_STORY, SOTD
}
