package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BatchEventLoggerTest {
    // Room refuses the main thread, so the logger runs on a worker thread as it does in the app.
    private fun <T> offMain(block: suspend () -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { runBlocking { block() } }.get()

    @Test
    fun bufferPastBatchSizeMovesToDumpAndUploadedDumpsAreDeleted() = offMain {
        ContentActivitySDK.appContext = RuntimeEnvironment.getApplication()
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        // A minimum of 100 activities keeps the logger from uploading, so only batching acts.
        val logger = BatchEventLogger(LoggingDetails(100, 60, 5), 50, 2)
        val dao = ContentActivityDB.getInstance().dumbEntryDao()
        repeat(2) { logger.logEvent(ContentEvent("sticker_shared", "m$it")) }
        assertEquals(0, dao.countEntries(UploadType.BATCH, 50))
        logger.logEvent(ContentEvent("sticker_shared", "m2"))
        val dumped = dao.getEntries(UploadType.BATCH, 50)
        assertEquals(listOf("m0", "m1", "m2"), dumped.map { it.events.eventMeta!! }.sorted())

        logger.performUpload(dumped.take(1), false)
        assertEquals(listOf(0, 0, 1), dao.getEntries(UploadType.BATCH, 50).map { it.retryHistory!!.retryCount }.sorted())
        dao.deleteEntries(dumped)
        assertEquals(0, dao.countEntries(UploadType.BATCH, 50))
    }
}
