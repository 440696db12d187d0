/*
 * Sends click and view analytics for generic content cards. Each method first hands a tracker list
 * to Tracker.logMultiple with the metadata's placement id. It then builds an EventBuilder event
 * with the card's category, content id, image flag, deeplink id and prediction flag, and logs it.
 * Both are suspend functions, so callers need a coroutine.
 */
package com.quadarix.bobblesdk.generic_content_card.event

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContent

object GenericCardEventTracker {

suspend fun logOtherTabContentClicked(
    card: GenericCardContent,
    metadata: ContentMetadata?,
    url: String?,
    deeplink: String?,
    postClickTrackers: List<Tracker>?,
    screenName: String?
) {

    // Click trackers get the clicked url. A null metadata passes a null placement id.
    Tracker.logMultiple(postClickTrackers, url, metadata?.placementId)

    val builder = EventBuilder()
        .withScreenName(screenName?:"kb_suggestion_drawer")
        .withEventName("clicked_other_tab_content_on_quick_reply")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id", card.contentCoreCategoryId.let { if (it is CoreCategoryIdInt) it.categoryId else null })
        .addLabelParam("other_tab_name", card.categoryName)
        .addLabelParam("content_id", card.genericCardContent.id)
        .addLabelParam("image_available", !card.previewUrl.isNullOrEmpty())


    if(deeplink != null){
        // The id is null if there is no prefetch interface, no id is found, or the id is not
        // numeric, for example "12a".
        val deeplinkId = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(deeplink)?.toIntOrNull()
        builder.addLabelParam("deeplink_id", deeplinkId)
    } else {
        builder.addLabelParam("deeplink_id", null)
    }

    builder.addLabelParam("is_predicted", card.isFromPrediction)
        .log()
}

suspend fun logOtherTabContentViewed(
    card: GenericCardContent,
    metadata: ContentMetadata?,
    screenName: String?
) {
    // View events use the card's own impression trackers with no url. The click method instead
    // uses the caller's post-click list.
    Tracker.logMultiple(card.impressionTrackers, null, metadata?.placementId)

    val builder = EventBuilder()
        .withScreenName(screenName?:"kb_suggestion_drawer")
        .withEventName("viewed_content_on_quick_reply_tab")
        .withEventAction("feature")
        .withSessionId(true)
        .withPackageName(true)
        .addLabelParam("other_tab_id", card.contentCoreCategoryId.let { if (it is CoreCategoryIdInt) it.categoryId else null })
        .addLabelParam("other_tab_name", card.categoryName)
        .addLabelParam("content_id", card.genericCardContent.id)
        .addLabelParam("image_available", !card.previewUrl.isNullOrEmpty())

    // The deeplink comes from the card itself, not from a parameter as in the click method.
    val deeplink = card.genericCardContent.deeplink
    if(deeplink != null){
        val deeplinkId = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getDeeplinkId(deeplink)?.toIntOrNull()
        builder.addLabelParam("deeplink_id", deeplinkId)
    } else {
        builder.addLabelParam("deeplink_id", null)
    }

    builder.addLabelParam("is_predicted", card.isFromPrediction)
        .log()

}
}
