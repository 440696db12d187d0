/*
 * Renders an image story into one bitmap. It downloads the story's raw resources, picks a head for
 * every head slot, and decodes the background as a mutable bitmap. It then draws the heads and
 * text bubbles onto that bitmap in place, and can pass the result through the watermark injector.
 * renderStory fixes the order: heads are resolved first, then all are prepared concurrently before
 * any is drawn, and text bubbles come last so they sit above the heads. Positions in the story
 * data are in a design space (originalWidth/originalHeight) and are rescaled to the real canvas
 * size.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint

import androidx.core.graphics.withRotation
import androidx.core.graphics.withTranslation

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.StaticWaterMarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.newStaticLayout
import com.quadarix.bobblesdk.stories.data.model.api.ApiHeadDetails
import com.quadarix.bobblesdk.stories.data.model.api.ApiTextBubble
import com.quadarix.bobblesdk.stories.data.model.api.CustomHeadPosition
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * All input comes from the ImageStory given here. Each render decodes a fresh background, so
 * repeated renders do not draw over earlier output.
 */
open class ImageStoryLoader(private val imageStory: ImageStory) {

    /**
     * The background bitmap is both the canvas target and the result. If watermarking is
     * requested, the returned bitmap may be a different one built from it. A missing accessory,
     * wig, expression or mascot throws out of this call.
     */
    open suspend fun renderStory(metadata: ContentMetadata?, drawCreditWatermark: Boolean): ImageStoryLoadResult {
        // Only the first value, the local resource directory, is used; the second value of the
        // pair is ignored.
        val (storyResourcePath, _) = downloadStoryResources()
        val heads = resolveHeads(metadata)
        val backgroundBitmap = loadBackgroundBitmap(storyResourcePath)
        val canvas = Canvas(backgroundBitmap)

        drawHeads(canvas, heads)
        drawTextBubbles(canvas)

        val output = if (drawCreditWatermark) applyWatermark(backgroundBitmap) else backgroundBitmap
        return ImageStoryLoadResult(output)
    }

    // ------------ Resource download ------------

    private suspend fun downloadStoryResources() =
        ContentResourceDownloader.downloadRawResources(imageStory, BobbleStorySDK, cacheKey = "story_static_resource")

    /**
     * Uses the same cache key as downloadStoryResources, so both resolve to the same cached
     * download.
     */
    suspend fun downloadStoryResourcesPath(): String =
        ContentResourceDownloader.downloadRawResources(imageStory, BobbleStorySDK, cacheKey = "story_static_resource").first

    /**
     * Looks each referenced id up in the story's own lists. A null id or id list leaves that
     * add-on null. An id with no match, including when the story's list itself is null, throws.
     */
    private fun ApiHeadDetails.buildHeadAddOns(): HeadAddOns {
        val accessories = customHeadDetails.accessoryIds?.map { id ->
            imageStory.accessories?.find { it.id == id } ?: throw Exception("Accessory $id not found")
        }

        val wig = customHeadDetails.wigId?.let { wigId ->
            imageStory.wigs?.find { it.id == wigId } ?: throw Exception("Wig $wigId not found")
        }

        val expression =
            customHeadDetails.expressionId?.let { expressionId -> imageStory.expressions?.find { it.id == expressionId } ?: throw Exception("Expression $expressionId not found") }
        return HeadAddOns(accessories = accessories, wig = wig, expression = expression)
    }

    // Uses the given head if it fits the gender, else the head module's current head (mascot heads are skipped)
    private suspend fun findHead(gender: Gender, head: BobbleHead?, headType: Int?): BobbleHead? {
        // runCatching turns a missing head module or any lookup error into null. blockingGet waits
        // on the result off the caller's thread. A null current head also ends as null, because
        // the takeIf check only passes an explicit false.
        return head?.takeIf { it.gender == gender.value || gender == Gender.UNISEX } ?: BobbleCoreSDK.getModule(HeadModule::class.java)?.runCatching {
            withContext(Dispatchers.IO) { headManager.getCurrentHead(gender.value, headType).blockingGet() }.takeIf { it?.isMascotHead == false }
        }?.getOrNull()
    }


