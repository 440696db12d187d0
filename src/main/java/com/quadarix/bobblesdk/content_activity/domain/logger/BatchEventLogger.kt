/*
 * Batch-mode logger built on ContentEventLogger2: after an upload attempt it deletes the sent
 * entries from the dump store on success, updates their rows either way, then recounts what is
 * still pending.
 */
package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

internal class BatchEventLogger(
    loggingDetails: LoggingDetails,
    maxPendingEvents: Int,
    private val batchSize: Int = 5,
) : ContentEventLogger2(UploadType.BATCH, loggingDetails, batchSize, maxPendingEvents) {

    override suspend fun performUpload(entries: List<DumpEntry>, success: Boolean) {
        if (success) {
            dumpDao.deleteEntries(entries)
        }
        dumpDao.updateEntries(entries.map { it.localId })
        dumpDao.updateLastRetryTime(batchSize, -10L)
        refreshPendingCount()
    }
}
