/*
 * Pre-caches a page's static assets and serves them from local files. cacheResources runs only
 * when caching is enabled and the page URL contains an entry from a JSON array of allowed URL
 * parts. It then loads the page in a hidden BobbleWebView whose client downloads each asset with a
 * known extension through ResourceDownloader into the webAssets cache directory, records its URL
 * in webCachedAssets and serves the file. processShouldInterceptRequestCallback lets other
 * WebViews reuse only those recorded URLs, and trimCacheSize bounds the cache directory.
 */
package com.quadarix.bobblesdk.core.webViewPreCache

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.WebViewCacheConfigSettingsInterface
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.toStringList
import com.quadarix.bobblesdk.core.views.BobbleWebView
import io.reactivex.Single
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File
import java.io.FileInputStream

/**
 * Resolved lazily on first use, so BobbleCoreSDK.appController must be ready before any function
 * here runs.
 */
val webViewCacheConfigSettingsInterface: WebViewCacheConfigSettingsInterface by lazy {
    BobbleCoreSDK.appController.getWebViewCacheConfigSettingsInterface()
}

suspend fun cacheResources(context: Context, urlToCache: String, preCacheWebViewURLs: String) {
    withContext(Dispatchers.IO) {
        // When caching is disabled this returns before the cache directory is created or any
        // WebView is built.
        if (!webViewCacheConfigSettingsInterface.shouldEnableWebViewCaching()) return@withContext
        val cacheDestination =
            FileUtil.createDirAndGetPath(context.cacheDir, WEB_ASSETS_DIRECTORY)
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Exception Handled : $exception")
        }
        // If the JSON fails to parse, the list stays empty, so checkValidURL returns false and
        // nothing is cached.
        var preCacheURLsList: List<String> = mutableListOf()
        try {
            preCacheURLsList = JSONArray(preCacheWebViewURLs).toStringList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!checkValidURL(urlToCache, preCacheURLsList)) return@withContext
        // WebView objects must be created and driven on the main thread, while the checks above
        // run on IO.
        withContext(Dispatchers.Main) {
            val customWebView = BobbleWebView(context)
            initialiseWebView(customWebView)
            customWebView.loadUrl(urlToCache)
            // Downloads each not yet cached asset of a known type and serves it from the cache
            customWebView.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    try {
                        val requestURLString = request.url.toString()
                        val fileExtension = requestURLString.substringAfterLast(".")
                        if (!filesExtensionsToMimeTypes.containsKey(fileExtension) || webCachedAssets.contains(
                                requestURLString
                            )
                        ) return null
                        // This blocks the WebView's request thread until the download finishes, so
                        // the page waits for each asset.
                        val path = runBlocking(handler) {
                            ResourceDownloader.downloadResourcesSuspend(
                                url = requestURLString,
                                destDir = cacheDestination,
                                cacheKey = WEB_ASSETS_CACHE_KEY
                            ).first
                        } ?: return null
                        val fileInputStream = FileInputStream(File(path))
                        // The URL is recorded only after the file opened, so
                        // processShouldInterceptRequestCallback never sees a URL whose download
                        // failed here.
                        webCachedAssets.add(requestURLString)
                        return WebResourceResponse(filesExtensionsToMimeTypes[fileExtension], "UTF-8", fileInputStream)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    // Posting defers destroy until after this callback returns.
                    view.post { view.destroy() }
                }
            }
        }
    }
}

private fun checkValidURL(
    urlToCache: String,
    preCacheURLsList: List<String>
): Boolean {
    preCacheURLsList.forEach {
        if (urlToCache.contains(it)) return true
    }
    return false
}

private suspend fun initialiseWebView(customWebView: BobbleWebView) {
    customWebView.settings.apply {
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        domStorageEnabled = true
        loadsImagesAutomatically = true
        javaScriptEnabled = true
        // Gives a mobile Chrome user agent built from the device's Android release and model.
        userAgentString =
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.58 Mobile Safari/537.36"
    }
}

/**
 * The Single emits Unit once cacheResources returns, which is after the page load starts, not
 * after assets finish downloading.
 */
fun processCacheResourcesRx(
    context: Context,
    urlToCache: String,
    preCacheURLList: String
): Single<Unit> = rxSingle {
    cacheResources(context, urlToCache, preCacheURLList)
}

// Serves an already cached asset from the cache directory, or null to let the WebView load it
@SuppressLint("NewApi")
fun processShouldInterceptRequestCallback(
    request: WebResourceRequest,
    context: Context
): WebResourceResponse? {
    try {
        if (!webViewCacheConfigSettingsInterface.shouldEnableWebViewCaching()) return null
        val requestURLString = request.url.toString()
        // Only URLs that cacheResources recorded are served, so their extension is always a key of
        // filesExtensionsToMimeTypes.
        if (!webCachedAssets.contains(requestURLString)) return null
        val fileExtension = request.url.toString().substringAfterLast(".")
        val mimeType = filesExtensionsToMimeTypes[fileExtension]
        // Uses the same directory and cache key as cacheResources so the download call resolves to
        // the same stored file.
        val path = runBlocking {
            ResourceDownloader.downloadResourcesSuspend(
                url = requestURLString,
                destDir = FileUtil.createDirAndGetPath(
                    context.cacheDir,
                    WEB_ASSETS_DIRECTORY
                ),
                cacheKey = WEB_ASSETS_CACHE_KEY
            ).first
        } ?: return null
        val fileInputStream = FileInputStream(File(path))
        return WebResourceResponse(mimeType, "UTF-8", fileInputStream)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

suspend fun trimCacheSize(key: String) {
    // Converts the limit from kilobytes to bytes, so 5120 KB gives 5,242,880 bytes.
    ResourceDownloader.restrictCacheDir(
        key, webViewCacheConfigSettingsInterface.webViewPreCacheMaxSizeInKb * 1024
    )
}
