package com.quadarix.bobblesdk.content_core.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.AnimatedWaterMarkDetails
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.api.mapToBobbleResult
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.createAndGetDirectory
import com.quadarix.bobblesdk.core.utils.filePathWithNewExtension
import com.quadarix.bobblesdk.core.utils.exists
import com.quadarix.bobblesdk.core.utils.getFileNameWithCustomExtension
import com.quadarix.bobblesdk.core.utils.parent
import com.quadarix.bobblesdk.core.utils.joinPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Exact package names checked by isWhatsAppPackage.
 */
val WHATSAPP_PACKAGE_LIST = listOf(
    "com.whatsapp",
    "com.gbwhatsapp",
    "com.whatsapp.w4b",
    "com.fmwhatsapp",
    "com.yowhatsapp",
    "com.gbwhatsapp3"
)

/**
 * Applies watermark to the input GIF image and returns the path of the resulting GIF.
 *
 * @param inputImagePath The path to the input GIF image.
 * @param outputFileDirectory The path to the directory where the output GIF should be saved. Defaults to the parent directory of the input image path.
 * @param waterMarkPlacement A `WatermarkDetails.AnimatedWaterMarkDetails` object containing details about the watermark placement. Pass `null` if no watermark is needed.
 * @param gifWebRenderingSettings `GifWebpExportSettings` object controlling the GIF rendering. Defaults to a default set of settings.
 */
suspend fun applyWatermarkAndGetGIF(
    inputImagePath: String,
    outputFileDirectory: String? = inputImagePath.parent,
    waterMarkPlacement: AnimatedWaterMarkDetails?,
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings()
): BobbleResult<String> = withContext(Dispatchers.IO) {
    if (outputFileDirectory != null) {
        if (!outputFileDirectory.exists) {
            // A failure to create the directory is swallowed here; it surfaces later as a failed
            // conversion inside runCatching.
            runCatching { outputFileDirectory.createAndGetDirectory() }
        }
    }
    val mOutputPath =
        outputFileDirectory?.joinPath(inputImagePath.getFileNameWithCustomExtension("gif"))
            ?: return@withContext BobbleResult.failure(Exception("Output FIle Path Null"))

    // An existing file at the target path is returned as is, so a GIF made earlier (with or
    // without a watermark) is reused and never rebuilt.
    if (mOutputPath.exists) {
        return@withContext BobbleResult.success(mOutputPath)
    }
    runCatching {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        val result =
            gifWebRenderingSettings.timeout?.let {
                // withTimeout takes milliseconds; on expiry it throws inside runCatching, so the
                // caller gets a failure result rather than an exception.
                withTimeout(it.toLong()) {
                    // When the timeout is set but no watermark is given, this block yields null
                    // and the elvis below runs the plain conversion with no time limit. When the
                    // timeout is null, the elvis below applies the watermark with no time limit.
                    if (waterMarkPlacement == null) null
                    else bobbleNativeApiModule.webpConvertor.applyWatermarkToGIF(
                        inputImagePath,
                        mOutputPath,
                        waterMarkDetails = waterMarkPlacement
                    )
                }
            }
                ?: if (waterMarkPlacement != null && gifWebRenderingSettings.timeout == null) {
                    bobbleNativeApiModule.webpConvertor.applyWatermarkToGIF(
                        inputImagePath,
                        mOutputPath,
                        waterMarkDetails = waterMarkPlacement
                    )
                } else {
                    bobbleNativeApiModule.webpConvertor.getGifFromWebP(inputImagePath, mOutputPath, 1)
                }
        if (result) {
            mOutputPath
        } else {
            // A false return from the native converter is turned into an exception so runCatching
            // reports it as a failure.
            throw Exception("Conversion Failed")
        }
    }.mapToBobbleResult { it }
}

/**
 * Conversion of gif to WebP
 */
private suspend fun convertGifToWebP(source: String, outputPath: String) =
    withContext(Dispatchers.Default) {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        val result =
            bobbleNativeApiModule.webpConvertor.getWebpFromGif(source, outputPath, 5f, 2)
        if (!result) {
            throw Exception("Failed to convert")
        }
    }

/**
 * Conversion of Static Images to WebP
 */
suspend fun convertImageToWebP(source: String, outputPath: String) =
    withContext(Dispatchers.IO) {
        // decodeFile returns null for undecodable input; nothing here catches the resulting
        // exception, so it reaches the caller.
        val bitmap = BitmapFactory.decodeFile(source)
        FileOutputStream(File(outputPath)).use {
            // Bitmap.CompressFormat.WEBP is deprecated from Android R, where WEBP_LOSSLESS
            // replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it)
            } else {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, it)
            }
        }
    }

/**
 * Creates a WebP next to the given image unless one already exists; failures are only logged
 */
