/*
 * Pairs a search query with a Long lastUsed value and gives the pair value equality: two items are
 * equal when both fields match, and hashCode computes 31 * query hash + lastUsed hash, consistent
 * with equals.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecentWebSearchItem(val query: String, val lastUsed: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecentWebSearchItem) return false

        if (query != other.query) return false
        if (lastUsed != other.lastUsed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + lastUsed.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecentWebSearchItem(query=$query, lastUsed=$lastUsed)"
    }
}
