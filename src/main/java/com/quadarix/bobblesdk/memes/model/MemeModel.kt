package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

/** A meme as the memes API sends it. */
@JsonClass(generateAdapter = true)
data class MemeModel(
    val externalMemeId: String?,
    val impressionTrackers: List<Tracker>?,
    val previewImageFull: PreviewImageFull,
    val provider: String?,
    val shareTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<ShareTexts>? = null,
    val enableWatermark: Boolean = false
) {
    constructor(recent: RecentMemeModel) : this(
        recent.externalMemeId,
        recent.impressionTrackers,
        recent.previewImageFull,
        recent.provider,
        recent.shareTrackers,
        recent.enableShareTextInKeyboard,
        recent.shareTexts?.map { ShareTexts(it) },
        recent.enableWatermark
    )
}
