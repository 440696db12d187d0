/*
 * A query category with the fixed id -2 that always allows view-more and loads 18 items at first
 * and 18 per page unless told otherwise.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class OtfCategory(
    override val query: String,
    override val initialLimit: Int = 18,
    override val paginationLimit: Int = 18,
) : QueryCategory() {
    override val id: CoreCategoryId
        get() = CoreCategoryIdInt(-2)
    override val enableViewMore: Boolean
        get() = true
    override val preferredCarouselId: Int
        get() = -1
}
