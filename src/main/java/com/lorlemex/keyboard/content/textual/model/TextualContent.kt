/*
 * Mutable record of one textual content item shown as text, image or card, with sharing, action
 * and tracking data; every field has a default, so it can be built empty.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

import com.lorlemex.keyboard.model.ads.Trackers

@Keep
data class TextualContent (
    var id: Int = Int.MIN_VALUE,
    var text: String? = null,
    var attributionText: String? = null,
    var imageURL: String? = null,
    var imageAspectRatio: Float = 0f,
    var shareURL: String? = null,
    var viewType: String? = null,
    var action: Action? = null,
    var trackers: Trackers? = null,
    var cardTexts: List<CardTexts>? = arrayListOf(),
    var ctas: List<Ctas>? = null,
    var nextToken: String = ""
) {
    /**
     * Intended values for viewType; nothing in this class checks viewType against them.
     */
    companion object {
        const val VIEW_TYPE_TEXT = "text"
        const val VIEW_TYPE_IMAGE = "image"
        const val VIEW_TYPE_CARD = "card"
    }
}
