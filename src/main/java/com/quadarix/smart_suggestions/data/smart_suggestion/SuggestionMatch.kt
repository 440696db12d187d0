/*
 * Models the outcomes of matching a suggestion, each outcome holding the title or keyword it
 * matched.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

/**
 * Represents different types of suggestion matching results
 */
sealed class SuggestionMatch {
    data class PrefixTitleMatch(val title: String) : SuggestionMatch()

    data class AlternateTitleMatch(val alternateTitle: String) : SuggestionMatch()

    data class WhitelistKeywordMatch(val matchedKeyword: String) : SuggestionMatch()

    class ReplacementMatch(val replacementTitle: String) : SuggestionMatch()

    data class GenericSuggestion(val replacementTitle: String) : SuggestionMatch()

    data class DynamicMatch(val matchedKeyword: String) : SuggestionMatch()

    /**
     * NoMatch and NoSuggestion carry no data, so each is one shared instance.
     */
    object NoMatch : SuggestionMatch()

    object NoSuggestion : SuggestionMatch()
}
