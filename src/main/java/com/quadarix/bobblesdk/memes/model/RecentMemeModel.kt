/*
 * Holds a recently used meme, copied from a MemeModel with its share texts flattened to plain
 * strings and stamped with the time it was created.
 */
package com.quadarix.bobblesdk.memes.model

import com.quadarix.bobblesdk.core.model.Tracker

public data class RecentMemeModel(
    val externalMemeId: String?,
    val impressionTrackers: List<Tracker>?,
    val previewImageFull: PreviewImageFull,
    val provider: String?,
    val shareTrackers: List<Tracker>?,
    val enableShareTextInKeyboard: Boolean = false,
    val shareTexts: List<String>? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val enableWatermark: Boolean
) {

    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and toString ignore it.
     */
    var position: Int = 0

    /**
     * timestamp is not passed here, so it takes the current time at construction.
     */
    constructor(memeModel: MemeModel) : this(
        memeModel.externalMemeId,
        memeModel.impressionTrackers,
        memeModel.previewImageFull,
        memeModel.provider,
        memeModel.shareTrackers,
        memeModel.enableShareTextInKeyboard,
        memeModel.shareTexts?.map { it.text },
        enableWatermark = memeModel.enableWatermark
    )
}
