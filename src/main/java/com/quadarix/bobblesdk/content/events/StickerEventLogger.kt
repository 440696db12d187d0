/*
 * Builds and logs analytics events for sticker shares and sticker views, and fires each sticker's
 * own tracker lists. Share events are built and logged at once, one per call, either for a recent
 * sticker or for a regular sticker plus its separate event params. View events go through
 * StickerViewEventLogger, a BatchEventsLogger. Each impression builds an event from newEvent()
 * with shared label params, and flush turns a JSON array into one sticker_viewed event, using the
 * screen name, package name and session flag held on that logger. Both share methods and the
 * shared impression builder read the same content core config flag to choose between logging text
 * and logging only whether text is present.
 */
package com.quadarix.bobblesdk.content.events

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.BatchEventsLogger
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.BLog

import org.json.JSONArray

internal object StickerEventLogger {

    /**
     * The pack_id and is_recent values are fixed at -1 and true rather than read from the sticker.
     * The category id is read without a null-safe call, unlike in logStickerShared. This event
     * carries no rec_version, text_locale, watermark_type or is_predicted labels.
     */
    fun logRecentStickerShared(
        sticker: RecentSticker,
        sharedAs: String,
        sharedPackage: String?,
        sessionId: Boolean,
        screenName: String
    ) {
        // These checks only warn; the event is still logged with "unknown" as the screen name or a
        // null shared_package.
        if (screenName == "unknown") {
            BLog.warnMissingEventParam("sticker_shared", "screen_name")
        }
        if (sharedPackage == null) {
            BLog.warnMissingEventParam("sticker_shared", "shared_package")
        }
        // Share trackers fire before the event is built, so they have already gone out if anything
        // below throws.
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("sticker_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .apply {
                // A null config counts as false, so by default the text itself is logged; only an
                // explicit true switches to the boolean. For example, null or empty text gives
                // is_otf_present false, and any non-empty text gives true.
                val shouldHideOtf = ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true
                if (shouldHideOtf) {
                    val isOtfPresent = !sticker.contentEventParams.otfText.isNullOrEmpty()
                    addLabelParam("is_otf_present", isOtfPresent)
                } else {
                    addLabelParam("otf_text", sticker.contentEventParams.otfText)
                }
            }
            .addLabelParam("sticker_id", sticker.id)
            .addLabelParam("sticker_version", sticker.currentVersion)
            .addLabelParam("pack_id", -1L)
            .addLabelParam("is_recent", true)
            .addLabelParam("is_translated", sticker.contentEventParams.isTranslated)
            .addLabelParam("translation_locale", sticker.contentEventParams.translationLocale)
            .addLabelParam("content_category_id", sticker.contentCoreCategoryId.categoryId)
            .addLabelParam("mascot_id", sticker.contentEventParams.mascotId)
            .addLabelParam("head_age_range", sticker.contentEventParams.headAgeRange)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type", sticker.contentEventParams.headType)
            .addLabelParam("head_gender", sticker.contentEventParams.headGender)
            .addLabelParam("head_id", sticker.contentEventParams.headId)
            .addLabelParam("head_source", sticker.contentEventParams.headSource)
            .addLabelParam("head_relation", sticker.contentEventParams.headRelation)
            .log()

    }

    /**
     * Logs the share of a regular sticker, whose event params come in separately. Here is_recent
     * is derived from packId rather than fixed. A null watermarkType is sent as an empty string,
     * while a null sharedAs or sharedPackage is passed through as null.
     */
    fun logStickerShared(
        sticker: BobbleSticker,
        contentEventParams: ContentEventParams,
        sharedAs: String?,
        sharedPackage: String?,
        sessionId: Boolean,
        screenName: String,
        watermarkType: String?,
    ) {

        if (screenName == "unknown") {
            BLog.warnMissingEventParam("sticker_shared", "screen_name")
        }

        if (sharedPackage == null) {
            BLog.warnMissingEventParam("sticker_shared", "shared_package")
        }
        // As in the recent variant, trackers fire before the event is assembled.
        Tracker.logMultiple(sticker.shareTrackers)
        EventBuilder()
            .withEventName("sticker_shared")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .apply {
                val shouldHideOtf = ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true
                if (shouldHideOtf) {
                    val isOtfPresent = !contentEventParams.otfText.isNullOrEmpty()
                    addLabelParam("is_otf_present", isOtfPresent)
                } else {
                    addLabelParam("otf_text", contentEventParams.otfText)
                }
            }
            .addLabelParam("sticker_id", sticker.id)
            .addLabelParam("sticker_version", sticker.currentVersion)
            .addLabelParam("pack_id", sticker.packId)
            // Pack id -1 marks a recent sticker
            .addLabelParam(
                "is_recent",
                sticker.packId == -1
            )
            .addLabelParam("is_translated", contentEventParams.isTranslated)
            .addLabelParam("translation_locale", contentEventParams.translationLocale)
            .addLabelParam("shared_as", sharedAs)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("head_type", contentEventParams.headType)
            .addLabelParam("head_gender", contentEventParams.headGender)
            .addLabelParam("head_id", contentEventParams.headId)
            .addLabelParam("head_source", contentEventParams.headSource)
            .addLabelParam("head_relation", contentEventParams.headRelation)
            .addLabelParam("rec_version", sticker.recVersion)
            .addLabelParam("content_category_id", sticker.contentCoreCategoryId?.categoryId)
            .addLabelParam("mascot_id", contentEventParams.mascotId)
            .addLabelParam("head_age_range", contentEventParams.headAgeRange)
            .addLabelParam("text_locale", sticker.translationLocale)
            .addLabelParam("watermark_type", watermarkType ?: "")
            .addLabelParam("is_predicted", sticker.isFromPrediction)
            .log()
    }

