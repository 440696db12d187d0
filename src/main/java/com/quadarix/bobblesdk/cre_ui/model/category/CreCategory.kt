package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId

/**
 * A tab of the recommendation view: its id, how many items its first and later pages load, and
 * whether it offers "view more".
 */
abstract class CreCategory {
    abstract val id: CoreCategoryId
    abstract val enableViewMore: Boolean
    abstract val initialLimit: Int
    abstract val paginationLimit: Int
    abstract val preferredCarouselId: Int
    open val categoryName: String? get() = null
}

/**
 * A category whose contents come from a search for query.
 */
abstract class QueryCategory : CreCategory() {
    abstract val query: String
}

/**
 * A category fetched from the server, shown with its name and icon.
 */
abstract class RemoteCategory : CreCategory() {
    abstract val name: String?
    abstract val icon: String?
    override val categoryName: String? get() = name
}
