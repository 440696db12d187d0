/*
 * Adapts an ApiStory into story content with image renditions, head details, text bubbles and
 * watermark settings. Most fields are copied from the ApiStory once, at construction, while
 * aspectRatio, previewUrl and the share and title values are recomputed from the stored story on
 * each read. A private resourceForScreen chooses a fixed-width rendition by the device's screen
 * density, with fallbacks, and feeds both the aspect ratio and the preview URL. Head ids are
 * resolved through an ImageStoryLoader that wraps this instance.
 */
package com.quadarix.bobblesdk.stories.data.pojo

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.utils.ThemeUtil
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import com.quadarix.bobblesdk.stories.data.model.api.CtaDetails
import com.quadarix.bobblesdk.stories.domain.image_story.ImageStoryLoader
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

/**
 * Image story POJO
 *
 *
 * @property story [ApiStory], Story data class
 * @property headDetails [List], Head data for user's head
 * @property textBubbles [List], Text overlay data for default text.
 * @property displayInterval [Int], display interval for this story
 * @property enableWatermark [Boolean], Watermark logo flag
 * @property watermarkDetails [WatermarkDetails], Watermark details
 */
open class ImageStory(
    apiStory: ApiStory,
    override val accessories: List<Accessory>,
    override val wigs: List<Wig>,
    override val expressions: List<Expression>,
    val characters: List<ApiMascotHeadStory>?,
    type: BobbleContent.Type = BobbleContent.Type.STATIC,
    override val isFromPrediction: Boolean = false
) : BaseApiStory(apiStory.id, type) {

    /**
     * Kept so that getters and subclasses can read the full API story after construction.
     */
    val story = apiStory
    override val rawResourcesUrl = apiStory.rawResourcesURL
    val headDetails = apiStory.headDetails
    val textBubbles = apiStory.textBubbles
    /**
     * A story without its own interval is shown for 10.
     */
    val displayInterval = apiStory.displayInterval ?: 10
    val enableWatermark = apiStory.enableWatermark
    override val isHeadSupported: Boolean = apiStory.isHeadSupported
    /**
     * Returns null when the API story has no cta details.
     */
    override fun getCtaDetails(): CtaDetails? = story.ctaDetails

    override val aspectRatio: String
        get() {
            // Width and height default separately to 9 and 16; a 1080 by 1920 rendition gives
            // "1080:1920", and no rendition gives "9:16".
            val maxRes = resourceForScreen()?.width ?: 9
            val minRes = resourceForScreen()?.height ?: 16
            return "$maxRes:$minRes"
        }

    val watermarkDetails = apiStory.watermarkDetails

    /**
     * Preview URL, preferring webp, then gif, png and jpg.
     */
    override val previewUrl: String?
        get() = when {
            // resourceForScreen is called again in each branch, so the density lookup is repeated
            // per format checked.
            resourceForScreen()?.webp?.url != null -> resourceForScreen()?.webp?.url
            resourceForScreen()?.gif?.url != null -> resourceForScreen()?.gif?.url
            resourceForScreen()?.png?.url != null -> resourceForScreen()?.png?.url
            resourceForScreen()?.jpg?.url != null -> resourceForScreen()?.jpg?.url
            else -> null
        }

    override val enableShareTextInKeyboard: Boolean
        get() = story.enableShareTextInKeyboard

    /**
     * Strips runs of non-word characters: "Hi, there!" becomes "Hithere", and an all-punctuation
     * title becomes empty.
     */
    override val normalisedTitle: String
        get() = story.title.replace(Regex("\\W+"), "")

    override val forceEnableStoryNotification: Boolean
        get() = story.forceEnableStoryOfTheDayNotification

    override val noOfShares: Int?
        get() = story.numShares

    override val shareText: String?
        get() = story.shareText

    /**
     * Keeps only the text of each entry, and gives null rather than an empty list when the API
     * story has none.
     */
    override val shareTexts: List<String>?
        get() = story.shareTexts?.map { it.text }

    /**
     * Suspends while the loader resolves the heads with a null argument; the result keeps only the
     * headId from the second element of each resolved pair.
     */
    override suspend fun getHeadIds(): List<String> {
        val loader = ImageStoryLoader(this)
        return loader.resolveHeads(null).map { it.second.headId }
    }

    private fun resourceForScreen(): ApiMascotHeadStory.FixedWidthResourceStory? {
        val resource = with(story) {
            // Density bucket picks the rendition: medium for xhdpi, full for xxhdpi and xxxhdpi,
            // small for everything else.
            when (ThemeUtil.getScreenResolution(BobbleStorySDK.appContext)) {
                "xhdpi" -> fixedWidthMedium
                "xxhdpi", "xxxhdpi" -> fixedWidthFull
                else -> fixedWidthSmall
            }
        }
        // When the preferred rendition is missing, it falls back to small, then medium, then full,
        // so a story with only a full rendition still resolves on an xhdpi screen.
        return when {
            resource != null -> {
                resource
            }

            story.fixedWidthSmall != null -> {
                story.fixedWidthSmall
            }

            story.fixedWidthMedium != null -> {
                story.fixedWidthMedium
            }

            else -> story.fixedWidthFull
        }
    }

    /**
     * Always false for image stories.
     */
    override val isOtfSupported: Boolean
        get() = false
}
