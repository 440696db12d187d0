package com.quadarix.smart_suggestions.domain;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ContactSuggestionProvider {
    /**
     * Matching suggestions for the query arrive through the continuation.
     */
    Object getSuggestionsForContactSearch(String query, Continuation<? super List<String>> continuation);
}
