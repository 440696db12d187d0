package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.model.HeadCategory
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The heads the user has: listing, choosing the current one per gender, naming and deleting.
 */
interface BobbleHeadManager {
    class Config {
        var headCategories: List<HeadCategory> = HeadCategory.values().toList()
            private set

        fun withHeadCategories(vararg categories: HeadCategory): Config {
            headCategories = categories.toList()
            return this
        }
    }

    fun delete(id: Long)

    fun getAnyHeadChangeListener(): Observable<Any>

    fun getBobbleHeads(config: Config): Observable<List<BobbleHead?>?>

    fun getBobbleHeadsCount(config: Config): Observable<Int>

    suspend fun getContactCharacterSuggestions(): List<ContactCharacterSuggestions?>

    fun getCurrentHead(gender: String?, headType: Int? = null): Single<BobbleHead?>

    fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead?>?>

    fun getCurrentHeadChangeListener(gender: String): Observable<Long>

    suspend fun getCurrentHeadForType(gender: String?, headType: Int, isGetDefaultIfFailed: Boolean, searchRemotely: Boolean): BobbleHead?

    fun getDefaultHeadType(): Int

    fun getHeadById(id: Long, headType: Int?): Single<BobbleHead?>

    fun getHeadsByGenderCount(gender: String): Single<Int>

    fun isCurrentHead(headId: Long): Boolean

    fun resolveRelation(relationId: String, context: Context): String?

    fun setCurrentHead(id: Long)

    fun updateName(headId: Long, name: String)

    fun updateRelation(headId: Long, relationId: String)
}
