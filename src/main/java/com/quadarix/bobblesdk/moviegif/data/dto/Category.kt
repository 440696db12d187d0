package com.quadarix.bobblesdk.moviegif.data.dto

import com.squareup.moshi.JsonClass

/**
 * Model class used to hold the category details
 */
@JsonClass(generateAdapter = true)
data class Category(val id: Int, val name: String)
