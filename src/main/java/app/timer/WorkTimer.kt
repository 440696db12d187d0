/*
 * Limits how long work may run. startTimer schedules a per-token stop runnable, and cancel
 * withdraws it before it fires. The token map is guarded by the lock, while scheduler calls run
 * outside it.
 */
package app.timer

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

/**
 * If no timeout is given, it is 90 minutes.
 */
class WorkTimer @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val timerMap = mutableMapOf<StartStopToken, Runnable>()

    private fun stopWork(token: StartStopToken) {
        launcher.stopWorkWithReason(token, 3)
    }

    fun cancel(token: StartStopToken) {
        val toBeRemoved: Runnable?
        synchronized(lock) {
            toBeRemoved = timerMap.remove(token)
        }
        // Cancelling a token that has no entry does nothing.
        toBeRemoved?.let { runnableScheduler.cancel(it) }
    }

    // Stops the work after timeoutMillis unless cancel() removes the runnable first
    fun startTimer(token: StartStopToken) {
        val runnable = Runnable { stopWork(token) }
        // Starting the same token twice replaces its entry, so cancel withdraws only the newest
        // runnable.
        synchronized(lock) { timerMap[token] = runnable }
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable)
    }
}
