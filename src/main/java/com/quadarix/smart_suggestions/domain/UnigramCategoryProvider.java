package com.quadarix.smart_suggestions.domain;

import kotlin.coroutines.Continuation;

public interface UnigramCategoryProvider {
    Object loadCategoriesDictionary(String dictFilePath, Continuation<? super Boolean> continuation);

    /**
     * Untyped continuations, so the result types are not fixed here.
     */
    Object getUnigrams(String text, Continuation continuation);

    Object getCategories(String text, Continuation continuation);
}
