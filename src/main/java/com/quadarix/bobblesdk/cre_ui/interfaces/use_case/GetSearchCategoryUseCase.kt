/*
 * Suspending contract that builds a CreCategory from an optional search string.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

abstract class GetSearchCategoryUseCase {
    abstract suspend fun getSearchCategory(searchString: String?): CreCategory
}
