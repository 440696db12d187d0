/*
 * Maps a relation id to its display name by trying the male relation data, then the female, then
 * the id itself, and returns an empty string when id is null.
 */
package com.zenrania.headcreation.utils

import android.content.Context
import com.zenrania.headcreation.model.HeadOptionsData

class HeadOptionsTitleResolver(val context: Context) {

    private val maleRelationData = HeadOptionsData.createRelationsData(context, true, false)
    private val femaleRelationData = HeadOptionsData.createRelationsData(context, false, false)


    fun resolve(id: String?): String {
        return maleRelationData.getName(id) ?: femaleRelationData.getName(id) ?: id ?: ""
    }
}