    /**
     * Screen name, package name and session flag sit in mutable fields that the setters can change
     * at any time. flush reads them when it runs, so the values current at flush time apply to the
     * whole batch, not the values current when each impression was recorded.
     */
    class StickerViewEventLogger(
        private var screenName: String?,
        private var packageName: String?,
        private var sessionFlag: Boolean?,
    ) : BatchEventsLogger() {

        /**
         * Starts from newEvent() instead of a fresh EventBuilder and adds the labels that both
         * impression kinds share, with l sent as rendering_time. The builder is returned unlogged,
         * so callers must add their sticker labels and call log() themselves.
         */
        private fun buildCommonParams(params: ContentEventParams, l: Long): EventBuilder {
            return newEvent()
                .addLabelParam("cache_status", params.cacheStatus)
                .addLabelParam("head_id", params.headId)
                .addLabelParam("head_type", params.headType)
                .addLabelParam("head_source", params.headSource)
                .addLabelParam("head_relation", params.headRelation)
                .addLabelParam("head_gender", params.headGender)
                .addLabelParam("is_translated", params.isTranslated)
                .addLabelParam("translation_locale", params.translationLocale)
                .addLabelParam("rendering_time", l)
                .apply {
                    val shouldHideOtf =
                        ContentCoreSDK.contentCoreConfig?.hideOtfInEvents == true
                    if (shouldHideOtf) {
                        val isOtfPresent = !params.otfText.isNullOrEmpty()
                        addLabelParam("is_otf_present", isOtfPresent)
                    } else {
                        addLabelParam("otf_text", params.otfText)
                    }
                }

        }

        /**
         * Fires the sticker's impression trackers first, then logs. is_recent is true only when
         * packId equals -1.
         */
        fun logStickerImpression(
            sticker: BobbleSticker,
            contentEventParams: ContentEventParams,
            l: Long
        ) {
            Tracker.logMultiple(sticker.impressionTrackers)
            buildCommonParams(contentEventParams, l)
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("rec_version", sticker.recVersion)
                .addLabelParam("content_category_id", sticker.contentCoreCategoryId?.categoryId)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("pack_id", sticker.packId, 0)
                .addLabelParam(
                    "is_recent", sticker.packId == -1
                )
                .addLabelParam("is_predicted", sticker.isFromPrediction)
                .log()
        }

        /**
         * For recent stickers, pack_id is fixed at 0 and is_recent at true. No rec_version or
         * is_predicted labels are added, and the category id is read without a null-safe call.
         */
        fun logRecentStickerImpression(
            sticker: RecentSticker,
            contentEventParams: ContentEventParams,
            l: Long
        ) {
            Tracker.logMultiple(sticker.impressionTrackers)
            buildCommonParams(contentEventParams, l)
                .addLabelParam("sticker_id", sticker.id)
                .addLabelParam("content_category_id", sticker.contentCoreCategoryId.categoryId)
                .addLabelParam("sticker_version", sticker.currentVersion)
                .addLabelParam("pack_id", 0L)
                .addLabelParam("is_recent", true)
                .log()
        }

        /**
         * Changes here affect only events built by later flush calls.
         */
        fun setSessionFlag(sessionFlag: Boolean?) {
            this.sessionFlag = sessionFlag
        }

        fun setPackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun setScreenName(screenName: String?) {
            this.screenName = screenName
        }

        /**
         * Receives the batched entries as one JSONArray and sends all of them under the stickers
         * label of a single sticker_viewed event. A null screen name falls back to "unknown" after
         * the warning, but a null packageName is sent as-is in viewed_package. This event uses a
         * fresh EventBuilder rather than newEvent().
         */
        override fun flush(jsonArray: JSONArray) {
            if (screenName == null) {
                BLog.warnMissingEventParam("sticker_viewed", "screenName")
            }
            if (packageName == null) {
                BLog.warnMissingEventParam("sticker_viewed", "packageName")
            }
            EventBuilder()
                .withEventName("sticker_viewed")
                .withEventAction("feature")
                .withScreenName(screenName ?: "unknown")
                .withSessionId(sessionFlag)
                .addLabelParam("viewed_package", packageName)
                .addLabelParam("stickers", jsonArray)
                .log()
        }
    }
}
