/*
 * Wraps a mutable, nullable set of contact items that defaults to null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

@JsonClass(generateAdapter = true)
data class ContactItemsList(
    var listOfContacts: Set<ContactItem>? = null
)
