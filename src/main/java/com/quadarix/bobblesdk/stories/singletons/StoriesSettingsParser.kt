/*
 * Copies optional story and ad settings from a JSON object into BobbleStoriesDataStore. Every key
 * is checked with has and written inside its own try block. A missing or malformed value therefore
 * leaves that stored setting unchanged, and the remaining keys still apply. The
 * featuredStoriesAPIInterval written here is the value StoriesPeriodicUpdater later turns into its
 * refresh period.
 */
package com.quadarix.bobblesdk.stories.singletons

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import org.json.JSONObject

object StoriesSettingsParser {

    suspend fun applySettings(settings: JSONObject) {
        if (settings.has("inContentNativeRecommendationSettings")) {
            try {
                val inContentNativeRecommendationSettingsJSON =
                    settings.getJSONObject("inContentNativeRecommendationSettings")
                // getInt accepts a number or a numeric string and truncates fractions, so 2.7
                // gives 2; any other value throws and is only logged.
                if (inContentNativeRecommendationSettingsJSON.has("featuredStoriesInterstitialRecommendationIndex")) {
                    try {
                        BobbleStoriesDataStore.setAdDisplayIndexSOTD(
                            inContentNativeRecommendationSettingsJSON.getInt(
                                "featuredStoriesInterstitialRecommendationIndex"
                            )
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (inContentNativeRecommendationSettingsJSON.has("verticalStoryAdIndex")) {
                    try {
                        BobbleStoriesDataStore.setAdDisplayIndexVertical(
                            inContentNativeRecommendationSettingsJSON.getInt(
                                "verticalStoryAdIndex"
                            )
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                // Like the two indexes above, this is only written when present, so an absent key
                // keeps whatever interval the data store already holds.
                if (inContentNativeRecommendationSettingsJSON.has("featuredStoriesNativeAdDisplayInterval")) {
                    try {
                        BobbleStoriesDataStore.setAdDisplayInterval(
                            inContentNativeRecommendationSettingsJSON.getInt(
                                "featuredStoriesNativeAdDisplayInterval"
                            )
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                // Reached when the settings value is not a JSON object; none of the three ad keys
                // is then applied.
                BLog.printStackTrace(e)
            }
        }

        // Stored in seconds, since StoriesPeriodicUpdater multiplies it by 1000; for example, 600
        // gives a ten-minute refresh.
        if (settings.has("featuredStoriesAPIInterval")) {
            try {
                BobbleStoriesDataStore.setStoryApiInterval(
                    settings.getLong("featuredStoriesAPIInterval")
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // This block is independent of the ad block above, so a failure there does not stop story
        // settings from being applied.
        if (settings.has("storySettings")) {
            try {
                val storySettingsJSON = settings.getJSONObject("storySettings")
                if (storySettingsJSON.has("viewMoreScreenDuration")) {
                    try {
                        BobbleStoriesDataStore.setViewMoreScreenDuration(
                            storySettingsJSON.getLong("viewMoreScreenDuration")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (storySettingsJSON.has("storiesDownloadMessage")) {
                    try {
                        BobbleStoriesDataStore.setStoriesDownloadMessage(
                            storySettingsJSON.getString("storiesDownloadMessage")
                        )
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                // Reached when storySettings is not a JSON object, which skips both the screen
                // duration and the download message.
                BLog.printStackTrace(e)
            }
        }
    }
}
