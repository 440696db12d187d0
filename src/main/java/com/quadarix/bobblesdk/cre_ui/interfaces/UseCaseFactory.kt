package com.quadarix.bobblesdk.cre_ui.interfaces

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentComparisonUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase

/**
 * Abstract class for creating use cases.
 * 
 * This class defines the contract for creating the use cases used by the CRE UI.
 */
abstract class UseCaseFactory {

    /**
     * Abstract method to get the [GetCategoryListUseCase].
     */
    abstract val categoryListUseCase: GetCategoryListUseCase

    /**
     * Abstract method to get the [GetContentUseCase].
     */
    abstract val contentUseCase: GetContentUseCase

    /**
     * Abstract method to get the [GetRecentUseCase].
     */
    abstract val recentUseCase: GetRecentUseCase

    /**
     * Abstract method to get the [SearchContentUseCase].
     */
    abstract val searchUseCase: SearchContentUseCase

    /**
     * Abstract method to get the [GetSearchCategoryUseCase].
     */
    abstract val searchCategoryUseCase: GetSearchCategoryUseCase

    /**
     * Abstract method to get the [GetTrendingSearchUseCase].
     */
    abstract val trendingSearchUseCase: GetTrendingSearchUseCase

    /**
     * Built on first access and reused afterwards, so every read of the default comparisonUseCase
     * returns the same instance. Kotlin's lazy is synchronized by default, so concurrent first
     * reads still create only one instance. Overriding comparisonUseCase means this is never
     * created.
     */
    private val defaultComparisonUseCase by lazy {
        DefaultComparisonUseCase()
    }

    /**
     * Open method to get the [GetContentComparisonUseCase].
     * Override this method to provide your own implementation of content comparison use case.
     * If not overridden, it returns a default implementation.
     */
    open val comparisonUseCase: GetContentComparisonUseCase
        get() = defaultComparisonUseCase
}
