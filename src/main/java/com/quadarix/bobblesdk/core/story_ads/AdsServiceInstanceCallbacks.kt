package com.quadarix.bobblesdk.core.story_ads

/**
 * Lifecycle signals passed to CalsaRenStoryInterface.invoke.
 */
enum class AdsServiceInstanceCallbacks {
    INIT,

    DESTROY
}
