/*
 * Polls the system's list of processes in an error state and saves a report when an entry for this
 * app's uid meets the condition checked in reportAnr and the main thread's stack trace is new and
 * SDK-related. start() runs anrCheckTask on a single-thread scheduler, and each run goes through
 * checkForAnr, which gets the ActivityManager and hands it to reportAnr. lastAnrThreadName is the
 * only state carried from one run to the next.
 */
package app.anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object AnrDetector {
    private val anrCheckTask: Runnable
    /**
     * Last stack trace saved in a report; a poll that sees the same trace saves nothing.
     */
    private var lastAnrThreadName: String?
    private val scheduler: ScheduledExecutorService
    /**
     * Read once; reportAnr skips error entries whose uid differs, so errors in other apps never
     * produce reports.
     */
    private val uid: Int

    init {
        this.uid = Process.myUid()
        this.scheduler = Executors.newSingleThreadScheduledExecutor()
        this.anrCheckTask = object : Runnable {
            override fun run() {
                checkForAnr()
            }
        }
        this.lastAnrThreadName = ""
    }

    @JvmStatic
    private fun checkForAnr() {
        // Every entry point returns early when CrashShieldHandler.isObjectCrashing(...) is true and hands
        // any Throwable to CrashShieldHandler.handleThrowable.
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // Exceptions from the context lookup or the cast stop in the empty catch below;
            // reportAnr handles its own failures.
            val activityManager: ActivityManager =
                FacebookSdk.getApplicationContext()
                    .getSystemService("activity") as ActivityManager
            reportAnr(activityManager)
        } catch (e: Exception) {
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun reportAnr(activityManager: ActivityManager?) {
        val errorProcesses: MutableList<ActivityManager.ProcessErrorStateInfo>?
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // A null manager or a null list leaves nothing to scan, so the call has no effect.
            if (activityManager != null) {
                errorProcesses = activityManager.getProcessesInErrorState()
            } else {
                errorProcesses = null
            }
            if (errorProcesses != null) {
                var i = 0
                val count = errorProcesses.size
                while (i < count) {
                    val error = errorProcesses.get(i)
                    if (error.condition == 2 && error.uid == this.uid) { // condition 2: this app's own process is not responding
                        val mainThread: Thread = Looper.getMainLooper().getThread()
                        // threadName holds the main thread's stack trace, not its name. For
                        // example, four polls 500 ms apart that find the main thread stuck in the
                        // same place save at most one report.
                        val threadName: String? = InstrumentUtility.getStackTrace(mainThread)
                        if (threadName != this.lastAnrThreadName) {
                            if (InstrumentUtility.isSDKRelatedThread(mainThread)) {
                                // Stored only after InstrumentUtility.isSDKRelatedThread(mainThread) passes, so a rejected name
                                // is checked again on the next poll.
                                this.lastAnrThreadName = threadName
                                InstrumentData.Builder.build(
                                    error.shortMsg,
                                    threadName
                                ).save()

                            }
                        }
                    }
                    i++
                }
            }
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun start() {
        if (CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
            return
        }
        try {
            // An initial delay of 0 runs the first check at once, then every 500 ms on the single
            // scheduler thread, so checks never overlap.
            this.scheduler.scheduleAtFixedRate(this.anrCheckTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (throwable: Throwable) {
            CrashShieldHandler.handleThrowable(throwable, AnrDetector::class.java)
        }
    }
}
