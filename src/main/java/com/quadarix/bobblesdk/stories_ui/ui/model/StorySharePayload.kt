package com.quadarix.bobblesdk.stories_ui.ui.model

import com.quadarix.bobblesdk.content_core.model.Story

/** The story ad whose share was asked for, handed from the player to the share screen. */
data class StorySharePayload(val story: Story.StoryAd)
