/*
 * Turns a content item's preview URL into a shareable output. It first resolves a local share file
 * for the URL, then may watermark that file on the IO dispatcher. Finally it wraps the resulting
 * path in a FileProvider content URI together with a MIME type. Only a missing URL or a missing
 * file path produce a failed Result. A failed or skipped watermark falls back to the unwatermarked
 * file.
 */
package com.quadarix.bobblesdk.genericcontent.utils

import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.watermark.CombinedWatermarkDetails
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.shareFilePathFromImageUrl
import com.quadarix.bobblesdk.core.utils.extension
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.genericcontent.constants.GenericContentConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object GenericContentShareUtils {

internal suspend fun prepareContentOutput(
    bobbleContent: BobbleContent,
    previewUrl: String?,
    contentMetadata: ContentMetadata?,
    isDirectShareEnabled: Boolean,
    combinedWatermarkDetails: CombinedWatermarkDetails?
): Result<BobbleContentOutput> {
    // A null preview URL ends the call before any file work is done.
    previewUrl
        ?: return Result.failure(Exception("Null SHare Url"))

    // Supported MIME types become an empty list when there is no metadata. Any failure cause from
    // this call is dropped below and replaced by a message naming the content id.
    val filePathResult = shareFilePathFromImageUrl(
        GenericContentSDK.genericContentShareDir,
        previewUrl,
        contentMetadata?.supportedMimeTypes.orEmpty(),
        isDirectShareEnabled
    )

    val generatedFilePath = filePathResult.getOrNull()
        ?: return Result.failure(
            Exception("File Path Null for Content Id ${bobbleContent.id}")
        )
    // Taken from the generated file's extension (watermarking keeps it); null when MimeTypeMap
    // does not know the extension.
    val mimeType = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(generatedFilePath.extension)

    // run brings the watermark injector module into scope, so its apply functions can be called
    // directly inside the IO block.
    val watermarkFilePath = ContentCoreSDK.watermarkInjectorModule.run {
        withContext(Dispatchers.IO) {
            // Evaluated only if the null-details branch is not taken.
            val isGif by lazy {
                generatedFilePath.extension == "gif"
            }
            when {
                combinedWatermarkDetails == null -> {
                    generatedFilePath
                }
                // Example: a .gif with animated details gets the animated watermark. A .gif
                // without animated details falls through to the static branch, because its
                // extension is not webp.
                isGif && combinedWatermarkDetails.animatedWatermarkDetails != null -> {
                    combinedWatermarkDetails.animatedWatermarkDetails?.let {
                        applyWatermarkToAnimatedContent(
                            it,
                            generatedFilePath
                        ).getOrNull() ?: generatedFilePath
                    } ?: generatedFilePath
                }
                // webp files are shared without a static watermark
                generatedFilePath.extension != "webp" -> {
                    // Preferred details are used unless they are animated. Otherwise static
                    // content details are tried before corner details, and with none of them the
                    // file is shared unchanged.
                    val watermarkInfo = combinedWatermarkDetails.preferredWatermarkDetails()
                        ?.takeIf { it !is WatermarkDetails.AnimatedWaterMarkDetails }
                        ?: combinedWatermarkDetails.run {
                            staticContentWatermarkDetails ?: staticContentCornerWatermarkDetails
                        }
                    watermarkInfo?.let {
                        applyWatermarkToStaticContent(it, generatedFilePath)
                            .getOrNull() ?: generatedFilePath
                    } ?: generatedFilePath
                }
                else -> generatedFilePath
            }
        }
    }

    // The URI points at the watermarked path, while mimeType was taken from the generated file's
    // extension.
    val previewContentUri = FileProvider.getUriForFile(
        GenericContentSDK.applicationContext,
        GenericContentConstants.getFileProviderAuthority(),
        File(watermarkFilePath)
    )
    return Result.success(
        BobbleContentOutput(
            bobbleContent,
            contentMetadata,
            watermarkFilePath,
            previewContentUri,
            mimeType
        )
    )
}
}
