/*
 * Real-time logger built on ContentEventLogger2. After each upload attempt it removes the sent
 * entries on success and moves the attempted entries to the delegate logger's upload type, so any
 * leftovers continue through the delegate's queue.
 */
package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType

internal class RealtimeEventLogger(
    loggingDetails: LoggingDetails,
    maxPendingEvents: Int,
    private val delegateEventLogger: ContentEventLogger2,
    batchSize: Int = 5
) : ContentEventLogger2(UploadType.REALTIME, loggingDetails, batchSize, maxPendingEvents) {

    override suspend fun performUpload(entries: List<DumpEntry>, success: Boolean) {
        if (success) {
            dumpDao.deleteEntries(entries)
        }
        // Hand the entries over to the delegate logger's upload type
        dumpDao.updateUploadType(
            entries.map { it.localId },
            uploadType,
            delegateEventLogger.uploadType
        )
        dumpDao.updateEntries(entries.map { it.localId })
        // The entries moved between queues, so both pending counts are refreshed before the
        // delegate is asked to sync what it now holds.
        delegateEventLogger.refreshPendingCount()
        refreshPendingCount()
        delegateEventLogger.syncIfPossible()
    }
}
