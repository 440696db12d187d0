package com.quadarix.bobblesdk.vertical_scrolling.model

/**
 * Stands for no category: equal to no other id, not even another DefaultVsCategoryId.
 */
class DefaultVsCategoryId : VsCategoryId() {
    override fun toString(): String = "default"
}
