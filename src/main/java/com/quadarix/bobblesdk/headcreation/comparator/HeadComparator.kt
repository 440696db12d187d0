package com.quadarix.bobblesdk.headcreation.comparator

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel

/**
 * Orders heads for the head list: the current head of the last chosen gender first, then the other
 * gender's current head, then the user's heads newest first, mascots last.
 */
class HeadComparator(
    private val maleDefaultId: Long,
    private val femaleDefaultId: Long,
    private val lastSelectedGender: Gender
) : Comparator<CombinedHeadModel> {

    private fun rank(head: CombinedHeadModel): Int {
        val id = head.headCharacter.id
        val first = if (lastSelectedGender == Gender.FEMALE) femaleDefaultId else maleDefaultId
        val second = if (lastSelectedGender == Gender.FEMALE) maleDefaultId else femaleDefaultId
        return when {
            id == first -> 0
            id == second -> 1
            head.headCharacter.headSource != HeadSource.MASCOT -> 2
            else -> 3
        }
    }

    override fun compare(a: CombinedHeadModel, b: CombinedHeadModel): Int {
        val byRank = rank(a).compareTo(rank(b))
        return if (byRank != 0) byRank else b.headCharacter.creationTimestamp.compareTo(a.headCharacter.creationTimestamp)
    }
}
