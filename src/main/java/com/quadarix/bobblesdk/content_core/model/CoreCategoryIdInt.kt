package com.quadarix.bobblesdk.content_core.model

/**
 * A [CoreCategoryId] implementation with an Int-based category id. Two instances
 * are considered equal when their underlying ids are equal.
 */
class CoreCategoryIdInt(
    val categoryId: Int,
) : CoreCategoryId() {
    /**
     * Only another CoreCategoryIdInt can be equal: CoreCategoryIdInt(5) never equals
     * CoreCategoryIdString("5"), though both print "5".
     */
    override fun equals(other: Any?): Boolean {
        return other is CoreCategoryIdInt && other.categoryId == categoryId
    }

    override fun toString(): String {
        return categoryId.toString()
    }

    /**
     * Kept consistent with equals, so equal ids hash alike in sets and maps.
     */
    override fun hashCode(): Int {
        return categoryId.hashCode()
    }
}
