/*
 * Each public function first fires one of the meme's tracker lists, then builds a "feature" event
 * with a fixed name, adds the label params from withMemeParams and logs it. logShare uses the
 * share trackers and "meme_shared"; logView uses the impression trackers and "meme_viewed". Both
 * events get the same labels, so a param added in withMemeParams reaches both.
 */
package com.quadarix.bobblesdk.memes.event

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker

// Logs meme analytics via EventBuilder and also fires the meme's trackers.

private fun withMemeParams(
    builder: EventBuilder,
    eventInfo: MemeEventInfo,
): EventBuilder =
    builder
        .withScreenName(eventInfo.screenName)
        .addLabelParam("meme_id", eventInfo.memeId)
        .addLabelParam("category_id", eventInfo.category?.categoryId)
        .addLabelParam("package_name", eventInfo.packageName)
        .addLabelParam("direct_share", eventInfo.isDirectShare)
        .withSessionId(eventInfo.isFromKeyboard)
        .addLabelParam("rendering_time", eventInfo.renderTime)
        .addLabelParam("search", eventInfo.search)
        .addLabelParam("search_text", eventInfo.searchText)
        .addLabelParam("category_name", eventInfo.categoryName)
        .addLabelParam("text_source", if (!eventInfo.search) "manual" else "search")
        .addLabelParam("is_predicted", eventInfo.isFromPrediction)
        .addLabelParam("is_recent", eventInfo.isRecent)
        .addLabelParam("provider", eventInfo.provider)

fun logShare(eventInfo: MemeEventInfo) {
    // Trackers fire before the analytics event; a null list goes straight to Tracker.logMultiple.
    Tracker.logMultiple(eventInfo.shareTrackers)
    withMemeParams(
        EventBuilder().withEventAction("feature").withEventName("meme_shared"),
        eventInfo,
    ).log()
}

fun logView(eventInfo: MemeEventInfo) {
    // Same order as logShare: impression trackers go out before the meme_viewed event.
    Tracker.logMultiple(eventInfo.impressionTrackers)
    withMemeParams(
        EventBuilder().withEventAction("feature").withEventName("meme_viewed"),
        eventInfo,
    ).log()
}
