package com.quadarix.smart_suggestions.domain.dynamic_ads;

import obmeren.DynamicAssets;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ObmeRenDao {
    /**
     * Returns the stored rows whose search_term equals any of the given words.
     */
    Object searchAssets(List<String> words, Continuation<? super List<DynamicAssets>> continuation);
}
