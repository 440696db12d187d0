package com.quadarix.bobblesdk.cre_ui.model

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

/**
 * The categories to show, and the error met while fetching them, if any.
 */
data class GetCategoryResponse(val categoryList: List<CreCategory>, val error: Throwable?)
