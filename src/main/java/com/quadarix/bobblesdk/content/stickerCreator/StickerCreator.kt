/*
 * Renders a sticker to a PNG file path and wraps it in a ContentOutput, running on the content
 * thread pool. createSticker picks a head, resolves the OTF text, and builds a cache key from
 * both. It downloads the raw resources, then composes the layers unless the key is already cached.
 * It can then add a solid color or blurred background and a watermark into a timestamped file in
 * the sharing directory, and builds a FileProvider URI when sharing. The disk cache and the head
 * module are shared object state, set up once when the object is first used.
 */
package com.quadarix.bobblesdk.content.stickerCreator

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content.executor.ContentThreadPool
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.preferences.ContentPrefs
import com.quadarix.bobblesdk.content.preferences.StickerPrefs2
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.head.HeadAddOnProcessor
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.HeadAddOns
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.ContentResourceDownloader
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.cache.DiskLruFileCache
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

object StickerCreator {
    /**
     * Capped at 10 * 1024 * 1024 = 10,485,760 bytes; the path is read at object initialization, so
     * BobbleStaticContentSDK.cacheDir must be ready by then.
     */
    private val cache = DiskLruFileCache(FileUtil.join(BobbleStaticContentSDK.cacheDir, "sticker_cache"), 10 * 1024 * 1024L)
    /**
     * Resolved once; when null, selectHead skips the head-module fallback.
     */
    private val headModule: HeadModule? = BobbleCoreSDK.getModule(HeadModule::class.java)

    fun trimCache() {
        cache.trimToMaxSize()
    }

