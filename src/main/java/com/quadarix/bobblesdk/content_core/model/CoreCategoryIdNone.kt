package com.quadarix.bobblesdk.content_core.model

/**
 * A [CoreCategoryId] that stands for no category.
 */
class CoreCategoryIdNone : CoreCategoryId() {
    override fun toString(): String = "none"
}