suspend fun convertToWebp(image: String, maintainAspectRatio: Boolean = false) {
    return withContext(Dispatchers.Default) {
        val file = File(image)
        val parentDir = FileUtil.getParent(image)
        val webpPath = FileUtil.join(parentDir, file.nameWithoutExtension + ".webp")
        // Existing WebP output is kept, so repeated calls cost only this check.
        if (FileUtil.exists(webpPath)) return@withContext
        runCatching {
            // GIFs go through the native converter, files already in WebP are left alone, and
            // other formats go through getShareableUri; its return value is not used.
            if (file.extension == "gif") {
                convertGifToWebP(image, webpPath!!)
            } else if (file.extension != "webp") {
                if (parentDir != null) {
                    StaticContentFileUtil.getShareableUri(parentDir, image, listOf("image/webp.wasticker"))
                }
            }
        }.onFailure {
            // Errors are only logged; the caller gets no signal that conversion failed.
            BLog.printStackTrace(it)
        }
    }
}

/**
 * Conversion of Webp image to gif formates
 * @param inputImagePath Locus path of image
 * */
suspend fun convertWebPToGif(
    inputImagePath: String,
    outputFileDirectory: String? = inputImagePath.parent,
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings()
): BobbleResult<String> = withContext(Dispatchers.Default) {
    if (outputFileDirectory != null) {
        if (!outputFileDirectory.exists) {
            runCatching { outputFileDirectory.createAndGetDirectory() }
        }
    }
    val mOutputPath =
        outputFileDirectory?.joinPath(inputImagePath.getFileNameWithCustomExtension("gif"))
            ?: return@withContext BobbleResult.failure(Exception("Output FIle Path Null"))

    // An existing GIF at the target path is reused and not converted again.
    if (mOutputPath.exists) {
        return@withContext BobbleResult.success(mOutputPath)
    }
    runCatching {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        val result =
            gifWebRenderingSettings.timeout?.let {
                // Unlike the fallback below, this call passes no third argument.
                withTimeout(it.toLong()) {
                    bobbleNativeApiModule.webpConvertor.getGifFromWebP(inputImagePath, mOutputPath)
                }
            } ?: bobbleNativeApiModule.webpConvertor.getGifFromWebP(inputImagePath, mOutputPath, 1)
        if (result) {
            mOutputPath
        } else {
            throw Exception("Conversion Failed")
        }
    }.mapToBobbleResult { it }

}

/**
 * Saves the decoded image as a PNG with the same name inside the output directory
 * */
suspend fun convertWebpToPNG(
    inputFilePath: String,
    outputFileDirectory: String? = inputFilePath.parent,
): BobbleResult<String> = withContext(Dispatchers.IO) {
    return@withContext runCatching {
        // decodeFile returns null for an unreadable file; the resulting exception is caught below
        // and reported as "Unable to convert".
        val bitmap = BitmapFactory.decodeFile(inputFilePath)
        if (outputFileDirectory == null) {
            // This returns from the whole withContext block, not only from runCatching.
            return@withContext BobbleResult.failure("Output path Malformed")
        }
        val outputPath = FileUtil.join(outputFileDirectory, inputFilePath.getFileNameWithCustomExtension("png"))
        // createNewFile returns false when the file already exists; the stream below overwrites it
        // either way.
        val isFileCreated = File(outputPath).createNewFile()
        FileOutputStream(outputPath).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            bitmap.recycle()
            // This value is discarded; the function's result is the success with the output path
            // below.
            BobbleResult.success(isFileCreated)
        }
        BobbleResult.success(outputPath)
    }.getOrElse {
        BobbleResult.failure("Unable to convert")
    }
}

/**
 * Filters the content types of the content repository based on the supported mime types
 * @param supportedMimeTypes - list of supported mime types
 * @param contentTypes - list of content types
 * @return filtered content types
 * */
fun filterContentTypes(supportedMimeTypes: List<String>, contentTypes: List<String>): List<String> {
    val result = mutableListOf<String>()
    val adapter = ContentCoreSDK.getBobbleContentAdapter()
    // Any single match adds every adapter content type, once. Example: supported ["a"],
    // adapter ["a","b"], contentTypes ["c"] gives ["a","b","c"]. Only contentTypes is
    // de-duplicated.
    supportedMimeTypes.forEach {
        if (result.isEmpty() && adapter.getSupportedContentTypes().contains(it)) {
            result.addAll(adapter.getSupportedContentTypes())
        }
    }
    return (result + contentTypes.toSet()).toList()
}

/**
 * Returns true if the content is animated
 * */
suspend fun String?.isAnimatedContent() = withContext(Dispatchers.IO){
    if (this@isAnimatedContent.isNullOrBlank()) return@withContext false
    // The extension is compared in lower case, so "GIF" and "gif" match alike. A path with no
    // extension is not animated.
    return@withContext when (FileUtil.getExtension(this@isAnimatedContent)?.lowercase(Locale.ROOT) ?: return@withContext false) {
        "gif" -> true
        "webp" -> when (isAnimatedWebp(this@isAnimatedContent)) {
            // null means the native module is missing or the check threw, and is treated as not
            // animated.
            false, null -> false
            else -> true
        }
        else -> false
    }
}