    /**
     * Throws when the sticker has no raw resource URL or no final path can be resolved; otherwise
     * returns the path, optional share URI, MIME type, OTF and translation info, cache status and
     * cache key.
     */
    suspend fun createSticker(
        sticker: BobbleSticker,
        forSharing: Boolean,
        metadata: ContentMetadata? = null,
        useBlurredBackground: Boolean = true,
        withHeadAddOns: Boolean = true,
    ): ContentOutput = withContext(ContentThreadPool.dispatcher) {
        if (sticker.rawResourcesUrl.isNullOrBlank()) {
            throw Exception("Resources not found")
        }
        val selectedHead = selectHead(sticker, metadata)

        val creationMetadata = ContentCreationMetadata()
        creationMetadata.head = selectedHead
        // Without a head, the expression and accessory flags keep ContentCreationMetadata's
        // defaults.
        if (selectedHead != null) {
            creationMetadata.isExpressionAllowed = isExpressionAllowed(selectedHead)
            creationMetadata.isAccessoryAllowed = isAccessoryAllowed(selectedHead)
        }

        // Only non-blank text is trimmed, so "   " stays "   " while " hi " becomes "hi".
        var otfText: String? = metadata?.otf
        if (otfText != null && otfText.isNotBlank()) {
            otfText = otfText.trim()
        }

        val translated: Boolean
        // User text wins only when the sticker supports OTF and the text is non-empty; otherwise
        // the sticker's translated text is used and marked as translated, else no text.
        val finalOtf = if (sticker.isOtfSupported && otfText != null && otfText.isNotEmpty()) {
            translated = false
            otfText.takeIf { sticker.isOtfSupported }
        } else {
            val translatedOTFStickers: String? = sticker.translatedOTFText
            if (!translatedOTFStickers.isNullOrEmpty()) {
                translated = true
                translatedOTFStickers
            } else {
                translated = false
                null
            }
        }
        // Collapses blank but non-empty text to one space, for example "   " becomes " "; null and
        // "" pass through unchanged.
        creationMetadata.otf = if (finalOtf.isNullOrBlank() && finalOtf?.isNotEmpty() == true) " " else finalOtf

        // Cache check
        var key = StickerSharingHelper.getCachedSticker(sticker, creationMetadata)
        // The key reflects the sticker plus the selected head and OTF, so a different head or text
        // misses the cache.
        val cacheExists = cache.exists(key)
        BLog.d("CreateHeadStickerTask", "Creating sticker, cacheExists: $cacheExists")

        // Resources are downloaded even on a cache hit; the returned dir and noCache flag are used
        // only when composing.
        val (dir, noCache) = ContentResourceDownloader.downloadRawResources(sticker, BobbleStaticContentSDK, !withHeadAddOns)

        // Ends as "output_cache" on a hit, "no_cache" when add-ons are used and the download
        // reports noCache, else "data_cache".
        var cacheSource = "data_cache"
        val image = if (cacheExists) {
            cacheSource = "output_cache"
            null
        } else {
            // A head add-on processor is built only when add-ons are requested and a head was
            // found.
            val p = if (withHeadAddOns && selectedHead != null) {
                prepareProcessor(creationMetadata, sticker, selectedHead)
            } else {
                null
            }
            if (withHeadAddOns && noCache == true) cacheSource = "no_cache"

            val creator = StickerBitmapCreator(sticker)
            // The fresh bitmap is cached under the key and also kept in memory for the transform
            // step below.
            creator.composeLayers(dir, creationMetadata, p).also { bmp ->
                cache.addBitmap(key, bmp)
            }
        }

        // Flushes the cache so the entry just added can be read back via useCache below.
        cache.flush()

        // Null metadata counts as allowing the watermark; sharing and the sticker's own flag are
        // both still required.
        val shouldWatermark = forSharing &&
                (metadata == null || metadata.includeWatermark) &&
                sticker.enableWatermark
        // A solid background color is used only when a blurred background is not requested, so the
        // two never apply together.
        val useBackgroundColor = !useBlurredBackground &&
            !sticker.backgroundColor.isNullOrEmpty()
        val shouldTransform = shouldWatermark || useBackgroundColor
        val sharingPath = StickerSharingHelper.getSharingDirPath()

        var watermarkType: String? = null
        val outputPath = if (shouldTransform) {
            // Top to bottom, apply background, and watermark, if this has to be copied regardless, to
            // add watermark or background color, apply blur background too.
            var output = image ?: BitmapFactory.decodeFile(cache.useCache(key))

            if (useBackgroundColor) {
                // RGB_565 has no alpha, so transparent areas of the sticker end up filled with the
                // background color.
                val opaqueOutput = Bitmap.createBitmap(output.width, output.height, Bitmap.Config.RGB_565)
                val mutableOpaqueOutput = with(BitmapUtils) { opaqueOutput.toMutableBitmap() }
                // A null or unparsable color string falls back to white.
                val backgroundColor = parseColor(sticker.backgroundColor, android.graphics.Color.WHITE)
                val canvas = Canvas(mutableOpaqueOutput)
                canvas.drawColor(backgroundColor)
                canvas.drawBitmap(output, 0f, 0f, null)
                output = mutableOpaqueOutput
            } else if (useBlurredBackground && metadata?.applyBlurredBackground == true) {
                output = BitmapUtils.applyBackgroundTransformation(output)
            }

            // When no watermark details resolve, the bitmap is left unchanged and watermarkType
            // stays null.
            if (shouldWatermark) {
                getStickerWatermark(sticker)?.let {
                    val (watermarkedBitmap, appliedWatermarkType) = applyWatermarkToBitmap(output, it, sticker.watermarkType)
                    output = watermarkedBitmap
                    watermarkType = appliedWatermarkType
                }
            }

            val png = FileUtil.join(sharingPath, "${System.currentTimeMillis()}.png")
            FileOutputStream(png).use {
                output.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // The written bitmap is recycled, whether it is the composed image or a transformed
            // copy.
            output.recycle()
            png
        } else if (useBlurredBackground && metadata?.applyBlurredBackground == true && forSharing) {
            // just need to apply blur background
            val bitmap = BitmapFactory.decodeFile(cache.useCache(key))
            val transformed = BitmapUtils.applyBackgroundTransformation(bitmap)
            val png = FileUtil.join(sharingPath, "${System.currentTimeMillis()}.png")
            FileOutputStream(png).use {
                transformed.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            transformed.recycle()
            bitmap.recycle()
            png
        } else {
            // If not loading from cache, image would be processed already, delete it to save
            // memory.
            image?.recycle()
            // This path points into the LRU cache itself rather than a copy in the sharing
            // directory.
            cache.useCache(key)
        }

        val finalPath: String
        val finalMimeType: String?

        val shareUrlObject = if (forSharing) {
            // Missing metadata gives an empty list of supported MIME types.
            val supportedMimeTypes = metadata?.supportedMimeTypes ?: listOf()
            StaticContentFileUtil.getShareableUri(
                sharingPath,
                outputPath,
                supportedMimeTypes
            )
        } else {
            // Non-shared output is reported as image/png at its existing path.
            outputPath to "image/png"
        }
        finalPath = shareUrlObject.first ?: throw Exception("localPath cannot be null")

        val shareUri = if (forSharing) {
            var context = BobbleStaticContentSDK.applicationContext
            // The provider authority must cover finalPath, or getUriForFile rejects it.
            FileProvider.getUriForFile(context, BobbleStaticContentSDK.fileProviderAuthority, File(finalPath))
        } else {
            null
        }
        finalMimeType = shareUrlObject.second

        val contentOutput =
            ContentOutput(sticker, selectedHead, metadata, finalPath, shareUri, finalMimeType)
        // Reports the user's own trimmed text, not the translated text chosen as finalOtf.
        contentOutput.otfText = if (otfText.isNullOrEmpty()) null else otfText
        contentOutput.isTranslated = translated

        if (translated) {
            // The locale is set only for translated text, so it stays unset otherwise.
            contentOutput.translationLocale = sticker.translationLocale
        }

        contentOutput.cacheStatus = cacheSource
        contentOutput.cacheKey = key
        contentOutput.watermarkType = watermarkType

        contentOutput
    }

    /**
     * The sticker's own watermark is used only when it carries a URL; otherwise the stored default
     * is tried.
     */
    private suspend fun getStickerWatermark(sticker: BobbleSticker): WatermarkDetails.StaticWaterMarkDetails? {
        val detailsFromSticker = sticker.watermarkDetails?.let {
            val url = it.url ?: return@let null
            WatermarkDetails.StaticWaterMarkDetails(url, it.x, it.y, it.width)
        }

        return detailsFromSticker ?: getDefaultWatermark()
    }

    private suspend fun getDefaultWatermark(): WatermarkDetails.StaticWaterMarkDetails? {
        // The seeded watermark is attached as a fallback resource in case the stored URL cannot be
        // used.
        val fallbackLocation = ContentCoreSDK.contentCoreConfig?.seededWatermark

        // Without a stored watermark URL there is no default, and no watermark is applied.
        val watermarkUrl = StickerPrefs2.getInstance().watermarkPosition ?: return null
        // The result is discarded, but the call is awaited before the details are built.
        WatermarkManager.getWatermark(watermarkUrl, true)
        val yPos = StickerPrefs2.getInstance().watermarkYPosition
        val widthPrc = StickerPrefs2.getInstance().watermarkWidthPosition
        val xPos = StickerPrefs2.getInstance().watermarkXPosition
        return WatermarkDetails.StaticWaterMarkDetails(watermarkUrl, xPos, yPos, widthPrc).apply {
            this.fallBackResource = fallbackLocation
        }
    }

    private suspend fun applyWatermarkToBitmap(
        bitmap: Bitmap,
        watermark: WatermarkDetails,
        watermarkType: String?
    ): Pair<Bitmap, String?> {
        // A failed injection returns the input bitmap unchanged with a null type.
        val modifiedBitmap = ContentCoreSDK.watermarkInjectorModule.applyWatermarkToStaticContent(
            watermark,
            bitmap
        ).getOrNull() ?: return bitmap to null
        // "seeded" when the fallback resource was used; otherwise the sticker's type, and
        // "default-config" when that is null.
        val watermarkSource = if (watermark.usedFallBackResource) {
            "seeded"
        } else {
            watermarkType
        } ?: "default-config"
        // The input is recycled only when a distinct bitmap came back, so the returned one stays
        // valid.
        if (bitmap != modifiedBitmap) {
            bitmap.recycle()
        }
        return with(BitmapUtils) { modifiedBitmap.toMutableBitmap() } to watermarkSource
    }

    /**
     * Order: a metadata head matching the sticker's gender (secondary first, then primary), then
     * the primary head for unisex stickers, then the head module's current head.
     */
    private fun selectHead(sticker: BobbleSticker, metadata: ContentMetadata?): BobbleHead? {
        if (!sticker.isHeadSupported) {
            return null
        }

        val stickerGender = sticker.gender.value
        
        if (stickerGender == metadata?.secondaryHead?.gender) {
            metadata.secondaryHead?.let { return it }
        } else if (stickerGender == metadata?.primaryHead?.gender) {
            metadata.primaryHead?.let { return it }
        } else if (sticker.gender == Gender.UNISEX && metadata != null) {
            metadata.primaryHead?.let { return it }
        }

        // The module fallback runs only when the module exists and is enabled.
        headModule?.takeIf { it.isEnabled() }?.let {
            val unisexHeads = sticker.customHeadDetails?.headType ?: 0

            val h = try {
                // blockingGet blocks the calling thread; any exception gives a null head.
                it.headManager.getCurrentHead(sticker.gender.value, unisexHeads).blockingGet()
            } catch (e: Exception) {
                null
            }
            // A mascot head is dropped unless the sticker allows mascots; a null result passes
            // through as null.
            return h.takeIf { res ->
                sticker.canUseMascotHead || res == null || !res.isMascotHead
            }
        }

        return null
    }

    /**
     * Returns the default for a null string or any parse exception.
     */
    private fun parseColor(colorString: String?, defaultColor: Int): Int = try {
        colorString?.let {
            android.graphics.Color.parseColor(it)
        } ?: defaultColor
    } catch (exception: Exception) {
        defaultColor
    }

    private suspend fun prepareProcessor(
        metadata: ContentCreationMetadata,
        sticker: BobbleSticker,
        h: BobbleHead
    ): HeadAddOnProcessor {
        var destinationAccessories: List<Accessory>? = null
        var accessoryWig: Wig? = null
        var destinationExpression: Expression? = null

        // Add-ons come only from customHeadDetails; without it, every add-on stays null.
        sticker.customHeadDetails?.let { details ->
            if (metadata.isAccessoryAllowed) {
                // Keeps the sticker's accessories whose ids are listed, in the sticker's order.
                details.accessoryIds?.let { ids ->
                    destinationAccessories = sticker.accessories?.filterTo(ArrayList()) { ids.contains(it.id) }
                }
                // Picks the first wig whose id matches wigId, or null.
                accessoryWig = sticker.wigs?.find { it.id == details.wigId }
            }

            if (metadata.isExpressionAllowed) {
                // Picks the first expression whose id matches expressionId, or null.
                destinationExpression = sticker.expressions?.firstOrNull { it.id == details.expressionId }
            }
        }

        return HeadAddOnProcessor(h, HeadAddOns(destinationAccessories, accessoryWig, destinationExpression)).also {
            // The processor is prepared before it is returned, so callers get it ready for use.
            it.prepare(false)
        }
    }

    private fun isAccessoryAllowed(head: BobbleHead): Boolean {
        val prefs = ContentPrefs.getInstance().areAccessoriesDisabled
        // Requires bobbleType above 1000 and a pref that is neither the head's gender, "all" nor
        // "unisex"; for example, pref "male" with a female head of type 1001 allows accessories.
        return head.bobbleType > 1000 && (prefs != head.gender && prefs != "all" && prefs != "unisex")
    }

    private fun isExpressionAllowed(head: BobbleHead): Boolean {
        val prefs = ContentPrefs.getInstance().areExpressionDisabled
        // Same rule as accessories, read from the expression pref.
        return head.bobbleType > 1000 && (prefs != head.gender && prefs != "all" && prefs != "unisex")
    }
}
