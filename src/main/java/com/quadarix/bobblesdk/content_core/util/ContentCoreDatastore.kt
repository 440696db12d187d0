/*
 * Holds persisted content-core settings in a datastore named "content-core": cache size limits,
 * share-text counts, start and end times, and package lists. Each property is a delegate from
 * BobbleDataStore with a string key and a default value. List-valued entries are serialized
 * through BobbleCoreSDK.moshi using listOfStringType.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object ContentCoreDatastore : BobbleDataStore("content-core") {
    /**
     * Default for contentType when no list has been stored.
     */
    private val DEFAULT_CONTENT_TYPES_FOR_SHARE_TEXTS = listOf("poptext", "emojiSticker", "movieGif", "meme", "sticker", "animatedSticker", "bigmoji", "generic", "genericCard", "youmoji")

    /**
     * The 1024L literal keeps the product in Long; 1024 * 1024 * 150 gives 157,286,400 bytes.
     */
    const val DEFAULT_RAW_RESOURCES_CACHE_SIZE_BYTES = 1024L * 1024 * 150 // 150 MB
    const val DEFAULT_VIDEO_CACHE_SIZE_BYTES = 1024L * 1024 * 100 // 100 MB
    const val DEFAULT_FONTS_RESOURCES_CACHE_SIZE_BYTES = 1024L * 1024 * 20 // 20 MB
    const val DEFAULT_STORY_RESOURCES_CACHE_SIZE_BYTES = 1024L * 1024 * 50 // 50 MB

    val rawResourcesCacheSizeBytes: LongData by longData("rawResourcesCacheSizeBytes", DEFAULT_RAW_RESOURCES_CACHE_SIZE_BYTES)
    val videoCacheSizeBytes: LongData by longData("videoCacheSizeBytes", DEFAULT_VIDEO_CACHE_SIZE_BYTES)
    /**
     * The stored key is "fontCacheSizeBytes", not the property name, so the key string is what
     * locates the saved value.
     */
    val fontsCacheSizeBytes: LongData by longData("fontCacheSizeBytes", DEFAULT_FONTS_RESOURCES_CACHE_SIZE_BYTES)
    val storiesCacheSizeBytes: LongData by longData("storiesCacheSizeBytes", DEFAULT_STORY_RESOURCES_CACHE_SIZE_BYTES)

    val contentType: ComplexData<List<String>> by listOfStringType.complexData(key = "contentType", defaultValue = DEFAULT_CONTENT_TYPES_FOR_SHARE_TEXTS, moshi = BobbleCoreSDK.moshi, enableInMemoryCache = false)

    val dailyMaxCount: IntData by intData("dailyMaxCount", Int.MAX_VALUE)

    val endTime: StringData by stringData("endTime", null)

    val maxCount: IntData by intData("maxCount", Int.MAX_VALUE)

    val repeatShareCount: IntData by intData("repeatShareCount", 1)

    val shareTexts: StringData by stringData("shareTexts", null)

    val startTime: StringData by stringData("startTime", null)

    val staticContentEnabledPackages: ComplexData<List<String>> by listOfStringType.complexData(key = "staticContentEnabledPackages", defaultValue = emptyList<String>(), moshi = BobbleCoreSDK.moshi, enableInMemoryCache = false)
    /**
     * Stored under "customBackgroundEnabledPackages", a key that differs from the property name.
     */
    val blurredBackgroundStaticContentEnabledPackages: ComplexData<List<String>> by listOfStringType.complexData(key = "customBackgroundEnabledPackages", defaultValue = emptyList<String>(), moshi = BobbleCoreSDK.moshi, enableInMemoryCache = false)
}
