/*
 * Wraps a bigmoji data record as shareable BobbleContent, exposing its URLs, trackers, flags and
 * share texts as read-through properties. The base class receives the image id, but the overridden
 * id returns uniqueContentId. Equality uses the record, uniqueContentId and the OTF flag.
 */
package com.quadarix.bobblesdk.bigmoji.mapper

import com.quadarix.bobblesdk.bigmoji.data.dto.BigmojiContentData
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender

class BigmojiBobbleContent(
        val bigmojiContentData: BigmojiContentData,
        private val uniqueContentId: Int,
        isOtfSupported: Boolean = false,
        isFromPrediction: Boolean = false
) : BobbleContent(id = bigmojiContentData.imageId ?: -1, type = Type.STATIC, supportedGender = Gender.UNISEX) {

    private var headSupported = false

    val emoji: String? =
            bigmojiContentData.emoji
    /**
     * Any other or null type string leaves both campaign and event flags false.
     */
    val isBrandCampaign: Boolean =
            bigmojiContentData.type == "brand_campaign"
    val isEvent: Boolean = bigmojiContentData.type == "event"
    override val isOtfSupported = isOtfSupported

    override val contentType = "bigmoji"

    /**
     * A null enableWatermark in the record counts as disabled.
     */
    val enableWatermark: Boolean
        get() = bigmojiContentData.enableWatermark ?: false
    val isCombo = bigmojiContentData.isCombo
    val createdAt = bigmojiContentData.createdAt
    val updatedAt = bigmojiContentData.updatedAt

    override val id get() = uniqueContentId
    override val shareTrackers get() = bigmojiContentData.shareTrackers
    override val impressionTrackers get() = bigmojiContentData.impressionTrackers
    override val enableShareTextInKeyboard get() =
            bigmojiContentData.enableShareTextInKeyboard

    /**
     * Picks the content URL for the given mime types: the WhatsApp webp first, then the GIF
     * (skipped when [forMessenger] is set), then the static image.
     */

    fun getUrlForMimeTypes(supportedMimeTypes:List<String>, forMessenger:Boolean = false): String? {
        // Example: for ["image/gif", "image/png"], forMessenger false gives gifURL and
        // forMessenger true gives url. A null webpURL falls through even when the WhatsApp type is
        // supported.
        var content = if (supportedMimeTypes.contains("image/webp.wasticker")){
            bigmojiContentData.webpURL
        }else null

        if(content == null && supportedMimeTypes.contains("image/gif") && !forMessenger){
            content = bigmojiContentData.gifURL
        }

         return if(content == null && (supportedMimeTypes.contains("image/*")||supportedMimeTypes.contains("image/png"))){
             bigmojiContentData.url
         }else content
     }

    /**
     * Prefers the webp URL and falls back to the static image.
     */
    override val previewUrl get() = bigmojiContentData.webpURL ?: bigmojiContentData.url

    override val isHeadSupported: Boolean get() {
        return headSupported
    }

    override val isFromPrediction = isFromPrediction

    override val shareTextSettings get() =
            bigmojiContentData.shareTextSettings

    /**
     * Null when the record has no share texts; otherwise one string per entry.
     */
    override val shareTexts get() =
            bigmojiContentData.shareTexts?.map {
        it.text
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BigmojiBobbleContent

        // isFromPrediction is not compared, so wrappers differing only in that flag are equal.
        if (bigmojiContentData != other.bigmojiContentData) return false
        if (uniqueContentId != other.uniqueContentId) return false
        if (isOtfSupported != other.isOtfSupported) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bigmojiContentData.hashCode()
        // Uses the same three fields as equals, so equal objects hash alike.
        result = 31 * result + uniqueContentId
        result = 31 * result + isOtfSupported.hashCode()
        return result
    }
}