    /**
     * The head bitmap is recycled once it is drawn, so it cannot be drawn again after this call.
     */
    private suspend fun drawHead(canvas: Canvas, headWrapper: HeadWrapper, headDetails: ApiHeadDetails) {
        val (headBitmap, chinPosition) = headWrapper.getHeadBitmapWithChin()

        val scaledHeadPosition =
            headDetails.customHeadDetails.position.scaleHeadPosition(
                original = Pair(
                    headDetails.customHeadDetails.originalWidth,
                    headDetails.customHeadDetails.originalHeight
                ),
                canvas = Pair(
                    canvas.width,
                    canvas.height
                )
            )

        // Scale and move the head so that its chin lands on the configured position
        val scale = scaledHeadPosition.height.toFloat() / chinPosition.y.toFloat()
        // Example: height 300 with chin y 150 gives scale 2. With chin x 100 and target x 500,
        // translateX = 500 - 200 = 300, so the scaled chin lands on x 500.
        val translateX = scaledHeadPosition.x - (chinPosition.x * scale)
        val translateY = scaledHeadPosition.y - (chinPosition.y * scale)
        val matrix = Matrix().apply {
            // An angle of 90 means no rotation. The rotation turns about the bitmap's own center
            // and is applied before the scale and the translation.
            postRotate((90 - scaledHeadPosition.angle).toFloat(), headBitmap.width / 2f, headBitmap.height / 2f)
            postScale(scale, scale)
            postTranslate(translateX, translateY)
        }
        // FILTER_BITMAP_FLAG smooths pixels when the bitmap is scaled or rotated.
        canvas.drawBitmap(headBitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        headBitmap.recycle()
    }

    /**
     * Bubbles without text are skipped. The layout width is the smaller of the text's natural
     * width and the available width, so short text gets a tight bubble and long text wraps.
     */
    private fun drawTextBubble(canvas: Canvas, it: ApiTextBubble) {
        val textValue = it.text ?: return
        val textPaint = TextPaint().apply {
            textSize = 25f
            color = Color.BLACK
            isAntiAlias = true
        }
        val text = it.customTextDetails.position
        // Ratio of the canvas width to the design width, also applied to y. Example: original 1080
        // on a 540 canvas gives 0.5, so x 100 becomes left 50.
        val predictedWidth = (canvas.width.toFloat() / text.originalWidth)
        val padding = ViewUtil.dpToPx(10f, BobbleStorySDK.appContext)
        // Example: bubble width 400 at ratio 0.5 with 30 px padding gives 200 - 60 = 140 px for
        // text.
        val maxWidth = (text.width * predictedWidth - (padding * 2)).toInt()
        val layout = newStaticLayout(
            text = textValue,
            textPaint = textPaint,
            width = minOf(textPaint.measureText(textValue), maxWidth.toFloat()).toInt()
        )
        val height = layout.height + padding * 2
        val width = layout.width + padding * 2

        val bgPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }
        val corners = ViewUtil.dpToPx(8f, BobbleStorySDK.appContext).toFloat()
        val left = text.x * predictedWidth
        val top = text.y * predictedWidth
        val rect =
            RectF(left, top, left + width, top + height)

        // Rotates about the bubble's center, so the background and the text turn together.
        canvas.withRotation(text.angle.toFloat(), rect.centerX(), rect.centerY()) {
            drawRoundRect(rect, corners, corners, bgPaint)

            // The text is offset by the padding inside the rotated frame, so it stays centered in
            // the rounded rectangle.
            canvas.withTranslation(rect.left + padding, rect.top + padding) {
                layout.draw(canvas)
            }
        }
    }

    // ---------------- Head scaling ----------------

    private fun CustomHeadPosition.scaleHeadPosition(original: Pair<Int, Int>, canvas: Pair<Int, Int>): CustomHeadPosition {
        val scaleX = canvas.first.toFloat() * 1.0f / original.first.toFloat()
        val scaleY = canvas.second.toFloat() * 1.0f / original.second.toFloat()
        if (scaleX == 1.0f && scaleY == 1.0f) return this
        return CustomHeadPosition(
            angle = this.angle,
            height = (this.height * scaleY).toInt(),
            x = (this.x * scaleX).toInt(),
            y = (this.y * scaleY).toInt(),
        )
    }

    // ------------- Resolve heads  -------------

