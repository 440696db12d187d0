/*
 * Wraps one web search suggestion as a suggestion item with no package, trackers or ad logging;
 * equality depends only on the suggestion.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes

@JsonClass(generateAdapter = true)
data class WebSearchItem(
    val suggestion: WebSearchResult.Suggestion,
    val webSearchType: WebSearchTypes = WebSearchTypes.ORDINARY_WEB_SEARCH,
    override val placementId: String?
): SmartSuggestionItem() {

    /**
     * Always null, which is why equals below replaces the base version, which would treat distinct
     * items as never equal.
     */
    override val packageName: String?
        get() = null
    override val category: String?
        get() = null
    override val clickTrackers: List<Tracker>?
        get() = null
    override val impressionTrackers: List<Tracker>?
        get() = null
    override val shouldLogAdEvents: Boolean
        get() = false
    override val apiRequestIdentifier: String?
        get() = null
    override val providerForEvent: String?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (other is WebSearchItem) {
            return other.suggestion == suggestion
        }
        return false
    }

    // Must agree with equals, which only looks at the suggestion
    override fun hashCode(): Int {
        return suggestion.hashCode()
    }

    override fun toString(): String {
        // Yields "WebSearchItem-null-" followed by the search string, since packageName is null.
        return "${super.toString()}-${suggestion.searchString}"
    }
}
