package com.quadarix.smart_suggestions.domain;

import kotlin.coroutines.Continuation;

/**
 * Only getHighConfidenceCategories answers directly; the other lookups report through a
 * continuation.
 */
public interface CategoryDictionary {
    void closeDictionary();

    Object getCategorySuggestionsWithScore(String keyword, Continuation<? super AdsCategoryResult> continuation);

    String getDictName();

    AdsCategoryResult getHighConfidenceCategories(String keyword);

    Object loadCategoriesDictionary(String dictFilePath, Continuation<? super Boolean> continuation);
}
