/*
 * Logs quick-reply analytics for generic content. Both functions first fire external trackers and
 * then build and log one event. The event records the tab id, tab name, content id, image
 * availability, deeplink id and prediction flag, and the screen name defaults to
 * "kb_suggestion_drawer". A click passes its own tracker list, export tag and deeplink. A view
 * uses the content's impression trackers with no export tag and reads the deeplink from the
 * content's DTO.
 */
package com.quadarix.bobblesdk.genericcontent.event

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.genericcontent.mandates.GenericContentMandate

object QuickReplyEvents {

/**
 * Called for a click, so it fires the caller's completion trackers, with the export tag, before
 * logging the click event.
 */
suspend fun logClickedOtherTabContent(
    bobbleContent: GenericContentMandate,
    contentMetadata: ContentMetadata?,
    exportTag: String?,
    deeplink: String?,
    trackerCompletionTasks: List<Tracker>?,
    screenName: String?
) {
    // A null contentMetadata passes a null placement id.
    Tracker.logMultiple(
        trackerCompletionTasks,
        exportTag,
        contentMetadata?.placementId
    )
    // other_tab_id is filled only when the category id is a CoreCategoryIdInt; otherwise it is
    // null. image_available is null when previewUrl is null and false when it is empty.
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("clicked_other_tab_content_on_quick_reply")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam(
            "other_tab_id",
            (bobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId
        )
        .addLabelParam(
            "other_tab_name",
            bobbleContent.categoryName
        )
        .addLabelParam(
            "content_id",
            bobbleContent.id
        )
        .addLabelParam(
            "image_available",
            bobbleContent.previewUrl?.isNotEmpty()
        ).apply {
            // Both branches add the same two keys and call log() inside apply, so each call logs
            // exactly one event; only the deeplink_id value differs.
            if (deeplink == null) {
                addLabelParam(
                    "deeplink_id",
                    null
                ).addLabelParam(
                    "is_predicted",
                    bobbleContent.isFromPrediction
                ).log()
            } else {
                // The deeplink id is null if no prefetch interface exists, no id is found, or the
                // id is not an integer: "42" becomes 42, while "abc" becomes null.
                addLabelParam(
                    "deeplink_id",
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                        deeplink
                    )?.toIntOrNull()
                ).addLabelParam(
                    "is_predicted",
                    bobbleContent.isFromPrediction
                ).log()
            }
        }
}

/**
 * Called for a view, so it uses the content's own impression trackers instead of a caller-supplied
 * list.
 */
suspend fun logViewedContent(
    bobbleContent: GenericContentMandate,
    contentMetadata: ContentMetadata?,
    screenName: String?
) {
    // No export tag is passed for impressions, unlike the click event.
    Tracker.logMultiple(
        bobbleContent.impressionTrackers,
        null,
        contentMetadata?.placementId
    )
    EventBuilder()
        .withScreenName(screenName ?: "kb_suggestion_drawer")
        .withEventName("viewed_content_on_quick_reply_tab")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam(
            "other_tab_id",
            (bobbleContent.contentCoreCategoryId as? CoreCategoryIdInt)?.categoryId
        )
        .addLabelParam(
            "other_tab_name",
            bobbleContent.categoryName
        )
        .addLabelParam(
            "content_id",
            bobbleContent.id
        )
        .addLabelParam(
            "image_available",
            bobbleContent.previewUrl?.isNotEmpty()
        ).apply {
            // The deeplink comes from the content's DTO, not from a parameter.
            val assetDeeplink = bobbleContent.getGenericContentDTO().assetDeeplink
            if (assetDeeplink == null) {
                addLabelParam(
                    "deeplink_id",
                    null
                ).addLabelParam(
                    "is_predicted",
                    bobbleContent.isFromPrediction
                ).log()
            } else {
                // This uses the same integer conversion as the click event, so a missing interface
                // or a non-numeric id logs null.
                addLabelParam(
                    "deeplink_id",
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(
                        assetDeeplink
                    )?.toIntOrNull()
                ).addLabelParam(
                    "is_predicted",
                    bobbleContent.isFromPrediction
                ).log()
            }
        }
}
}
