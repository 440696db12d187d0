package com.quadarix.bobblesdk.headcreation.worker

import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs

/**
 * Turns a real-time head (a bobble type below 1000) into a server head: the head variant work makes
 * the default head type from the character's photo.
 */
internal class RtHeadToServerHeadWorker {
    companion object {
        fun enqueue(combinedHeadModel: CombinedHeadModel) {
            HeadVariantWorker.enqueueHeadVariant(combinedHeadModel, HeadCreationPrefs.INSTANCE.getDefaultHeadType())
        }
    }
}
