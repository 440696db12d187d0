/*
 * Holds a mutable impression count for one package or domain name.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersistAdMetadata(
    val packageNameOrDomainName: String,
    var impressionCount: Int,
)
