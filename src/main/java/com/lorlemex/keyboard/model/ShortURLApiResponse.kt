/*
 * Holds a Gson-mapped response whose shortURL stays null when absent.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class ShortURLApiResponse(
    @SerializedName("shortURL")
    var shortURL: String? = null
)
