package com.lorlemex.keyboard.model.ads

import com.squareup.moshi.JsonClass

/** An ad of the campaign answer; its package filters are read by Ads_PackageFiltersJsonAdapter. */
class Ads {
    @JsonClass(generateAdapter = true)
    data class PackageFilters(
        val blacklisted: List<String>?,
        val whitelisted: List<String>?
    )
}
