package com.android.inputmethod.keyboard.csdv.config

import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse

/**
 * What the keyboard hands a suggestion drawer when it opens: the search text and its source, the
 * editor's MIME types, the drawer callbacks and the category (id, name) to open on.
 */
class CSDConfig(
    private val searchString: String?,
    private val supportedMimes: Array<String>?,
    val actionListener: ContentSuggestionListener?,
    private val from: String,
    private val isPopTextVisible: Boolean,
    private val cacheResponses: ContentSuggestionCacheResponse?,
    val searchSource: String,
    private val contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
    promptId: Int,
    private val queryFilter: Pair<*, *>?,
    val categoryIdNamePair: Pair<Int?, String?>?,
    private val supportedContentTypes: List<String>?,
    private val isPredicted: Boolean,
    private val metadata: Map<String, String>?
) {
    fun toContentSuggestionConfig(): ContentSuggestionView.ContentSuggestionConfig =
        ContentSuggestionView.ContentSuggestionConfig(
            searchString, supportedMimes, from, isPopTextVisible,
            cacheResponses = cacheResponses,
            contentTriggerDictionaryResponse = contentTriggerDictionaryResponse,
            currentInputTextValue = searchString ?: "",
            queryFilter = queryFilter,
            isPredicted = isPredicted,
            numberSuggestionsConfig = metadata
        ).apply {
            supportedContentTypes?.let { setSupportedContentTypes(it) }
        }
}
