package com.quadarix.bobblesdk.content_activity.domain.logger

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB
import com.quadarix.bobblesdk.content_activity.domain.data.DumpEntryDao
import com.quadarix.bobblesdk.content_activity.domain.model.ApiUploadBody
import com.quadarix.bobblesdk.content_activity.domain.model.ApiUploadMeta
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.RetryHistory
import com.quadarix.bobblesdk.content_activity.domain.model.SyncStatus
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.domain.network.ContentActivityNetwork
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.NetworkUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * ContentEventLogger2 manages the logging and uploading of content events. It has two types of storage:
 *
 * 1. In-memory buffer ([pendingEvents])
 * 2. Persistent local DB ([DumpEntry])
 *
 * ### Key Responsibilities:
 * - Collect events and upload them once the minimum activity count is reached and uploads are allowed.
 * - Move overflowing in-memory events to the dump database.
 * - Schedule a sync worker when upload constraints are not met.
 * - Execute uploads using coroutines.
 */
@Suppress("CanBeParameter")
internal abstract class ContentEventLogger2(
    val uploadType: UploadType,
    var loggingDetails: LoggingDetails, // Configuration for logging and upload behavior
    private val batchSize: Int, // Max number of events before considering dumping to DB
    private val maxPendingEvents: Int // Max number of events considered for pending count from DB
) {
    /** For counting logging events. */
    private var loggedCount: Long = 0

    /** For counting uploaded events */
    private var uploadedCount: Long = 0
    private val uploadMutex = Mutex()

    protected val dumpDao: DumpEntryDao by lazy {
        ContentActivityDB.getInstance().dumbEntryDao()
    }

    private val pendingEvents = CopyOnWriteArrayList<ContentEvent>()
    private var pendingEventCount = 0

    /**
     * This timestamp is used to throttle uploads. An upload is only allowed if the time elapsed since
     * the last upload is greater than [loggingDetails].requestIntervalSeconds.
     */
    private var lastUploadTime = 0L

    /**
     * Holds the result of scheduling the sync worker and is reset to false inside [uploadToNetwork]
     * when it begins. It prevents redundant scheduling.
     */
    private var workerScheduled = false

    /**
     * Encrypts and sends a list of [ContentEvent] objects to the network via API.
     *
     * ### Flow:
     * 1. **Build API body:**
     *    Combine `deviceId`, `gaid`, and the list of [ContentEvent]s into [ApiUploadBody].
     *
     * 2. **Encrypt the data:**
     *    Serialize the body using Moshi and encrypt it with `appController.encryptionManager`.
     *
     * 3. **Call network:**
     *    Use [ContentActivityNetwork].uploadContent() to send the encrypted data to the network.
     *
     * 4. **If successful:**
     *    Update `uploadedCount`.
     *
     * 5. **Finally:**
     *    Pass the outcome to [block], record the upload time and release the lock.
     *
     * An empty list still calls [block] with `true` before the upload is attempted.
     *
     * @param events List of [ContentEvent]s to be uploaded.
     * @param block Called with the outcome of the upload.
     * @return `true` if upload succeeded, `false` otherwise.
     *
     * > **Note:** This function is [suspend] and should be called from a coroutine.
     */
    private suspend fun uploadToNetwork(events: List<ContentEvent>, block: suspend (Boolean) -> Unit): Boolean {
        // Cleared before waiting for the lock, so once an upload starts, isUploadAllowed and
        // getSyncStatus stop reporting a scheduled worker and a later syncIfPossible can schedule
        // one again.
        workerScheduled = false
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    tag = "ContentEventLogger",
                    message = "uploadToNetwork: Attempting lock",
                    throwable = null
                )
            )
        }
        // While this lock is held, uploadMutex.isLocked is true, which getSyncStatus reports as Running
        // and isUploadAllowed treats as an upload in progress.
        uploadMutex.lock()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    tag = "ContentEventLogger",
                    message = "uploadToNetwork: Lock acquired",
                    throwable = null
                )
            )
        }
        try {
            if (events.isEmpty()) {
                block(true)
            }
            val deviceId: String? = BobbleCoreSDK.appController.getAppElement(AppElements.DEVICE_ID)
            val gaid: String? = BobbleCoreSDK.appController.getAppElement(AppElements.GAID)
            val apiUploadBody = ApiUploadBody(ApiUploadMeta(deviceId, gaid), events)
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - $uploadType - ${events.size}", null))
            }
            val encryptedData = withContext(Dispatchers.Default) {
                BobbleCoreSDK.appController.getEncryptionManager().encrypt(
                    BobbleCoreSDK.moshi.adapter(ApiUploadBody::class.java).toJson(apiUploadBody)
                )
            }
            // mapCatching turns an exception thrown by uploadContent into a failed Result, so a
            // network error reaches block(false) instead of escaping; an encryption failure is
            // carried through unchanged.
            val result = encryptedData.mapCatching {
                ContentActivityNetwork.uploadContent(it)
            }
            if (result.isSuccess) {
                // Counts every event in the list, including events that came from dump entries.
                uploadedCount += events.size
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - success", null))
                }
            }
            result.exceptionOrNull()?.let {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "uploadToNetwork - failure", it))
                }
            }
            block(result.isSuccess)

            return result.isSuccess
        } finally {
            // Set even on failure or exception, so a failed attempt also starts a new
            // requestIntervalSeconds cooldown.
            lastUploadTime = System.currentTimeMillis()
            uploadMutex.unlock()
        }
    }

    /**
     * Checks if upload conditions are satisfied:
     * - No worker is currently scheduled and no upload is running.
     * - Enough time has passed since the last upload (`requestIntervalSeconds`).
     * - There's internet connectivity.
     *
     * @return `true` if upload is allowed, otherwise `false`.
     */
    private fun isUploadAllowed(): Boolean {
        // Uses a strict comparison while getSyncStatus uses "<": with requestIntervalSeconds = 30,
        // at exactly 30000 ms elapsed this returns false but getSyncStatus can already report
        // Idle.
        return !workerScheduled && !uploadMutex.isLocked &&
                System.currentTimeMillis() - lastUploadTime > loggingDetails.requestIntervalSeconds * 1000 && NetworkUtil.isInternetConnected(
            ContentActivitySDK.appContext)
    }

    /**
     * Abstract function to be implemented by subclasses.
     * Handles dump entries whose upload failed.
     *
     * @param events Dump entries that were not uploaded
     * @param success `false`: the upload of [events] failed
     */
    abstract suspend fun performUpload(events: List<DumpEntry>, success: Boolean)

    /**
     * Removes a snapshot of the in-memory [pendingEvents] buffer from it and returns that snapshot;
     * events added meanwhile stay buffered.
     */
    private fun drainPendingEvents(): List<ContentEvent> {
        val eventsToProcess = pendingEvents.toList()
        eventsToProcess.forEach { pendingEvents.remove(it) }
        return eventsToProcess
    }

    /**
     * Checks if the number of pending events (memory+DB, capped by [maxPendingEvents]) meets the
     * minimum required by [loggingDetails].minimumNumActivities.
     */
    private fun hasMinimumActivities() = pendingEventCount > 0 && pendingEventCount >= loggingDetails.minimumNumActivities

    /** Uploads the events of [dumps], hands them to [performUpload] on failure, then tries another sync. */
    private suspend fun flushDumps(dumps: List<DumpEntry>) {
        uploadToNetwork(dumps.map { it.events }) { success ->
            if (success) {
                dumpDao.deleteEntries(dumps)
                refreshPendingCount()
            } else {
                performUpload(dumps, false)
            }
        }
        // lastUploadTime was just set, so this normally reports TooEarly and schedules a worker
        // for the remaining interval, unless requestIntervalSeconds is 0.
        syncIfPossible()
    }

    suspend fun onSync(): Boolean {
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "onSync called: $uploadType", null))
        }

        val eventsToProcess = drainPendingEvents()
        // At most 50 dump entries are taken per sync; the rest stay for later syncs.
        val dumps = dumpDao.getEntries(uploadType, 50)
        // Each DumpEntry wraps a single event, so the dumps add one ContentEvent each.
        val allPendingEvents = eventsToProcess + dumps.map { it.events }
        val success = uploadToNetwork(allPendingEvents) { success ->
            if (success) {
                dumpDao.deleteEntries(dumps)
                refreshPendingCount()
            } else {
                val pendingDumps = dumps + eventsToProcess.map { DumpEntry(uploadType, events = it) }
                performUpload(pendingDumps, false)
            }
        }
        syncIfPossible()

        return success
    }

    suspend fun syncIfPossible() {
        val currentSyncStatus = getSyncStatus()
        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("ContentEventLogger", "syncIfPossible: status = $currentSyncStatus", null))
        }

        // Failed means too few pending activities, so no worker is scheduled in that case either.
        if (currentSyncStatus is SyncStatus.Running || currentSyncStatus is SyncStatus.Failed) return
        if (currentSyncStatus == SyncStatus.Idle) {
            onSync()
        } else if (currentSyncStatus is SyncStatus.ConstraintsNotMet) {
            // Integer division drops the milliseconds, e.g. 45900 ms elapsed counts as 45 s.
            val elapsedSeconds = (System.currentTimeMillis() - lastUploadTime) / 1000
            // E.g. interval 60 s and 45 s elapsed gives 15; 90 s elapsed gives -30, raised to 0.
            val remainingIntervalSeconds = (loggingDetails.requestIntervalSeconds - elapsedSeconds).coerceAtLeast(0)
            val backOffDelaySeconds = loggingDetails.backOffDelaySeconds
            // Holds scheduleSync's result; while true, isUploadAllowed returns false and
            // getSyncStatus reports WorkerScheduled.
            workerScheduled = ContentEventSyncWorker.scheduleSync(
                uploadType,
                remainingIntervalSeconds,
                backOffDelaySeconds
            )
        }
    }

    /** No-op. */
    fun onIdle() {
    }

    /**
     * Retrieves the current synchronization readiness state.
     *
     * Order of Checks:
     * 1. **Running:** If the logger's lock is held, an upload is in progress: [SyncStatus.Running].
     * 2. **Failed:** If there are not enough pending activities: [SyncStatus.Failed].
     * 3. **Environment:** Without internet: [SyncStatus.ConstraintsNotMet] ("NoInternet").
     * 4. **Cooldown:** If time < interval: [SyncStatus.ConstraintsNotMet] ("TooEarly").
     * 5. **Worker State:** If `workerScheduled` and not ignored: [SyncStatus.ConstraintsNotMet] ("WorkerScheduled").
     * 6. **Ready:** If all checks pass, return [SyncStatus.Idle].
     *
     * @param ignoreWorkerScheduled Skips the scheduled-worker check.
     * @return [SyncStatus] indicating current state or constraint.
     */
    fun getSyncStatus(ignoreWorkerScheduled: Boolean = false): SyncStatus {
        // Checked first, so a running upload wins over every other state.
        if (uploadMutex.isLocked) return SyncStatus.Running
        if (!hasMinimumActivities()) return SyncStatus.Failed
        if (!NetworkUtil.isInternetConnected(ContentActivitySDK.appContext)) return SyncStatus.ConstraintsNotMet("NoInternet")
        // requestIntervalSeconds is in seconds, e.g. 30 becomes a 30000 ms window.
        if (System.currentTimeMillis() - lastUploadTime < loggingDetails.requestIntervalSeconds * 1000) return SyncStatus.ConstraintsNotMet("TooEarly")
        if (workerScheduled && !ignoreWorkerScheduled) return SyncStatus.ConstraintsNotMet("WorkerScheduled")
        return SyncStatus.Idle
    }

    /**
     * Refreshes the `pendingEventCount` by querying the number of pending entries from the database
     * and adding the in-memory events.
     */
    fun refreshPendingCount() {
        // The DB part is queried with maxPendingEvents as its limit; the in-memory buffer is added
        // on top.
        pendingEventCount =
            dumpDao.countEntries(uploadType, maxPendingEvents) + pendingEvents.size
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    tag = "ContentEventLogger",
                    message = "refreshPendingCount: pendingEventCount updated to: $pendingEventCount",
                    throwable = null
                )
            )
        }
    }

    /**
     * Moves a list of content events into the dump database.
     */
    fun moveToDump(events: List<ContentEvent>, retryHistory: RetryHistory = RetryHistory(0, System.currentTimeMillis())) {
        ContentActivityDB.getInstance().dumbEntryDao().insertEntries(events.map {
            DumpEntry(uploadType = uploadType, events = it, retryHistory = retryHistory)
        })
    }

    /**
     * Logs a content event.
     *
     * This function adds an event to the pending events buffer, starts an upload when the minimum
     * activity count is reached, and moves the buffer to the dump database when it grows past [batchSize].
     *
     * @param event The [ContentEvent] to log.
     */
    suspend fun logEvent(event: ContentEvent) = coroutineScope {
        loggedCount++
        "logged - $uploadType - $event".also {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(tag = "ContentEventLogger", message = it, throwable = null)
                )
            }
        }

        // CopyOnWriteArrayList lets toList() take a consistent snapshot while other coroutines add
        // events.
        pendingEvents += event

        // Try upload if threshold is reached and upload is allowed
        val currentPending = pendingEventCount + 1

        // Uses "==", so only the event that brings the count exactly to the minimum triggers an
        // upload here; later events rely on syncIfPossible or the sync worker. E.g. minimum 5 and
        // pendingEventCount 4 triggers on this event.
        if (currentPending == loggingDetails.minimumNumActivities && isUploadAllowed()) {
            // Only the snapshot is removed, so the launched upload works on its own list and an
            // event added meanwhile stays buffered.
            val pendingEventsCopy = drainPendingEvents()
            // Read before launching, at most 50 entries.
            val storedDumps = dumpDao.getEntries(uploadType, 50)
            launch {
                flushDumps(pendingEventsCopy.map { DumpEntry(uploadType, events = it) } + storedDumps)
            }
            // Returns before pendingEventCount is incremented; on success flushDumps recomputes it
            // through refreshPendingCount.
            return@coroutineScope
        }

        // Strictly greater: with batchSize 20, the 21st buffered event moves the whole buffer.
        if (pendingEvents.size > batchSize) {
            val eventsToDump = drainPendingEvents()
            launch {
                moveToDump(eventsToDump)
            }
        }

        // Counts events logged since the last refreshPendingCount, which recomputes the value from
        // the DB and the buffer.
        pendingEventCount += 1
    }

    companion object
}
