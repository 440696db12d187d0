package com.quadarix.bobblesdk.content_core.model

/**
 * A [CoreCategoryId] implementation with a String-based category id. Two instances
 * are considered equal when their underlying ids are equal.
 */
class CoreCategoryIdString(val categoryId: String) : CoreCategoryId() {
    /**
     * Only another CoreCategoryIdString can be equal: "5" here never equals CoreCategoryIdInt(5).
     */
    override fun equals(other: Any?): Boolean {
        return other is CoreCategoryIdString && other.categoryId == categoryId
    }

    /**
     * Hashes the id alone, matching equals.
     */
    override fun hashCode(): Int {
        return categoryId.hashCode()
    }

    override fun toString(): String {
        return categoryId
    }
}
