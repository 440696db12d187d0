/*
 * Turns a deep link string into a parsed URI with lowercased path, sub-path and query keys, then
 * reads typed values and lists of asset URLs from its query parameters. Construction derives every
 * parsed field once, so the getters and download helpers all read the same maps. The share-asset
 * helpers download URLs into the deep-link download directory. preloadAssets warms that cache in
 * the background, while pickRandomImageUrl and joinVideoUrls suspend until a local file path is
 * ready. Validity is checked by path and sub-path validators, and equality depends only on the
 * four constructor inputs.
 */
package deeplink

import android.net.Uri

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys.DEEPLINK_ID
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys.SHARE_MESSAGE_IMAGE_GIF_URLS
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys.SHARE_MESSAGE_IMAGE_PNG_URLS
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys.SHARE_MESSAGE_IMAGE_WEBP_URLS
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys.SHARE_MESSAGE_VIDEO_URLS
import com.lorlemex.keyboard.deeplink.DeepLinkSubPath.SHARE_ASSETS_ASSET
import com.lorlemex.keyboard.deeplink.DeepLinkSubPath.SHARE_CUSTOM_ASSET
import com.lorlemex.keyboard.util.AppHelper
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.getQueryParamsMap
import com.quadarix.bobblesdk.core.utils.getSubPath
import com.quadarix.bobblesdk.core.utils.getUriPath
import com.quadarix.bobblesdk.core.utils.urlDecodeAndGetCommaSeparatedValues

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.UUID

/**
 * Holds one deep link plus the optional click id, placement id and handling source that fill
 * placeholders and tag download logs.
 */
