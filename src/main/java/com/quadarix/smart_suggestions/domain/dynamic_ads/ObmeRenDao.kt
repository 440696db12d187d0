package com.quadarix.smart_suggestions.domain.dynamic_ads

import obmeren.DynamicAssets

interface ObmeRenDao {
    /**
     * Returns the stored rows whose search_term equals any of the given words.
     */
    suspend fun searchAssets(words: List<String>): List<DynamicAssets>
}
