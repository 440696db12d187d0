/*
 * Reads two head-creation settings from a data store named "head-creation": a max wait time
 * defaulting to 2, and an age group list decoded with the SDK's shared Moshi, defaulting to empty.
 */
package com.quadarix.bobblesdk.headcreation

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object HeadCreationDataStore : BobbleDataStore("head-creation") {

    private val maxWaitTimeData =
        intData("maxWaitTime", 2)

    private val ageGroupsData =
        HeadCreationTypes.getAgeGroupListType().complexData(
            "ageGroups",
            defaultValue = emptyList<AgeGroup>(),
            moshi = BobbleCoreSDK.moshi
        )


    /**
     * Custom getters read value on every access instead of caching it.
     */
    val ageGroups get() = ageGroupsData.value

    val maxWaitTime get() = maxWaitTimeData.value


}
