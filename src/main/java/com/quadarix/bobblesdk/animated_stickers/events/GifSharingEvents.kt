/*
 * Records analytics for animated GIF stickers: two one-shot functions log a "gif_shared" event
 * when a GIF is shared, and GifViewEvents collects per-GIF impression entries and sends them
 * together as one "gif_viewed" event. Each share or impression first fires the content's own
 * tracker URLs through Tracker.logMultiple and then builds the event with EventBuilder. Share
 * events are logged at once, while impressions go through the BatchEventsLogger base class, whose
 * flush is handed the gathered entries as a JSONArray.
 */
package com.quadarix.bobblesdk.animated_stickers.events

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent2
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONArray

object GifSharingEvents {
    /**
     * Logs a share of a GIF from a pack, sending the sticker's share trackers before the event.
     * The head_*, mascot and translation keys are always passed as typed nulls, so only the
     * caller-supplied and sticker-derived values vary between events.
     */
    fun logGifShared(
        sticker: AnimatedStickerContent,
        pack: AnimatedStickerPackModel?,
        sharedAs: String?,
        directShare: Boolean,
        renderingTime: Long,
        sharedPackage: String? = null,
        sessionId: Boolean = false,
        screenName: String = "unknown",
        isRecent: Boolean,
        watermarkType: String? = null,
        isPredicted:Boolean = false
    ) {
        Tracker.logMultiple(sticker.shareTrackers)

        EventBuilder()
            .withEventName("gif_shared").withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(sessionId).apply {
                // The flag must be exactly true. A missing config or a null flag takes the else
                // branch, which sends an empty otf_text instead of is_otf_present=false.
                if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true) {
                    addLabelParam("is_otf_present", false)
                } else {
                    // The cast gives the null a concrete type, so the call resolves to a single
                    // addLabelParam variant.
                    addLabelParam("otf_text", null as String?)
                }
            }
            .addLabelParam("gif_id", sticker.id).addLabelParam(
                "pack_id",
                sticker.packId
            ).addLabelParam(
                "is_recent",
                isRecent
            ).addLabelParam("direct_share", directShare).addLabelParam(
                "rendering_time",
                renderingTime
            ).addLabelParam("is_translated", null as Boolean?)
            .addLabelParam("translation_locale", null as String?).addLabelParam(
                "shared_as",
                sharedAs
            ).addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type", null as Int?)
            .addLabelParam("head_gender", null as String?)
            .addLabelParam("head_id", null as String?)
            .addLabelParam("head_source", null as String?)
            .addLabelParam("head_relation", null as String?)
            .addLabelParam("mascot_id", null as Int?)
            .addLabelParam("head_age_range", null as String?)
            .addLabelParam("text_locale", sticker.translationLocale)
            .addLabelParam("content_category_id", sticker.contentCoreCategoryId?.categoryId)
            .addLabelParam("watermark_type", watermarkType)
            .addLabelParam("is_predicted", isPredicted)
            .log()
    }

    /**
     * Variant for a recent GIF held as AnimatedStickerContent2, which carries no pack. It sends
     * pack_id as -1, content_category_id as -1, is_recent as true and is_translated as false, and
     * adds no otf or head keys.
     */
    fun logRecentGifShared(
        sticker: AnimatedStickerContent2,
        sharedAs: String?,
        sharedPackage: String?,
        directShare: Boolean,
        renderingTime: Long,
        sessionId: Boolean,
        screenName: String
    ) {
        Tracker.logMultiple(sticker.shareTrackers)

        EventBuilder().withEventName("gif_shared").withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(sessionId).addLabelParam("gif_id", sticker.id).addLabelParam(
                "direct_share", directShare
            ).addLabelParam(
                "rendering_time",
                renderingTime
            ).addLabelParam("pack_id", -1L)
            .addLabelParam(
                "is_recent",
                true
            ).addLabelParam("is_translated", false).addLabelParam(
                "shared_as",
                sharedAs
            ).addLabelParam("shared_package", sharedPackage)
            .addLabelParam("content_category_id", -1)
            .log()
    }

    /**
     * Impression logger whose screen name, package and session id are mutable, so one instance can
     * be retargeted through the setters. flush reads whatever values are current when it runs, not
     * the ones given at construction.
     */
    class GifViewEvents(
        private var screenName: String?,
        private var packageName: String?,
        private var sessionId: Boolean?
    ) : BatchEventsLogger() {
        /**
         * Starts each impression entry from the base logger's newEvent(). It fills the shared keys
         * (empty head, cache and translation fields, rendering time and prediction flag) and
         * applies the same otf rule as logGifShared; callers then add the per-GIF ids.
         */
        private fun buildBaseEvent(
            pack: AnimatedStickerPackModel?,
            renderingTime: Long,
            isPredicted: Boolean
        ): EventBuilder {
            return newEvent()
                .addLabelParam("cache_status", null as String?)
                .addLabelParam("head_id", null as String?)
                .addLabelParam("head_type", null as Int?)
                .addLabelParam("head_source", null as String?)
                .addLabelParam("head_relation", null as String?)
                .addLabelParam("head_gender", null as String?)
                .addLabelParam("is_translated", null as Boolean?)
                .addLabelParam("translation_locale", null as String?)
                .addLabelParam("rendering_time", renderingTime)
                .addLabelParam("is_predicted", isPredicted)
                .apply {
                    if (ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true) {
                        addLabelParam("is_otf_present", false)
                    } else {
                        addLabelParam("otf_text", null as String?)
                    }
                }
        }

        /**
         * Adds an entry for a GIF from a pack. is_predicted comes from content.isFromPrediction
         * rather than from a parameter, and pack_id goes through the three-argument addLabelParam
         * with 0 as its last argument.
         */
        fun logGifImpression(
            content: AnimatedStickerContent,
            pack: AnimatedStickerPackModel?,
            isRecent: Boolean,
            renderingTime: Long
        ) {
            Tracker.logMultiple(content.impressionTrackers)
            buildBaseEvent(
                pack,
                renderingTime,
                content.isFromPrediction
            ).addLabelParam("gif_id", content.id)
                .addLabelParam("rec_version", content.recVersion)
                .addLabelParam("content_category_id", content.contentCoreCategoryId?.categoryId)
                .addLabelParam("pack_id", content.packId, 0)
                .addLabelParam("is_recent", isRecent).log()
        }

        /**
         * Entry for a GIF without a pack, so pack_id is fixed at 0 and is_recent at true. This
         * differs from logRecentGifShared, which sends -1 for pack_id.
         */
        fun logGifImpressionWithoutPack(
            content: AnimatedStickerContent2,
            renderingTime: Long
        ) {
            Tracker.logMultiple(content.impressionTrackers)
            buildBaseEvent(null, renderingTime, content.isFromPrediction)
                .addLabelParam("gif_id", content.id)
                .addLabelParam("pack_id", 0L)
                .addLabelParam("content_category_id", content.contentCoreCategoryId?.categoryId)
                .addLabelParam("is_recent", true).log()
        }

        /**
         * Wraps the collected entries in one "gif_viewed" event under the "gifs" label. A missing
         * screen name or package name only produces a warning; the event still goes out, with
         * screen name "unknown" and viewed_package left null.
         */
        override fun flush(jsonArray: JSONArray) {
            if (screenName == null) {
                BLog.warnMissingEventParam("gif_viewed", "screenName")
            }
            if (packageName == null) {
                BLog.warnMissingEventParam("gif_viewed", "packageName")
            }
            EventBuilder()
                .withEventName("gif_viewed")
                .withEventAction("feature")
                .withScreenName(screenName ?: "unknown")
                .withSessionId(sessionId)
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("gifs", jsonArray)
                .log()
        }

        fun setSessionId(sessionId: Boolean?) {
            this.sessionId = sessionId
        }

        fun setPackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun setScreenName(screenName: String?) {
            this.screenName = screenName
        }
    }
}
