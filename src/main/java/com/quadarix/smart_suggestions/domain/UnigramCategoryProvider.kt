package com.quadarix.smart_suggestions.domain

interface UnigramCategoryProvider {
    suspend fun loadCategoriesDictionary(dictFilePath: String?)

    suspend fun getUnigrams(text: String): List<Pair<String, Int>>

    suspend fun getCategories(text: String): List<Pair<String, Int>>
}
