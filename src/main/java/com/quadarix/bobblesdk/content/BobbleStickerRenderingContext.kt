/*
 * Renders and exports sticker content of the two types accepted by canRender, RecentSticker and
 * BobbleSticker. render takes a pooled ContentPreviewView, gives it the shared impression logger
 * and a placeholder, and binds the content in contextScope. export branches by type: a recent
 * sticker's existing file is copied into a "sharing" directory and exposed through a FileProvider
 * uri, while a BobbleSticker is generated by StickerCreator and a copy is saved to recents in
 * child coroutines. The screenName, packageName and isKeyboardView setters push each value into
 * the event logger, so impressions and share events carry it.
 */
package com.quadarix.bobblesdk.content

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content.events.StickerEventLogger
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content.sdk.ContentPreviewView
import com.quadarix.bobblesdk.content.stickerCreator.StickerCreator
import com.quadarix.bobblesdk.content.utils.ContentEventUtils
import com.quadarix.bobblesdk.content.utils.RecentStickers
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_core.util.StaticContentFileUtil
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BobbleStickerRenderingContext : ContentRenderingContext() {

    /**
     * Stays null until the first render that has no view placeholder, then holds the cached colour
     * drawables.
     */
    private var backPlaceHolderColorList: List<Drawable>? = null

    /**
     * Maps each colour int in the resource array to a ColorDrawable and caches the list, so later
     * calls skip the lookup whatever context they pass. render calls random() on the result, so
     * the array must be non-empty.
     */
    private fun getBackgroundPlaceholderColorList(context: Context): List<Drawable> {
        return backPlaceHolderColorList ?: with(context) {
            val contentLayoutIds = resources.getIntArray(ContentLayoutIds.contentLayoutId)
            contentLayoutIds.map {
                ColorDrawable(it)
            }.also {
                backPlaceHolderColorList = it
            }
        }
    }

    /**
     * Each setter below updates the logger before storing the backing field.
     */
    override var screenName: String? = null
        set(value) {
            eventLogger.setScreenName(value)
            field = value
        }
    override var packageName: String? = null
        set(value) {
            eventLogger.setPackageName(value)
            field = value
        }
    override var isKeyboardView: Boolean = false
        set(value) {
            eventLogger.setSessionFlag(value)
            field = value
        }

    /**
     * Sized from the superclass poolSize read during construction, falling back to 4 when that is
     * null.
     */
    private val viewPool = ContentPreviewRecyclerPool(poolSize ?: 4)

    /**
     * Created with the initial values null, null and false; later changes reach it only through
     * the property setters above.
     */
    private val eventLogger = StickerEventLogger.StickerViewEventLogger(
        screenName,
        packageName,
        isKeyboardView
    )

    /**
     * The setter only resizes the pool, and a null value leaves it unchanged; the getter keeps
     * reading the superclass value.
     */
    override var poolSize: Int?
        get() = super.poolSize
        set(value) {
            value?.let {
                viewPool.poolSize = it
            }
        }


    override fun canRender(content: BobbleContent): Boolean {
        return content is RecentSticker || content is BobbleSticker
    }

    override fun clearViewPool() {
        viewPool.clear()
    }

    override fun dispose() {
        super.dispose()
        eventLogger.flushInternal()
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        return when (content) {
            is BobbleSticker -> exportSticker(content, metadata)
            is RecentSticker -> exportRecentSticker(content, metadata)
            else -> Result.failure(Exception("Unsupported content"))
        }
    }

    private suspend fun exportRecentSticker(
        content: RecentSticker,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // The directory is created on the IO dispatcher; the non-null assertion below throws if
        // the path comes back null.
        val sharedFileDirectory = withContext(Dispatchers.IO) {
            FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
        }
        // The returned pair's first value is the shareable file path and its second is the mime
        // type; a null path makes export fail.
        val shareableFilePath = StaticContentFileUtil.getShareableUri(
            destPath = sharedFileDirectory!!,
            path = content.localPath,
            supportedMimeTypes = metadata?.supportedMimeTypes ?: emptyList()
        )

        shareableFilePath.first?.let {
            val shareableFileUri = FileProvider.getUriForFile(
                BobbleStaticContentSDK.applicationContext,
                BobbleStaticContentSDK.fileProviderAuthority,
                File(it)
            )
            val output = BobbleContentOutput(
                sourceContent = content,
                finalContentMetadata = metadata,
                localPath = it,
                shareUri = shareableFileUri,
                mimeType = shareableFilePath.second
            )
            // Logged only after a shareable uri exists, with the keyboard flag as the session
            // value and "unknown" as the screen name when none was set.
            StickerEventLogger.logRecentStickerShared(
                sticker = content,
                sharedAs = "sticker",
                sharedPackage = packageName,
                sessionId = isKeyboardView,
                screenName = screenName ?: "unknown"
            )
            return Result.success(output)
        }

        return Result.failure(Exception("Couldn't create shareable file"))
    }


    /**
     * coroutineScope makes this function wait for every launched recents write before returning.
     * Each child catches its own exceptions, so a failed recents copy neither cancels the scope
     * nor changes the export result.
     */
    private suspend fun exportSticker(
        sticker: BobbleSticker,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> = coroutineScope {
        try {
            // When the metadata's mime types don't call for a transparent background, this is
            // true. The shared sticker is then built with useBlurredBackground false, and a
            // separate sticker, made with the positional arguments below, goes to recents in
            // parallel.
            val shouldNotApplyBlur =
                !StaticContentFileUtil.shouldUseTransparentBackground(metadata?.supportedMimeTypes ?: emptyList())

            // Store a copy of the sticker in recents in the background
            if (shouldNotApplyBlur) {
                launch {
                    try {
                        val output = StickerCreator.createSticker(
                            sticker,
                            true,
                            metadata,
                            true,
                            false
                        )
                        storeStickerInRecent(sticker, output)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }

            // runCatching turns a sticker creation failure into the returned Result instead of an
            // exception.
            val stickerResult = runCatching {
                StickerCreator.createSticker(
                    sticker = sticker,
                    forSharing = true,
                    metadata = metadata,
                    useBlurredBackground = !shouldNotApplyBlur,
                    withHeadAddOns = false
                )
            }

            if (stickerResult.isSuccess) {
                val output = stickerResult.getOrThrow()
                // Three cases decide the recents copy. If this flag is false, it was already
                // launched above. If it is true and metadata asks for a blurred background, a
                // second sticker is built from a metadata copy with that flag off. If it is true
                // otherwise, the shared output itself is stored.
                if (!shouldNotApplyBlur && metadata != null && metadata.applyBlurredBackground == true) {
                    // Recents keep a version of the sticker without the blurred background
                    launch {
                        val recentResult = runCatching {
                            StickerCreator.createSticker(
                                sticker = sticker,
                                forSharing = true,
                                metadata = metadata.copy().apply { applyBlurredBackground = false },
                                useBlurredBackground = true,
                                withHeadAddOns = false
                            )
                        }
                        if (recentResult.isSuccess) {
                            try {
                                storeStickerInRecent(sticker, recentResult.getOrThrow())
                            } catch (e: Exception) {
                                BLog.printStackTrace(e)
                            }
                        }
                    }
                } else if (!shouldNotApplyBlur) {
                    launch {
                        try {
                            storeStickerInRecent(sticker, output)
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                }
                // The share event is logged only when creation succeeded; its parameters come from
                // the generated output.
                val contentEventParams = ContentEventUtils.toContentEventParams(output)

                StickerEventLogger.logStickerShared(
                    sticker = sticker,
                    contentEventParams = contentEventParams,
                    sharedAs = metadata?.shareAs,
                    sharedPackage = packageName,
                    sessionId = isKeyboardView,
                    screenName = screenName ?: "unknown",
                    watermarkType = output.watermarkType
                )
            }
            // Returned unchanged, so a creation failure reaches the caller without a share event.
            // The outer catch covers failures thrown elsewhere in this block, such as event
            // logging.
            stickerResult
        } catch (e: Exception) {
            BLog.printStackTrace(e)
            Result.failure(e)
        }
    }

    /**
     * Returns without inserting anything when the output has no local path or the copy into
     * recents yields null. Otherwise it stores the recent copy's path in the Room recent-stickers
     * table.
     */
    suspend fun storeStickerInRecent(
        sticker: BobbleSticker,
        contentOutput: ContentOutput
    ) {
        val localPath = contentOutput.localPath ?: return
        val recentPath = RecentStickers.copyToRecent(localPath) ?: return
        val model = RecentStickersModel(sticker, recentPath, contentOutput)
        ContentRoomDB.getInstance().recentStickerDao().insert(model)
    }


    /**
     * Returns the view to the pool so a later render can reuse it.
     */
    override fun onViewRecycled(contentView: BobbleContentView) {
        viewPool.recycle(contentView)
    }

    override suspend fun start() {
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        // The cast throws if the pool hands back a view that is not a ContentPreviewView.
        val safeContentView = viewPool.inflateView(contentView) as ContentPreviewView
        safeContentView.impressionLogger = eventLogger

        // A placeholder set on the view wins; otherwise one cached colour is picked at random. The
        // same drawable is shown at once and passed to bind.
        val placeholderDrawable =
            contentView.placeholder
                ?: getBackgroundPlaceholderColorList(contentView.context).random()
        safeContentView.setImageDrawable(placeholderDrawable)
        safeContentView.bind(content, metadata, contextScope, placeholderDrawable)
    }
}
