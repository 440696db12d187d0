/*
 * Mutable set of inputs (search text, style id, optional head, search source, package name and
 * locale) passed to ContentSuggestionModule.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

import com.quadarix.bobblesdk.core.model.BobbleHead

class ContentSuggestionCacheConfig(
    var searchString: String,
    var selectedPopTextStyleId: Int,
    var bobbleHead: BobbleHead?,
    var searchStringSource: String,
    var packageName: String,
    var locale: String
)
