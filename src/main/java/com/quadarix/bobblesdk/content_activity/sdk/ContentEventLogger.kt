/*
 * Routes named content events to a batch or a realtime logger and triggers their uploads, all on
 * one dedicated handler thread. start() launches that thread, which waits for the SDK
 * initialisation latch and then runs init(). init() keeps the event routing table and both
 * loggers' settings in step with LoggingConfigStore, then makes a first sync attempt. Every
 * coroutine runs on that thread, so eventConfig and the loggers are read and written without
 * locks. destroy() cancels the scope and quits the thread, and log() then drops events.
 */
package com.quadarix.bobblesdk.content_activity.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.quadarix.bobblesdk.content_activity.domain.data.LoggingConfigStore
import com.quadarix.bobblesdk.content_activity.domain.logger.BatchEventLogger
import com.quadarix.bobblesdk.content_activity.domain.logger.RealtimeEventLogger
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent
import com.quadarix.bobblesdk.content_activity.domain.model.EventMetadata
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails
import com.quadarix.bobblesdk.content_activity.domain.model.SyncStatus
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType.BATCH
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType.REALTIME
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object ContentEventLogger {

    private const val MAX_IN_MEMORY_STORAGE = 5

    private val handlerThread = object : HandlerThread("content-activity") {
        // Runs on the new thread before its looper starts looping, so that thread is blocked until
        // the SDK latch opens.
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            ContentActivitySDK.initialisationLatch.await()
            init()
        }
    }

    private val handler by lazy { Handler(handlerThread.looper) }

    private val scope by lazy {
        // With the immediate dispatcher, a launch made from the handler thread itself starts right
        // away instead of being posted.
        CoroutineScope(SupervisorJob() + handler.asCoroutineDispatcher().immediate)
    }

    private val EXCEPTION_HANDLER = CoroutineExceptionHandler { _, throwable ->
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "ContentEventLogger",
                    "wtf!! something got crashed",
                    throwable
                )
            )
        }
    }

    private val batchEventLogger =
        BatchEventLogger(
            LoggingDetails(MAX_IN_MEMORY_STORAGE, 2 * 60L, 10L),
            MAX_IN_MEMORY_STORAGE
        )

    /**
     * The realtime logger is given the batch logger as well as its own LoggingDetails.
     */
    private val realtimeEventLogger =
        RealtimeEventLogger(
            LoggingDetails(1, 30L, 5L),
            MAX_IN_MEMORY_STORAGE,
            batchEventLogger
        )

    private var eventConfig: Map<String, EventMetadata> = emptyMap()

    private fun init() {

        scope.launch(EXCEPTION_HANDLER) {
            // A null emission is ignored, so the last non-null config stays in force.
            LoggingConfigStore.eventConfig.getFlow().collect {
                it?.run { eventConfig = this }
            }
        }

        scope.launch(EXCEPTION_HANDLER) {
            LoggingConfigStore.realtimeLoggingDetails.getFlow().collect {
                it?.run { realtimeEventLogger.loggingDetails = this }
            }
        }

        scope.launch(EXCEPTION_HANDLER) {
            LoggingConfigStore.batchLoggingDetails.getFlow().collect {
                it?.run { batchEventLogger.loggingDetails = this }
            }
        }

        scope.launch {
            // For each logger, the pending count is refreshed before its first sync attempt; the
            // realtime logger goes first.
            realtimeEventLogger.refreshPendingCount()
            realtimeEventLogger.syncIfPossible()

            batchEventLogger.refreshPendingCount()
            batchEventLogger.syncIfPossible()
        }

        addBroadcastListener()
    }

    private val broadcastListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            scope.launch {
                realtimeEventLogger.onIdle()
                batchEventLogger.onIdle()
            }
        }
    }

    private fun addBroadcastListener() {
        // Intentionally empty: broadcastListener is not registered anywhere.
    }

    fun start() {
        // A second call does nothing, and a quit thread is TERMINATED, not NEW, so the logger
        // cannot be restarted after destroy().
        if (handlerThread.state == Thread.State.NEW) handlerThread.start()
    }

    fun destroy() {
        // Cancelling the SupervisorJob is permanent, so later launches on this scope never run.
        scope.cancel()
        handlerThread.quit()
    }

    fun log(eventName: String, message: String?) {

        // Drops events logged before start() or after the thread has quit.
        if (!handlerThread.isAlive) {
            return
        }

        scope.launch(EXCEPTION_HANDLER) {
            // Events whose name has no config entry are dropped without being logged.
            val eventConfig = this@ContentEventLogger.eventConfig[eventName] ?: return@launch

            val logger = when (eventConfig.uploadType) {
                BATCH -> batchEventLogger
                REALTIME -> realtimeEventLogger
            }

            logger.logEvent(ContentEvent(eventName, message))

            logger.syncIfPossible()
        }
    }

    fun getMaxRetries(uploadType: UploadType) = when (uploadType) {
        BATCH -> batchEventLogger
        // Reads the current loggingDetails, which the config collectors may have replaced since
        // start-up.
        REALTIME -> realtimeEventLogger
    }.loggingDetails.maxRetryCount

    fun canRetry(uploadType: UploadType) = uploadType != REALTIME

    /**
     * Returns a Deferred<Boolean>: false only when constraints are not met, true when a sync has
     * failed or is running. From Idle it runs onSync(); REALTIME always yields true, e.g. even if
     * onSync() returns false, while BATCH yields onSync()'s own result.
     */
    fun syncAsync(uploadType: UploadType) = scope.async {

        val logger = when (uploadType) {
            BATCH -> batchEventLogger
            REALTIME -> realtimeEventLogger
        }

        val syncStatus = logger.getSyncStatus(true)

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("ContentEventLogger", "syncAsync: syncStatus: $syncStatus", null)
            )
        }

        when (syncStatus) {
            is SyncStatus.ConstraintsNotMet -> false
            is SyncStatus.Failed, is SyncStatus.Running -> true
            is SyncStatus.Idle -> {
                val result = logger.onSync()
                if (uploadType == REALTIME) true else result
            }
        }
    }
}
