package com.quadarix.bobblesdk.bigmoji.events

import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray

/**
 * This class is used for logging bigmoji events.
 */
object BigmojiEvents {

    /**
     * Logs a "Bigmoji Shared" event.
     *
     * @param emoji            The emoji content.
     * @param imageId          The image ID of the content.
     * @param sessionId        Whether the session ID is attached to the event.
     * @param screenName       The screen name where the bigmoji was shared.
     * @param format           The format of the bigmoji.
     * @param impressionTrackers A list of impression trackers.
     * @param isRecentlyUsed     Indicates whether the bigmoji was recently used.
     * @param packageName Indicates package name of application where bigmoji is shared
     * @param watermarkType watermark type applied for shared content
     * @param longPress optional boolean field to know if share is initiated through long press
     * @param isPredicted Indicates whether the bigmoji came from a prediction.
     */
    fun logBigmojiShared(
        emoji: String,
        imageId: Int,
        sessionId: Boolean,
        screenName: String?,
        format: String,
        impressionTrackers: List<Tracker>?,
        isRecentlyUsed: Boolean?,
        packageName: String?,
        watermarkType: String?,
        longPress:Boolean?,
        isPredicted: Boolean
    ) {
        // Exceptions from trackers or the event builder are caught and printed, so a logging
        // failure does not propagate to the share flow.
        try {
            // Impression trackers fire before the event is built. If they throw, bigmoji_shared is
            // not logged.
            Tracker.logMultiple(impressionTrackers)
            EventBuilder()
                    .withSessionId(sessionId)
                    .withScreenName(screenName ?: "")
                    .withEventAction("content")
                    .withEventName("bigmoji_shared")
                    .addLabelParam("shared_package", packageName)
                    .addLabelParam("emoji_id", emoji)
                    .addLabelParam("long_press",longPress)
                    .addLabelParam("image_id", imageId, -1)
                    .addLabelParam("format", format)
                    .addLabelParam("is_recent", isRecentlyUsed)
                    .addLabelParam("watermark_type", watermarkType)
                    .addLabelParam("is_predicted", isPredicted)
                    .log()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Screen, package and session values are read only in flush. Any update therefore applies to
     * every entry still waiting in the batch, not just to later ones.
     */
    class BigmojiViewedLogger internal constructor(
        private var screenName: String?,
        private var packageName: String?,
        private var sessionActive: Boolean
    ) : BatchEventsLogger() {

        fun logPredictedEmoji(
            emojiId: String,
            imageId: Int,
            format: String,
            impressionTrackers: List<Tracker>?,
            isPredicted: Boolean
            ) {
            // Unlike logBigmojiShared, nothing here is caught, so an exception from a tracker or
            // from newEvent reaches the caller.
            Tracker.logMultiple(impressionTrackers)
            newEvent().addLabelParam("emoji_id", emojiId)
                .addLabelParam("image_id", imageId, -1)
                .addLabelParam("format", format)
                .addLabelParam("is_predicted", isPredicted)
                .log()
        }

        fun updateSessionActive(sessionActive: Boolean) {
            this.sessionActive = sessionActive
        }

        fun updatePackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun updateScreenName(screenName: String?) {
            this.screenName = screenName
        }

        override fun flush(jsonArray: JSONArray) {
            // A missing screen or package only produces a warning. The event is still logged with
            // an empty screen name and a null package.
            if (screenName == null) {
                BLog.warnMissingEventParam("bigmoji_viewed", "screenName")
            }
            if (packageName == null) {
                BLog.warnMissingEventParam("bigmoji_viewed", "packageName")
            }
            EventBuilder()
                .withSessionId(sessionActive)
                .withEventName("bigmoji_viewed")
                .withEventAction("content")
                .withScreenName(screenName ?: "")
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("bigmojis", jsonArray)
                .log()
        }
    }
}
