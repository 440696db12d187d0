/*
 * Wraps the categories array; construction throws when the list is empty, including during JSON
 * parsing.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiContentCategoryList(val categories: List<ApiContentCategory>) {
    init {
        if (categories.isEmpty())throw Exception("categories field is empty")
    }
}
