/*
 * Three category flow values, each paired with a lowercase string in eventValue.
 */
package com.quadarix.bobblesdk.cre_ui.singletons

enum class CategoryFlow(val eventValue: String) {
    SCROLL("scroll"), TAP("tap"), DEFAULT("default")
}
