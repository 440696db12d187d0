package com.lorlemex.keyboard.keyboardPrompts.models

import com.lorlemex.keyboard.model.ads.Trackers
import ke.c_2

/**
 * Omitted metadata and displaySettings default to empty objects, while trackers defaults to null.
 */
data class Actions(

    @c_2("deeplink") var deeplink: String? = null,
    @c_2("type") var type: String? = null,

    @c_2("metadata") var metadata: Metadata? = Metadata(),
    @c_2("displaySettings") var displaySettings: DisplaySettings? = DisplaySettings(),
    @c_2("trackers") var trackers: Trackers? = null
)
