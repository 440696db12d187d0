package com.quadarix.bobblesdk.memes.event

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Data class used for dev to pass in multiple arguments for generating event.
 *
 * @param memeId of meme
 * @param screenName screen name of keyboard section
 * @param isFromKeyboard from app or keyboard
 * @param packageName keyboard package name
 * @param category category of meme
 * @param isRecent if the meme is loaded from recent
 * @param searchText searched text if searched
 * @param isDirectShare if shared directly
 * @param provider meme provider
 * @param renderTime meme rendering time
 * @param categoryName name of category if category enabled
 * @param impressionTrackers: impression trackers for meme
 * @param shareTrackers: share trackers for meme
 * @param isFromPrediction: if meme loaded using prediction api.
 */
data class MemeEventInfo(
    val memeId: String?,
    val screenName: String,
    val isFromKeyboard: Boolean,
    val packageName: String?,
    val category: CoreCategoryIdString?,
    val search: Boolean,
    val isRecent: Boolean,
    val searchText: String? = null,
    val isDirectShare: Boolean? = null,
    val provider: String? = null,
    val renderTime: Long? = null,
    val isOtf: Boolean = false,
    val categoryName: String?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val isFromPrediction: Boolean,
)