    suspend fun resolveHeads(metadata: ContentMetadata?): List<Pair<ApiHeadDetails, HeadWrapper>> = coroutineScope {
        // Caches lookups by gender and headType, so primary slots that share both call findHead
        // once. A null result is not reused: getOrPut treats a stored null as absent and calls
        // findHead again.
        val bobbleHeadMap = mutableMapOf<Gender, MutableMap<Int?, BobbleHead?>>()
        val headDetails = imageStory.headDetails ?: return@coroutineScope emptyList()

        val headWrappers = mutableListOf<Pair<ApiHeadDetails, HeadWrapper>>()

        for (detail in headDetails) {
            // Non-primary slots, and primary slots with no usable head, fall through to the
            // story's mascot with the matching mascotId. If no mascot matches, this throws.
            if (detail.isPrimary) {
                val gender = Gender.from(detail.gender)
                val headType = detail.customHeadDetails.headType
                val resolved =
                    bobbleHeadMap.getOrPut(gender) { mutableMapOf() }.getOrPut(headType) {
                        findHead(
                            gender = gender,
                            head = metadata?.primaryHead,
                            headType = headType
                        )
                    }

                if (resolved != null && resolved.isMascotHead.not()) {
                    headWrappers.add(detail to HeadWrapper.BobbleHeadWrapper(resolved))
                    continue
                }
            }

            val mascotHead =
                imageStory.characters?.find { it.id == detail.mascotId } ?: throw Exception("Failed to find the mascot head with id ${detail.mascotId}")

            headWrappers.add(detail to HeadWrapper.ApiMascotHeadWrapper(mascotHead))
        }
        // The list keeps the order of headDetails, which drawHeads also uses as draw order.
        headWrappers
    }

    // -------------- Drawing --------------

    suspend fun drawHeads(canvas: Canvas, headWrappers: List<Pair<ApiHeadDetails, HeadWrapper>>) {
        coroutineScope {
            // awaitAll rethrows the first failure and cancels the other preparations, so nothing
            // is drawn if any head fails.
            headWrappers.map { (detail, headWrapper) ->
                async {
                    headWrapper.prepare(headAddOns = detail.buildHeadAddOns(), forceCache = false)
                }
            }.awaitAll()
            // Heads are drawn one at a time because they share the canvas; later entries paint
            // over earlier ones.
            for ((headDetails, headWrapper) in headWrappers) {
                drawHead(canvas, headWrapper, headDetails)
            }
        }
    }

    fun drawTextBubbles(canvas: Canvas) {
        // A null bubble list draws nothing. Bubbles are drawn in list order, so later ones cover
        // earlier ones.
        imageStory.textBubbles?.forEach { drawTextBubble(canvas, it) }
    }

    suspend fun applyWatermark(backgroundBitmap: Bitmap): Bitmap {
        // Returns the input bitmap unchanged when watermarking is disabled, no details exist, the
        // url is null, or the injector reports a failure.
        if (imageStory.enableWatermark) {
            val watermarkDetails = imageStory.watermarkDetails?.let { creditDetails ->
                val url = creditDetails.url ?: return backgroundBitmap
                return@let StaticWaterMarkDetails(
                    url = url,
                    x = creditDetails.position.x,
                    y = creditDetails.position.y,
                    width = creditDetails.position.width
                )
            }
            return watermarkDetails?.let {
                return@let ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(watermarkDetails = watermarkDetails, contentBitmap = backgroundBitmap)
                    .getOrNull() ?: backgroundBitmap
            } ?: backgroundBitmap
        }
        return backgroundBitmap
    }

    fun loadBackgroundBitmap(storyResourcePath: String): Bitmap {
        // Matches any name starting with "background." followed by at least one character, such as
        // background.png or background.webp.
        val backgroundRegex = Regex("background\\..+")
        // walk searches the whole directory tree top-down, and the first matching name anywhere in
        // it is used.
        val backgroundFile = File(storyResourcePath)
            .walk()
            .filter { it.name.matches(backgroundRegex) }
            .firstOrNull()

        val options = BitmapFactory.Options().apply {
            // Canvas needs a mutable bitmap to draw on, which is why renderStory depends on this
            // option.
            inMutable = true
        }
        val backgroundBitmap = BitmapFactory.decodeFile(backgroundFile?.absolutePath, options)
        return backgroundBitmap
    }
}
