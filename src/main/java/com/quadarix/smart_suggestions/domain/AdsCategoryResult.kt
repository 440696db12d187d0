/*
 * Models the outcome of an ad category lookup: a category map, tagged with a keyword when branded,
 * or an empty result that tells no match apart from no categories.
 */
package com.quadarix.smart_suggestions.domain

sealed class AdsCategoryResult {

    sealed class CategoriesResult(private val categoriesMap: Map<*, *>): AdsCategoryResult() {
        abstract val categories: Map<*, *>

        data class Branded(
            override val categories: Map<*, *>,
            val brandedKeyword: String,
        ): CategoriesResult(categories)

        data class NonBranded(
            override val categories: Map<*, *>,
        ): CategoriesResult(categories)
    }

    sealed class EmptyResult : AdsCategoryResult() {
        object NoMatch : EmptyResult()
        object NoCategories : EmptyResult()
    }

    /**
     * Objects without fields, such as NoMatch, print as their simple class name, e.g. "NoMatch".
     */
    override fun toString(): String = this::class.java.simpleName
}
