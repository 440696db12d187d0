/*
 * Records two movie GIF analytics events, shared and viewed. Each one first logs the given
 * trackers, then builds and logs a named event carrying the session flag, the screen name and
 * label parameters such as gif ID, category IDs and rec version. Both catch every Exception and
 * only print its stack trace, so a logging failure never reaches the caller.
 */
package com.quadarix.bobblesdk.moviegif.events

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

object MovieGifEvents {
    fun logShared(
        hasSession: Boolean,
        screenName: String?,
        gifId: String,
        trackers: List<Tracker>?,
        categoryId: Int?,
        directShare: Boolean,
        contentCategoryId: Int?,
        recVersion: String?,
        sharedPackage: String?,
        isPredicted: Boolean
    ) {
        // Trackers are logged before the event is built. A failure while building the event does
        // not undo them, but a failure in the tracker call skips the event entirely.
        try {
            Tracker.logMultiple(trackers)
            EventBuilder()
                .withSessionId(
                    hasSession
                )
                .withScreenName(
                    screenName ?: ""
                )
                .withEventName("movie_gif_shared")
                .withEventAction("feature")
                .withPackageName(
                    hasSession
                )
                .addLabelParam(
                    "gif_id",
                    gifId
                )
                .addLabelParam("content_category_id", contentCategoryId)
                .addLabelParam("rec_version", recVersion)
                .addLabelParam("shared_package", sharedPackage)
                .addLabelParam("category_id", categoryId)
                .addLabelParam("direct_share", directShare)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same pattern as logShared under the movie_gif_viewed name, but sends rendering
     * time instead of the shared package and direct-share flags.
     */
    fun logViewed(
        hasSession: Boolean,
        screenName: String?,
        gifId: String,
        renderingTime: Long,
        trackers: List<Tracker>?,
        categoryId: Int?,
        contentCategoryId: Int?,
        recVersion: String?,
        isPredicted: Boolean
    ) {
        try {
            Tracker.logMultiple(trackers)
            EventBuilder()
                .withSessionId(
                    hasSession
                )
                .withScreenName(
                    screenName ?: ""
                )
                .withEventName("movie_gif_viewed")
                .withPackageName(
                    hasSession
                )
                .addLabelParam(
                    "gif_id",
                    gifId
                )
                .addLabelParam("content_category_id", contentCategoryId)
                .addLabelParam("rec_version", recVersion)
                .withEventAction("feature")
                .addLabelParam("category_id", categoryId)
                .addLabelParam("rendering_time", renderingTime)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
