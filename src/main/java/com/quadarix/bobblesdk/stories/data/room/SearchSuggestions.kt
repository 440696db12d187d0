/*
 * Room entity holding one search keyword per row; uid 0 lets Room assign the key on insert.
 */
package com.quadarix.bobblesdk.stories.data.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SearchSuggestions(
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,
    @ColumnInfo("keyword")
    val keyword: String
)
