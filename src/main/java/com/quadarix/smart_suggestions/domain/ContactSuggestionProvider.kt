package com.quadarix.smart_suggestions.domain

interface ContactSuggestionProvider {
    /**
     * Matching suggestions for the query.
     */
    suspend fun getSuggestionsForContactSearch(query: String): List<String>
}
