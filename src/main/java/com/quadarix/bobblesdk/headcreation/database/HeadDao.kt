package com.quadarix.bobblesdk.headcreation.database

import androidx.room.Dao
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Heads as characters with their head images. The queries are in HeadDaoImpl; the public reads
 * here leave out characters that have no head image.
 */
@Dao
abstract class HeadDao {
    abstract fun deleteHeadCharacter(headCharacter: HeadCharacter)

    abstract fun deleteHeadData(headData: HeadData)

    abstract fun deleteHeadData(headId: Long, bobbleType: Long): Int

    protected abstract fun getAllHeadsByGenderInternal(filterGender: String?): List<CombinedHeadModel>

    protected abstract fun getAllHeadsInternal(): List<CombinedHeadModel>

    protected abstract fun getHeadByIdInternal(headId: Long): CombinedHeadModel?

    protected abstract fun getHeadByIdSingleInternal(headId: Long): Single<CombinedHeadModel>

    protected abstract fun getHeadsByCategoriesInternal(isMe: Boolean, includeItself: Boolean, includeMascot: Boolean): Observable<List<CombinedHeadModel>>

    protected abstract fun getHeadsBySourceInternal(source: HeadSource): List<CombinedHeadModel>

    abstract fun getHeadCharacter(characterId: Long): HeadCharacter?

    abstract fun getMissingResourcesHeadData(): List<HeadData>

    abstract fun getUnSyncedHeadCombinedModels(): List<CombinedHeadModel>

    abstract fun insertHeadCharacter(headCharacter: HeadCharacter): Long

    abstract fun insertHeadData(headData: HeadData)

    abstract fun markAllUnSynced(): Completable

    abstract fun markSynced(headCharacterId: Long, serverId: String, shareUrl: String?)

    abstract fun update(headCharacter: HeadCharacter)

    abstract fun updateHasServerHead(headId: Long)

    abstract fun updateHeadData(headData: HeadData)

    abstract fun updateName(headId: Long, name: String?): Completable

    abstract fun updateRawImagePath(headId: Long, rawImagePath: String?)

    abstract fun updateRelation(headId: Long, relation: String?): Completable

    /** Inserts the character, then its head images under the new character id; returns that id. */
    open fun insertCombinedHeadModel(combinedHeadModel: CombinedHeadModel): Long {
        val id = insertHeadCharacter(combinedHeadModel.headCharacter)
        combinedHeadModel.headCharacter.id = id
        combinedHeadModel.headData.forEach {
            it.headCharacterId = id
            insertHeadData(it)
        }
        return id
    }

    open fun insertHead(headCharacter: HeadCharacter, headData: HeadData): Long =
        insertCombinedHeadModel(CombinedHeadModel(headCharacter, listOf(headData)))

    fun getAllHeadsByGender(gender: String?): List<CombinedHeadModel> = getAllHeadsByGenderInternal(gender).filter { it.headData.isNotEmpty() }

    fun getAllHeads(): List<CombinedHeadModel> = getAllHeadsInternal().filter { it.headData.isNotEmpty() }

    fun getHeadById(headId: Long): CombinedHeadModel? = getHeadByIdInternal(headId)?.takeIf { it.headData.isNotEmpty() }

    fun getHeadByIdSingle(headId: Long): Single<CombinedHeadModel> = getHeadByIdSingleInternal(headId)

    fun getHeadsBySource(source: HeadSource): List<CombinedHeadModel> = getHeadsBySourceInternal(source).filter { it.headData.isNotEmpty() }

    fun getHeadsByCategories(headCategories: List<HeadCategory>): Observable<List<CombinedHeadModel>> =
        getHeadsByCategoriesInternal(
            HeadCategory.SELF in headCategories,
            HeadCategory.FNF in headCategories,
            HeadCategory.MASCOT in headCategories
        ).map { heads -> heads.filter { it.headData.isNotEmpty() } }

    fun getHeadsCount(headCategories: List<HeadCategory>): Observable<Int> = getHeadsByCategories(headCategories).map { it.size }
}
