package com.quadarix.bobblesdk.content_suggestions.data.repository

import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.utils.ContentSuggestionUtils
import com.quadarix.bobblesdk.core.model.BobbleHead

interface ContentSuggestionRepository {
    suspend fun getContentSuggestion(
        text: String,
        contentToken: String?,
        bigmojiCategory: Int?,
        count: Int = 5,
        adaptive: BobbleHead?,
        isPopTextRequest: Boolean,
        source: String?,
        trigger: String?,
        locale: String?,
        languages: List<String>?,
        showAddOns: Boolean,
        contentTypes: List<String>? = null,
        categoryAndValue: Pair<Int, String>? = null,
        extras: Map<String, Any>? = null
    ): Result<BobbleContentSuggestion>

    suspend fun fetchSuggestions(wordId: String, sticker: ContentSuggestionUtils?, trigger: String?): Result<BobbleContentSuggestion>

    suspend fun reportSuggestion(word: String, isGif: Boolean, wordId: String?, key: Boolean): Result<BobbleContentSuggestion>
}