class DeepLinkData(
    val deeplinkUrl: String,
    private val clickId: String? = null,
    private val placementId: String?,
    val deepLinkHandleSource: DeepLinkHandleSource? = null,
) {
    /**
     * Builds an instance from the link alone, with click id, placement id and handle source all
     * null.
     */
    constructor(deeplinkUrl: String) : this(deeplinkUrl, null, null, null)

    /**
     * The link is appended to a fixed https base, so a bare path-and-query string still parses as
     * a hierarchical URI.
     */
    private val uri: Uri = Uri.parse("https://api.host.example/$deeplinkUrl")
    private val scheme = uri.scheme

    /**
     * Lowercased before the click and placement ids are substituted, so the substituted values
     * keep their own case.
     */
    val path: String = Tracker.applyPlaceholders(uri.getUriPath().lowercase(), clickId, placementId)

    val subPath: String = Tracker.applyPlaceholders(uri.getSubPath().lowercase(), clickId, placementId)

    /**
     * Keys are lowercased but values keep their case; if two keys differ only in case, mapKeys
     * keeps the later entry's value.
     */
    val queryParams: Map<String, String> = uri.getQueryParamsMap()
        .mapKeys { it.key.lowercase() }
        .mapValues { entry ->
            Tracker.applyPlaceholders(entry.value, clickId, placementId)
        }

    /**
     * Re-parsed on every read, with the original key case and no placeholder substitution.
     */
    val rawQueryParams: Map<String, String>
        get() = uri.getQueryParamsMap()

    /**
     * Property initializers run in declaration order, so this must stay below queryParams or it
     * would read an unset map.
     */
    val deepLinkId: String? = getQueryParam(DEEPLINK_ID)

    /**
     * Runs on the IO dispatcher in an application-wide scope and returns the Job, so the caller
     * may await or ignore it. Nothing is downloaded unless the sub-path is one of the two share
     * sub-paths.
     */
    fun preloadAssets(scriptUrl: String): Job = BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
        if (subPath == SHARE_CUSTOM_ASSET.subPathName || subPath == SHARE_ASSETS_ASSET.subPathName) {

            val imagePngLinks = getUrlList(SHARE_MESSAGE_IMAGE_PNG_URLS)
            val imageWebPLinks = getUrlList(SHARE_MESSAGE_IMAGE_WEBP_URLS)
            val imageGifLinks = getUrlList(SHARE_MESSAGE_IMAGE_GIF_URLS)
            val imageVideoLinks = getUrlList(SHARE_MESSAGE_VIDEO_URLS)

            // Downloads run one after another in this order: PNG, then video, then WebP, then GIF.
            // Their results are discarded, and only the cache they fill matters.
            imagePngLinks.forEach { url ->
                ResourceDownloader.downloadResourcesSuspend(
                    url = url,
                    destDir = DeepLinkDownloads.getDownloadDirectory(),
                    checkCache = true,
                    cacheKey = "CRC32_da046726",
                )
            }

            // Videos are not preloaded for the "generic" type
            if (scriptUrl != "generic") {
                imageVideoLinks.forEach { url ->
                    ResourceDownloader.downloadResourcesSuspend(
                        url = url,
                        destDir = DeepLinkDownloads.getDownloadDirectory(),
                        checkCache = true,
                        cacheKey = "CRC32_da046726",
                    )
                }
            }

            imageWebPLinks.forEach { url ->
                ResourceDownloader.downloadResourcesSuspend(
                    url = url,
                    destDir = DeepLinkDownloads.getDownloadDirectory(),
                    checkCache = true,
                    cacheKey = "CRC32_da046726",
                )
            }

            imageGifLinks.forEach { url ->
                ResourceDownloader.downloadResourcesSuspend(
                    url = url,
                    destDir = DeepLinkDownloads.getDownloadDirectory(),
                    checkCache = true,
                    cacheKey = "CRC32_da046726",
                )
            }
        }
    }

    /**
     * Chooses one image URL and returns the local path of its downloaded file, or an empty string
     * if no URL exists or the download gives no path. Priority goes WebP when the host accepts the
     * sticker MIME type, otherwise GIF plus PNG, otherwise WebP anyway. For example, with null
     * MIME types, WebP [a] and no GIF or PNG, the result is the file for a.
     */
    suspend fun pickRandomImageUrl(): String {
        val imageUrls = mutableListOf<String>()
        val supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()
        val imageWebpUrls = getUrlList(SHARE_MESSAGE_IMAGE_WEBP_URLS)
        imageUrls.apply {
            if (supportedMimeTypes != null) {
                if (supportedMimeTypes.contains("image/webp.wasticker")) {
                    if (imageWebpUrls.isNotEmpty()) {
                        addAll(imageWebpUrls.toList())
                    }
                }
            }
            // Reached with an empty list either when WebP is not accepted or when no WebP URLs
            // exist.
            if (isEmpty()) {
                val imageGifsUrls = getUrlList(SHARE_MESSAGE_IMAGE_GIF_URLS)
                if (imageGifsUrls.isNotEmpty()) {
                    addAll(imageGifsUrls.toList())
                }
                val imagePngUrls = getUrlList(SHARE_MESSAGE_IMAGE_PNG_URLS)
                if (imagePngUrls.isNotEmpty()) {
                    addAll(imagePngUrls.toList())
                }
            }
            // Keeps WebP-only links usable even on hosts that did not declare the sticker type.
            if (isEmpty()) {
                // Fall back to webp assets
                if (imageWebpUrls.isNotEmpty()) {
                    addAll(imageWebpUrls.toList())
                }
            }
        }
        if (imageUrls.isEmpty()) {
            return ""
        } else {
            return ResourceDownloader.downloadResourcesSuspend(
                url = imageUrls.random(),
                destDir = DeepLinkDownloads.getDownloadDirectory(),
                checkCache = true,
                cacheKey = "CRC32_da046726",
            ).first.orEmpty()
        }
    }

    /**
     * Downloads every video URL, then returns one random local path from the successful downloads,
     * or an empty string if there are none or all fail.
     */
    suspend fun joinVideoUrls(): String {
        val videoList = getUrlList(SHARE_MESSAGE_VIDEO_URLS)
        if (videoList.isEmpty()) {
            return ""
        }
        return downloadAndTrack(videoList).randomOrNull().orEmpty()
    }

    /**
     * Downloads each URL in turn on the IO dispatcher and returns the local paths that succeeded,
     * in input order. For example, with three URLs where the second fails, it returns two paths.
     */
    private suspend fun downloadAndTrack(urls: List<String>): List<String> {
        return withContext(Dispatchers.IO) {
            val successList = mutableListOf<String>()
            urls.forEach { downloadUrl ->
                val localUUID = UUID.randomUUID().toString()
                // With no deep link id or handle source, logs use "-1", "deeplink" and a
                // from-keyboard value of true.
                val deeeplinkId = this@DeepLinkData.deepLinkId ?: "-1"
                val source = this@DeepLinkData.deepLinkHandleSource?.placementLocation?.placement ?: "deeplink"
                val isFromKeyboard = this@DeepLinkData.deepLinkHandleSource?.isFromKeyboard() ?: true
                ObmeRenCategoryMapper.logDownloadStarted(
                    localUUID,
                    deeeplinkId,
                    source,
                    isFromKeyboard
                )
                val fileDownloaded = ResourceDownloader.downloadResourceSuspendAndGetResult(
                    url = downloadUrl,
                    destDir = DeepLinkDownloads.getDownloadDirectory(),
                    checkCache = true,
                    cacheKey = "CRC32_da046726",
                )
                val isSuccessFul = fileDownloaded.isSuccess
                // On failure, the result value is read as the failure to get its exception
                // message, and isFromInternet is reported as false.
                val failureDesc: String? = if (isSuccessFul) null else (fileDownloaded.value as BobbleResult.Failure).exception.message
                val isFromInternet = if (isSuccessFul) (fileDownloaded.value as ResourceDownloader.DownloadResult).isFromInternet else false
                val localPath = fileDownloaded.getOrNull()?.path
                val source2 = this@DeepLinkData.deepLinkHandleSource?.placementLocation?.placement ?: "deeplink"
                val isFromKeyboard2 = this@DeepLinkData.deepLinkHandleSource?.isFromKeyboard() ?: true
                ObmeRenCategoryMapper.logDownloadCompleted(
                    localUUID,
                    deeeplinkId,
                    source2,
                    isFromKeyboard2,
                    isSuccessFul,
                    failureDesc,
                    isFromInternet,
                )
                // Failed downloads are logged above but are left out of the returned list.
                if (localPath != null) {
                    successList.add(localPath)
                }
            }
            successList
        }
    }

    /**
     * Decodes the parameter and splits it on commas. A missing key or any exception thrown while
     * decoding gives an empty list.
     */
    fun getUrlList(key: DeepLinkQueryParamKeys): List<String> {
        return runCatching {
            queryParams[key.keyName]?.urlDecodeAndGetCommaSeparatedValues() ?: emptyList()
        }.getOrDefault(emptyList())
    }

    /**
     * Lookup uses the lowercased keys, so a key name with capitals never matches.
     */
    fun getQueryParam(key: DeepLinkQueryParamKeys): String? {
        return runCatching {
            queryParams[key.keyName]
        }.getOrNull()
    }

    /**
     * Returns null for a missing value or one that toInt rejects. For example, "42" gives 42,
     * while "12a" or "3000000000", which overflows Int, gives null.
     */
    fun getIntQueryParam(key: DeepLinkQueryParamKeys): Int? {
        return queryParams[key.keyName]?.let { stringValue ->
            runCatching {
                stringValue.toInt()
            }.getOrNull()
        }
    }

    val isInvalid: Boolean
        get() = !isValid

    /**
     * The path must be non-empty and accepted by the path validator. An empty sub-path always
     * passes; a non-empty one is validated against its path.
     */
    val isValid: Boolean
        get() {
            val isPathValid = path.length > 0 && DeepLinkPathValidator.isValidPath(path)
            val isSubPathValid = subPath.length == 0 ||
                (subPath.length > 0 && DeepLinkSubPathValidator.isValidSubPath(path, subPath))
            return isPathValid && isSubPathValid
        }

    /**
     * Compares only the constructor inputs, since every parsed field is derived from them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeepLinkData) return false
        if (deeplinkUrl != other.deeplinkUrl) return false
        if (clickId != other.clickId) return false
        if (placementId != other.placementId) return false
        if (deepLinkHandleSource != other.deepLinkHandleSource) return false
        return true
    }

    /**
     * Combines the same four fields with the usual 31 multiplier, staying consistent with equals.
     */
    override fun hashCode(): Int {
        var result = deeplinkUrl.hashCode()
        result = 31 * result + (clickId?.hashCode() ?: 0)
        result = 31 * result + (placementId?.hashCode() ?: 0)
        result = 31 * result + (deepLinkHandleSource?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeepLinkData(deeplinkUrl=$deeplinkUrl, clickId=$clickId, placementId=$placementId, deepLinkHandleSource=$deepLinkHandleSource)"
    }
}
