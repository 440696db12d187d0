package com.quadarix.smart_suggestions.domain

import com.quadarix.smart_suggestions.data.ad_models.CategoryName

/**
 * Only getHighConfidenceCategories answers directly; the other lookups suspend.
 */
interface CategoryDictionary {
    fun closeDictionary()
    suspend fun getCategorySuggestionsWithScore(keyword: String?): Map<CategoryName, CategoryResultData>
    fun getDictName(): String
    fun getHighConfidenceCategories(search: String): AdsCategoryResult
    suspend fun loadCategoriesDictionary(dictFilePath: String?)
}
