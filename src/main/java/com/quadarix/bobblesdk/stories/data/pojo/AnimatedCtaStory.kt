/*
 * Wraps an API story as an image story whose tags come from a cta list passed in, and which also
 * carries a smart suggestion payload. Construction is handed to ImageStory, and the same ApiStory
 * is read back through the inherited story property. The parent's rules for aspect ratio, preview
 * URL, title, share data and head ids are then repeated against that object. A private
 * resourceForScreen picks a fixed-width rendition by screen density, and both aspectRatio and
 * previewUrl are derived from it on every read.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionStoryResponsePayload
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.CtaDetails
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryLoader
import com.quadarix.bobblesdk.stories.story_ads.story_ad_models.Cta
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

/**
 * Image story built from a smart suggestion response, carrying its own tags
 * and the smart suggestion payload.
 */
class AnimatedCtaStory(
    private val apiStoryItem: ApiStory,
    private val allTags: List<Cta>?,
    override val smartSuggestionStoryResponsePayload: SmartSuggestionStoryResponsePayload?,
    override val accessories: List<Accessory>,
    override val wigs: List<Wig>,
    override val expressions: List<Expression>,
    characters: List<ApiMascotHeadStory>?,
    type: BobbleContent.Type = BobbleContent.Type.STATIC,
    override val isFromPrediction: Boolean = false
) : ImageStory(apiStoryItem, accessories, wigs, expressions, characters, type, isFromPrediction) {

    /**
     * Same ApiStory instance that was passed to the parent constructor, reached through
     * ImageStory.story.
     */
    private val storyData = story

    /**
     * Tags are the ad item's cta list given to the constructor, not read from the API story. They
     * are null when none were passed.
     */
    override fun getTags(): List<Cta>? = allTags

    /**
     * Cta details come from the API story, unlike the tags, which come from the constructor.
     */
    override fun getCtaDetails(): CtaDetails? = storyData.ctaDetails

    override val aspectRatio: String
        get() {
            // Width and height fall back to 9 and 16 independently, so a missing resource yields
            // "9:16", while a 720 by 1280 resource yields "720:1280".
            val maxRes = resourceForScreen()?.width ?: 9
            val minRes = resourceForScreen()?.height ?: 16
            return "$maxRes:$minRes"
        }

    override val previewUrl: String?
        get() = when {
            // Each branch calls resourceForScreen again, so the density lookup runs once per
            // check; the first non-null URL wins, in the order webp, gif, png, jpg.
            resourceForScreen()?.webp?.url != null -> resourceForScreen()?.webp?.url
            resourceForScreen()?.gif?.url != null -> resourceForScreen()?.gif?.url
            resourceForScreen()?.png?.url != null -> resourceForScreen()?.png?.url
            resourceForScreen()?.jpg?.url != null -> resourceForScreen()?.jpg?.url
            else -> null
        }

    override val enableShareTextInKeyboard: Boolean
        get() = storyData.enableShareTextInKeyboard

    /**
     * Removes every run of non-word characters, so "Good Morning!" becomes "GoodMorning";
     * underscores and digits stay.
     */
    override val normalisedTitle: String
        get() = storyData.title.replace("\\W+".toRegex(), "")

    override val forceEnableStoryNotification: Boolean
        get() = storyData.forceEnableStoryOfTheDayNotification

    override val noOfShares: Int?
        get() = storyData.numShares

    override val shareTexts: List<String>?
        get() = storyData.shareTexts?.map { it.text }

    override suspend fun getHeadIds(): List<String> {
        // A fresh loader is built on each call; resolveHeads(null) returns pairs, and only the
        // headId of each pair's second element is kept.
        val loader = ImageStoryLoader(this)
        return loader.resolveHeads(null).map { it.second.headId }
    }

    private fun resourceForScreen(): ApiMascotHeadStory.FixedWidthResourceStory? {
        val resource = with(storyData) {
            // xhdpi maps to the medium rendition, xxhdpi and xxxhdpi to the full one, and any
            // other bucket to the small one.
            when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
                "xhdpi" -> fixedWidthMedium
                "xxhdpi", "xxxhdpi" -> fixedWidthFull
                else -> fixedWidthSmall
            }
        }
        // If the density choice is absent, the fallback order is small, then medium, then full;
        // the result is null only when all three are null.
        return when {
            resource != null -> {
                resource
            }

            storyData.fixedWidthSmall != null -> {
                storyData.fixedWidthSmall
            }

            storyData.fixedWidthMedium != null -> {
                storyData.fixedWidthMedium
            }

            else -> storyData.fixedWidthFull
        }
    }

    /**
     * This story type always reports no OTF support.
     */
    override val isOtfSupported: Boolean
        get() = false
}