/**
 * Returns true if the WebP content is animated
 * */
suspend fun isAnimatedWebp(filePath: String) = withContext(Dispatchers.Default) {
    // A missing native module or any native error yields null, not false.
    return@withContext runCatching {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")
        bobbleNativeApiModule.webpConvertor.isAnimatedWebp(filePath)
    }.getOrNull()
}

/**
 * Returns true if the package name is of WhatsApp
 * */
fun isWhatsAppPackage(packageName: String?): Boolean {
    // Only exact package names match; null gives false.
    return WHATSAPP_PACKAGE_LIST.contains(packageName)
}

/**
 * Resize Webp and saves it to specified path
 * @param inputImagePath Locus path of image
 * @param outputFilePath Output path
 * @param gifWebRenderingSettings Settings
 * @param waterMarkPlacement water mark details
 * */
suspend fun resizeWebpToWebP(
    inputImagePath: String,
    outputFilePath: String? = inputImagePath.filePathWithNewExtension("webp"),
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
    waterMarkPlacement: AnimatedWaterMarkDetails? = null
): BobbleResult<String> = withContext(Dispatchers.Default) {
    if (outputFilePath == null) return@withContext BobbleResult.failure(Exception("Output FIle Path Null"))
    runCatching {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")

        val watermarkPayload = JSONArray().apply {
            if (waterMarkPlacement != null) {
                // A watermark that cannot be serialised is dropped silently, leaving an empty
                // array, so the resize still runs with no watermark.
                runCatching {
                    put(
                        JSONObject(
                            BobbleCoreSDK.moshi.adapter(AnimatedWaterMarkDetails::class.java).toJson(waterMarkPlacement)
                        )
                    )
                }
            }
        }
        // The elvis fallback runs only when no timeout is configured, and then the same call runs
        // with no time limit.
        val result = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                bobbleNativeApiModule.webpConvertor.getWebpFromWebpResize(
                    inputImagePath,
                    outputFilePath,
                    gifWebRenderingSettings.qualityLevel,
                    gifWebRenderingSettings.compressionLevel,
                    watermarkPayload
                )
            }
        } ?: bobbleNativeApiModule.webpConvertor.getWebpFromWebpResize(
            inputImagePath, outputFilePath, gifWebRenderingSettings.qualityLevel, gifWebRenderingSettings.compressionLevel, watermarkPayload
        )
        if (result) {
            outputFilePath
        } else {
            throw Exception("Conversion Failed")
        }
    }.mapToBobbleResult { it }
}

/**
 * Converts GIF to WebP and saves it to specified path
 * @param inputImagePath Locus path of image
 * @param outputFilePath Output path
 * @param gifWebRenderingSettings Settings
 * @param waterMarkPlacement water mark details
 * */
suspend fun convertGifToWebP(
    inputImagePath: String,
    outputFilePath: String? = inputImagePath.filePathWithNewExtension("webp"),
    gifWebRenderingSettings: GifWebpExportSettings = GifWebpExportSettings(),
    waterMarkPlacement: AnimatedWaterMarkDetails? = null
): BobbleResult<String> = withContext(Dispatchers.Default) {
    if (outputFilePath == null) return@withContext BobbleResult.failure(Exception("Output FIle Path Null"))
    runCatching {
        val bobbleNativeApiModule = BobbleCoreSDK.getModule(BobbleNativeApiModule::class.java)
            ?: throw Exception("No native module present")

        val watermarkPayload = JSONArray().apply {
            if (waterMarkPlacement != null) {
                // A watermark that cannot be serialised is dropped silently, leaving an empty
                // array, so the conversion still runs with no watermark.
                runCatching {
                    put(
                        JSONObject(
                            BobbleCoreSDK.moshi.adapter(AnimatedWaterMarkDetails::class.java).toJson(waterMarkPlacement)
                        )
                    )
                }
            }
        }
        val result = gifWebRenderingSettings.timeout?.let {
            withTimeout(it.toLong()) {
                bobbleNativeApiModule.webpConvertor.getWebpFromGif(
                    inputImagePath,
                    outputFilePath,
                    gifWebRenderingSettings.qualityLevel,
                    gifWebRenderingSettings.compressionLevel,
                    watermarkPayload
                )
            }
        } ?: bobbleNativeApiModule.webpConvertor.getWebpFromGif(
            inputImagePath, outputFilePath, gifWebRenderingSettings.qualityLevel, gifWebRenderingSettings.compressionLevel, watermarkPayload
        )
        if (result) {
            outputFilePath
        } else {
            throw Exception("Conversion Failed")
        }
    }.mapToBobbleResult { it }
}
