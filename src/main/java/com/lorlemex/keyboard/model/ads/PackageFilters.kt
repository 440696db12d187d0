/*
 * Gson model with whitelisted and blacklisted package name lists, each starting as an empty list.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

data class PackageFilters(
        @SerializedName("whitelisted")
        var whitelisted: ArrayList<String> = ArrayList(),

        @SerializedName("blacklisted")
        var blacklisted: ArrayList<String> = ArrayList()

)
