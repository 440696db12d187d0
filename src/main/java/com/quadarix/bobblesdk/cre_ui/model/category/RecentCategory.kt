package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

/**
 * currentCount is the number of recent items. RecentCategory would load and display
 * only those many elements
 */
class RecentCategory(private val currentCount: Int) : CreCategory() {
  override val id: CoreCategoryId
    get() = CoreCategoryIdInt(-1)
  override val enableViewMore: Boolean
    get() = false
  /**
   * Per the class comment, only currentCount items load. A paginationLimit of 0 and no view-more
   * add nothing after them.
   */
  override val initialLimit: Int
    get() = currentCount

  override val paginationLimit: Int
    get() = 0

  override val preferredCarouselId: Int
    get() = -1

  override fun toString(): String {
    return "RecentCategory"
  }
}
