/*
 * Converts category ids between the content-core and vertical-scrolling models and writes them
 * into event label params. The two converters mirror each other for int, string and none ids, and
 * throw on any other subtype. The two addLabelParam overloads add a param only for int or string
 * ids; for null or none ids they return the builder unchanged, so callers can chain them either
 * way.
 */
package com.quadarix.bobblesdk.cre_ui.model.category

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdNone
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.vertical_scrolling.model.DefaultVsCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.StringCategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.VsCategoryId

/**
 * Because of apply, this returns the same builder whether or not a param was added, so a null or
 * default id is skipped silently.
 */
internal fun EventBuilder.addLabelParam(key: String, value: VsCategoryId?) = apply {
    if (value is IntCategoryId)
        addLabelParam(key, value.value)
    if (value is StringCategoryId)
        addLabelParam(key, value.value)
}

/**
 * A none id becomes a fresh DefaultVsCategoryId, and toCCCategoryId maps that back to a none id,
 * so a round trip keeps the kind of id.
 */
internal fun CoreCategoryId.toVSCategoryId(): VsCategoryId {
    return if (this is CoreCategoryIdInt) {
        IntCategoryId(categoryId)
    } else if (this is CoreCategoryIdString) {
        StringCategoryId(categoryId)
    } else if (this is CoreCategoryIdNone) {
        DefaultVsCategoryId()
    } else {
        throw Exception("Illegal Category Id")
    }
}

internal fun VsCategoryId.toCCCategoryId(): CoreCategoryId {
    return if (this is IntCategoryId) {
        CoreCategoryIdInt(value)
    } else if (this is StringCategoryId) {
        CoreCategoryIdString(value)
    } else if (this is DefaultVsCategoryId) {
        CoreCategoryIdNone()
    } else {
        throw Exception("Illegal Category Id")
    }
}


/**
 * A none id adds no param, which matches the vertical-scrolling overload above.
 */
internal fun EventBuilder.addLabelParam(key: String, value: CoreCategoryId?) = apply {
    if (value is CoreCategoryIdInt)
        addLabelParam(key, value.categoryId)

    if (value is CoreCategoryIdString)
        addLabelParam(key, value.categoryId)

}
