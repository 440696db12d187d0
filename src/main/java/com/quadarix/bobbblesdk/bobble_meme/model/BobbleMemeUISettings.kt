/*
 * Holds raw resource ids for seeded category and search-trend JSON, both optional by default.
 */
package com.quadarix.bobbblesdk.bobble_meme.model

data class BobbleMemeUISettings(

    /**
     * R.raw.<json_name>
     */
    val seededCategoryJson: Int = -1,

    /**
     * R.raw.<json_name>
     */
    val seededSearchTrendJson: Int? = null,
)
