/*
 * Room DAO for the content_icons_model table: rows are inserted or replaced, read either
 * unfiltered or by contentPromptId, and deleted by contentPromptId.
 */
package com.android.inputmethod.keyboard.roomDB.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel

@Dao
interface ContentIconsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContentIcons(contentIconsDBModel: ContentIconsDBModel)

    /**
     * With no filter, Room maps only the first row of the table into the returned model.
     */
    @Query("SELECT * FROM content_icons_model")
    fun getContentIconsDBModel(): ContentIconsDBModel
    @Query("SELECT * FROM content_icons_model WHERE contentPromptId = :contentPromptId")
    fun getContentIconsDBModel(contentPromptId: Long): ContentIconsDBModel
    @Query("DELETE from content_icons_model where contentPromptId = :id")
    fun deleteContentIconsDBModelById(id: Long)

}
