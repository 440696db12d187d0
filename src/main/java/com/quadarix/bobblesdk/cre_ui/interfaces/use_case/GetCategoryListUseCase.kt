/*
 * Suspending contract that fetches the category list, with optional package name, search text and
 * locale.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse

abstract class GetCategoryListUseCase {
    abstract suspend fun getCategories(
        packageName: String?,
        search: String?,
        locale: String?
    ): GetCategoryResponse
}
