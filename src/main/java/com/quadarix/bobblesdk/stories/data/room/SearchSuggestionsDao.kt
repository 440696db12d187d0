package com.quadarix.bobblesdk.stories.data.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** The story searches the user made, for the search screen's suggestions. */
@Dao
interface SearchSuggestionsDao {
    @Query("SELECT * FROM SearchSuggestions WHERE keyword LIKE :keyword ORDER BY uid DESC LIMIT 5")
    suspend fun getSearches(keyword: String): List<SearchSuggestions>

    @Query("SELECT * FROM SearchSuggestions ORDER BY uid DESC LIMIT 5")
    suspend fun getTopSearches(): List<SearchSuggestions>

    @Insert
    suspend fun insertSearches(searchSuggestions: SearchSuggestions)
}
