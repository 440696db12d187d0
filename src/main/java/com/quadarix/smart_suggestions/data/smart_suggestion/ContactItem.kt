/*
 * Holds one contact, serialized via Moshi; two contacts are equal whenever name and contactType
 * match.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.enums.ContactType

@JsonClass(generateAdapter = true)
data class ContactItem(
    val name: String,
    val number: String,
    val image: String?,
    val contactId: Long,
    val contactType: ContactType
) {
    override fun equals(other: Any?): Boolean {
        if (other is ContactItem) {
            // Number, image and contactId are ignored, so the same name with two numbers collapses
            // to one set entry.
            return other.name == this.name && other.contactType == this.contactType
        }
        return false
    }

    // Must agree with equals, which only looks at name and contactType
    override fun hashCode(): Int {
        return 31 * name.hashCode() + contactType.hashCode()
    }
}
