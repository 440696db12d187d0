/*
 * Shared constants and state for web asset caching: cache key, directory name, extension-to-MIME
 * map and the in-memory set of cached asset URLs.
 */
package com.quadarix.bobblesdk.core.webViewPreCache

const val WEB_ASSETS_CACHE_KEY = "web_assets"

const val WEB_ASSETS_DIRECTORY = "webAssets"

val filesExtensionsToMimeTypes = hashMapOf(
    "png" to "image/png",
    "webp" to "image/webp",
    "jpg" to "image/jpeg",
    "jpeg" to "image/jpeg",
    "js" to "application/javascript",
    "css" to "text/css",
    "woff" to "font/woff",
    "woff2" to "font/woff2",
)

val webCachedAssets = mutableSetOf<String>()
