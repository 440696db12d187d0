/*
 * Connects movie GIF content to the shared content framework. It serves recent items from the
 * repository and counts them in the Room database. It also turns JSON payloads into
 * MovieGifContent objects and reports the one content type and the MIME types it handles.
 */
package com.quadarix.bobblesdk.moviegif.domain

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentData
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK

class MovieGifContentAdapter : BobbleContentAdapter() {
    private val supportedMimeTypes = listOf("image/gif", "image/*", "image/webp.wasticker")
    private val supportedContentTypes = setOf("movieGif")
    override suspend fun getRecentContent(contentTypes: Array<String>): List<BobbleContent> {
        // Only a request that includes movieGif gets results; a request for any other types gets
        // an empty list rather than an error.
        return if (contentTypes.contains("movieGif"))
            MovieGifSDK.getMovieGifRepository().getRecentMovieGifs()
        else listOf()
    }

    // Count of recent items, capped at 40
    override suspend fun getRecentCount(contentTypes: Array<String>): Int {
       // contentTypes is not checked here, so the DAO count is returned whatever types are asked
       // for, and 55 stored rows report 40.
       return MovieGifDatabase.getInstance().getRecentMovieGifDao().count().coerceAtMost(40)
    }

    override suspend fun parseData(contentType: String, data: String, contentAddOns: ContentAddOns): BobbleContent {
        // Moshi returns null for a JSON null literal, and that is turned into an exception so
        // callers never receive null content.
        val bobbleMovieGifContentData =
            MovieGifSDK.moshi.adapter(MovieGifContentData::class.java).fromJson(data)
                ?: throw Exception("Something went wrong")
        return MovieGifContent(
            bobbleMovieGifContentData,
            contentCategoryId = contentAddOns.creContentCategory as CoreCategoryIdInt?,
            recVersion = contentAddOns.recVersion,
            fromPrediction = contentAddOns.isFromPrediction
        )
    }

    override fun getSupportedContentTypes(): Set<String> {
        return supportedContentTypes
    }

    override fun getSupportedMimeTypes(): List<String> {
        return supportedMimeTypes
    }
}
