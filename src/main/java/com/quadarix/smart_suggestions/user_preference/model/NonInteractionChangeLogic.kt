/*
 * Pairs a change rule's type name with a float amount; toString formats the amount to two decimals
 * for "linear" and "exponential" types.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NonInteractionChangeLogic(
    val type: String,
    val value: Float
) {
    override fun toString(): String {
        return when (type) {
            "linear" -> "Reduce ${String.format("%.2f", value)}}"
            "exponential" -> "Reduce by ${String.format("%.2f", value)}%}"
            else -> "unknown $type"
        }
    }
}
