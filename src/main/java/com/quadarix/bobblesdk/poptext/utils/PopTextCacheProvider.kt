/*
 * Serves pop text styles page by page from memory. The first getContent or hasContent call loads
 * the styles for the metadata's language on the IO dispatcher and wraps each one with the metadata
 * text. Later pages slice that list by an offset carried in a prefixed token.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider.RequestMetadata
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheResponse
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

class PopTextCacheProvider(override val metadata: RequestMetadata) : ContentCacheProvider(metadata) {
    /**
     * Stays null until the first load, then holds the wrapped list even when it is empty, so an
     * empty result is not fetched again.
     */
    private var contents: List<BobbleContent>? = null

    // Loads the pop text styles once and keeps them for later calls
    private suspend fun getContents(languageCode: String?): List<BobbleContent> {
        return contents ?: run {
            val popTextList =
                withContext(Dispatchers.IO) { PopTextData.getPopTextStyle(languageCode) }
            popTextList.orEmpty().map { PoptextBobbleContent(it, metadata.text.orEmpty()) }
                .also { this.contents = it }
        }
    }

    override suspend fun getContent(token: String?, limit: Int): ContentCacheResponse {
        val languageCode = metadata.languageCode
        val allStickers = getContents(languageCode)
        // A null or unparseable token starts at offset 0, and "popTextCache-20" gives offset 20.
        val offset = token?.replace(TOKEN_PREFETCH, "")?.toIntOrNull() ?: 0
        // With 25 styles, offset 20 and limit 10, this returns items 20 to 24 and the token
        // "popTextCache-26". A call with that token then slices from 25 to 25 and gets no items.
        return ContentCacheResponse(
            allStickers.subList(min(offset, allStickers.size), min(offset + limit, allStickers.size)),
            TOKEN_PREFETCH + min(offset + limit, allStickers.size + 1)
        )
    }

    override fun isCacheToken(token: String): Boolean {
        return token.startsWith(TOKEN_PREFETCH)
    }

    override suspend fun hasContent(): Boolean {
        getContents(metadata.languageCode)
        // The load above always sets the field, so this is true only for a non-empty list.
        return !contents.isNullOrEmpty()
    }

    companion object {
        const val TOKEN_PREFETCH = "popTextCache-"
    }
}
