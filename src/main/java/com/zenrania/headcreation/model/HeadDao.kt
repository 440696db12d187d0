/*
 * Room data-access interface for the heads table, and Room generates its implementation. Read
 * queries that sort return rows newest first by creationTimestamp. Writes insert, update or delete
 * HeadModel rows. Only getLatestHead is reactive; every other method runs synchronously on the
 * caller's thread.
 */
package com.zenrania.headcreation.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.Single

@Dao
interface HeadDao {
    @Query("SELECT * FROM heads order by creationTimestamp desc")
    fun getAllHeads(): MutableList<HeadModel>

    /**
     * Skips rows with an empty gender and the two given server ids. In SQL, comparing with a NULL
     * argument gives unknown, so passing null for either id filters out every row.
     */
    @Query("select * from heads where gender != '' and serverId != :maleServerId and serverId != :femaleServerId order by creationTimestamp desc")
    fun getAllHeadsWithoutMascotHead(maleServerId: String?, femaleServerId: String?): MutableList<HeadModel?>?

    @Query("SELECT * FROM heads where serverId = :serverId")
    fun getHeadById(serverId: String): HeadModel

    /**
     * Returns whichever single row SQLite yields first; no ordering or filter is applied.
     */
    @Query("SELECT * FROM heads LIMIT 1")
    fun getLastCompleteHead(): HeadModel

    /**
     * Uses Room's default ABORT strategy for conflicts and returns the new row id.
     */
    @Insert
    fun insertHead(headModel: HeadModel): Long


    @Update
    fun updateHead(head: HeadModel?)

    /**
     * Batch overload in which a row whose primary key already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHead(heads: MutableList<HeadModel>?): Unit

    /**
     * Returns the count of deleted rows, which is 0 when no row has that serverId.
     */
    @Query("DELETE FROM heads where serverId = :serverId")
    fun deleteHead(serverId: String): Int

    /**
     * Room matches these rows by their primary key id, not by serverId.
     */
    @Delete
    fun deleteHead(heads: MutableList<HeadModel>?): Unit

    /**
     * Several rows can match, and Room maps the first one, which the ordering makes the newest.
     */
    @Query("SELECT * FROM heads where gender = :gender  order by creationTimestamp desc")
    fun getHeadByGender(gender: String?): HeadModel

    /**
     * PendingHeadModel stores every head it saves with source 0.
     */
    @Query("SELECT COUNT(headSource) FROM heads where headSource = :headSource")
    fun getNumberOfUserHead(headSource: Int): Int

    /**
     * Returns the newest row of that source that has a non-empty gender, as a one-shot Single.
     */
    @Query("select * from heads where gender != '' and headSource = :headSource  order by creationTimestamp desc limit 1")
    fun getLatestHead(headSource: Int): Single<HeadModel>

    @Query("select COUNT(id) from heads")
    fun getNumberOfHead(): Int
}
