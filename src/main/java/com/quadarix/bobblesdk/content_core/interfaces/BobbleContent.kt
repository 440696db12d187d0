package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * One piece of content (sticker, animated sticker, meme, bigmoji, …) that a module renders and shares.
 */
abstract class BobbleContent(
    open val id: Int,
    val type: Type,
    val supportedGender: Gender = Gender.UNISEX,
    open val isFromPrediction: Boolean = false,
    open val contentCoreCategoryId: CoreCategoryId? = null
) {
    enum class Type { STATIC, ANIMATED, VIDEO }

    abstract val previewUrl: String?
    abstract val contentType: String
    abstract val isHeadSupported: Boolean
    abstract val isOtfSupported: Boolean
    open val shareTexts: List<String?>? get() = null
    open val enableShareTextInKeyboard: Boolean get() = false
    open val shareTextSettings: ShareTextSettings? get() = null
    open val impressionTrackers: List<Tracker>? get() = null
    open val shareTrackers: List<Tracker>? get() = null
    open val aspectRatio: String? get() = null
    open val categoryName: String? get() = null
    open val provider: String? get() = null
    open val lastShareTimeStamp: Long? get() = null
    open val recVersion: String? get() = null
    open val rawResourcesUrl: String? get() = null
    open val accessories: List<Any> get() = emptyList()
    open val wigs: List<Any> get() = emptyList()
    open val expressions: List<Any> get() = emptyList()

    /** The aspect ratio the content is shown at with this metadata ("w:h"). */
    open fun getAspectRatio(metadata: ContentMetadata): String? = aspectRatio
}
