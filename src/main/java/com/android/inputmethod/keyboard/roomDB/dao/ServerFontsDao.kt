/*
 * Room DAO for the server_font_model table, which holds DownloadTask rows. Tasks are inserted or
 * updated with REPLACE on conflict, listed whole or as font names, checked for existence, hidden,
 * deleted or flagged for refresh, mostly keyed by fontId.
 */
package com.android.inputmethod.keyboard.roomDB.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import tasks.DownloadTask

@Dao
interface ServerFontsDao {
    /**
     * REPLACE means inserting a task whose key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFont(downloadTask: DownloadTask)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(downloadTask: DownloadTask)

    @Query(value = "Select * From server_font_model")
    fun getFontList(): List<DownloadTask>

    /**
     * The two name lists differ only in their sort key: the id column here, the fontOrderId column
     * in getFontsNameByServerOrder.
     */
    @Query(value = "Select fontName From server_font_model ORDER BY id")
    fun getFontsNameByIdOrder(): List<String>

    @Query(value = "Select fontName From server_font_model ORDER BY fontOrderId")
    fun getFontsNameByServerOrder(): List<String>

    @Query(value = "Select * From server_font_model Where fontName = :serverFontId")
    fun getFontById(serverFontId: Int): DownloadTask

    @Query(value = "SELECT EXISTS(SELECT * FROM server_font_model WHERE fontName = :fontId)")
    fun getValueExistsById(fontId: Int): Boolean

    @Query(value = "Delete From server_font_model")
    fun deleteLocalFont(fontId: Int)

    @Query(value = "UPDATE server_font_model SET isVisible = 0 WHERE isVisible != 0")
    fun updateFontsVisibility(isVisible: Boolean)

    @Query(value = "UPDATE server_font_model SET isVisible = :isVisible WHERE fontId = :fontId")
    fun updateFontsVisibilityById(isVisible: Boolean, fontId: Int)

    @Query(value = "Select fontName From server_font_model Where fontName =:name")
    fun getCharacterMappingFromName(name: String): String

    @Query(value = "Select fontName From server_font_model Where fontId =:id")
    fun getCharacterMappingFromFontId(id: Int): String

    /**
     * EXISTS yields 1 when a row with this fontId is present and 0 otherwise, and that number is
     * returned as an Int.
     */
    @Query(value = "SELECT EXISTS(SELECT * FROM server_font_model WHERE fontId = :fontId)")
    fun getValueExists(fontId: Int): Int

    @Query(value = "Delete From server_font_model WHERE fontId = :fontId")
    fun deleteByFontId(fontId : Int)

    /**
     * Sets the refresh column of the matching row to '1'; a fontId with no row changes nothing.
     */
    @Query(value = "Update server_font_model set refresh='1' WHERE fontId = :fontId")
    fun refreshServerFont(fontId : Int)

}
