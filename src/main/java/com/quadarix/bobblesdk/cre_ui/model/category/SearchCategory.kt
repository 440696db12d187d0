/*
 * A query category with the fixed id -3 and view-more enabled, loading 18 items at first and 18
 * per page by default.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class SearchCategory(
    override val query: String,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18,
) : QueryCategory(){
    override val id: CoreCategoryId = CoreCategoryIdInt(-3)
    override val enableViewMore: Boolean = true
    override val preferredCarouselId: Int
        get() = -1
}
