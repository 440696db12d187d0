/*
 * Intent id and name with a generated Moshi adapter; equality and hashing use only id, so entries
 * with the same id but different names match.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntentOutput(
    val id: Int,
    val name: String
) {
    override fun equals(other: Any?): Boolean {
        return if (other is IntentOutput) {
            other.id == id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id
    }
}
