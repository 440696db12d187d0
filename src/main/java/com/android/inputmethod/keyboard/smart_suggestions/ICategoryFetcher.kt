/*
 * Declares category lookup for input text against a given dictionary: a blocking call returning
 * high-confidence categories as an AdsCategoryResult, and a suspending call mapping each
 * CategoryName to its data.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import com.android.inputmethod.indic.Dictionary
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.domain.AdsCategoryResult
import com.quadarix.smart_suggestions.domain.CategoryResultData

interface ICategoryFetcher {
    fun getHighConfidenceCategories(
        categoryDict: Dictionary,
        inputText: String,
    ): AdsCategoryResult

    suspend fun getCategories(
        categoryDict: Dictionary,
        inputText: String,
    ): Map<CategoryName, CategoryResultData>
}
