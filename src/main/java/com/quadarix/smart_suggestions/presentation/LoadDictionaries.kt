/*
 * Loads category dictionaries for the current package into both mappers, then copies the
 * dictionary name onto the view.
 */
package com.quadarix.smart_suggestions.presentation

// This function loads Dictionaries
open class LoadDictionaries(private val view: QuickSearchView) {
    suspend operator fun invoke() = view.initPayload.let {
        it.categoryDictionaryMapper.loadCategoriesDictionary(view.mCurrentPackage)
        view.obmeRenCategoryDictionaryMapper.loadCategories(view.mCurrentPackage)
        // This runs after both loads, so the name comes from the mapper as just loaded.
        view.mDictName = view.initPayload.categoryDictionaryMapper.getDictName()
    }
}
