/*
 * Counts how often each app package is used, keeping the counts in an in-memory map that is filled
 * from the persisted map on first use. One mutex serialises loading, incrementing and flushing, so
 * the memory map and the stored copy change in step. incrementCounter writes the whole map on each
 * call. refreshIfStale merges memory into the stored map and then empties memory, at most once per
 * 30 minutes of uptime.
 */
package app.prefs

import android.os.SystemClock
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType

object InstalledAppsStore : BobbleDataStore("installed_apps_preference_data_store") {
    // these are usage counters stored as in memory maps
    private val counters = mutableMapOf<String, Long>()

    // time of the last flush of the counters to disk
    private var lastRefreshMillis = SystemClock.uptimeMillis()

    private val type: ParameterizedType = Types.newParameterizedType(
        Map::class.java,
        String::class.java,
        java.lang.Long::class.java
    )

    private val defaultCounters: Map<String, Long> = emptyMap()

    private val data by run {
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                context.dataStore,
                "installed_apps_preference_item",
                { defaultCounters },
                type,
                moshi,
                false
            )
        }
    }

    private val mutex = Mutex()

    suspend fun loadCounters(): Map<String, Long> {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // An empty map counts as not loaded, so while no counts exist every call reads
                // from disk again.
                if (counters.isNotEmpty()) {
                    counters.toMap()
                } else {
                    val value = data.getOnce() ?: defaultCounters
                    counters += value
                    value
                }
            }
        }
    }

    suspend fun incrementCounter(appPackage: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // Any exception from reading or writing is returned as a failed Result instead of
            // being thrown.
            runCatching {
                mutex.withLock {
                    if (counters.isEmpty()) counters += data.getOnce() ?: defaultCounters
                    // A package seen for the first time goes from 0 to 1, and one at 4 becomes 5.
                    counters[appPackage] = (counters[appPackage] ?: 0L) + 1
                    data.put(counters)
                }
            }
        }
    }

    fun refreshIfStale() {
        // flush at most once every 30 minutes
        if (SystemClock.uptimeMillis() - lastRefreshMillis >= 30 * 60 * 1000L) {
            BobbleCoreSDK.applicationScope.launch {
                runCatching {
                    mutex.withLock {
                        // Memory values replace disk values for the same package rather than being
                        // added to them. If nothing is stored yet, nothing is written and the
                        // timer is not reset.
                        val onDisk = data.getOnce()?.toMutableMap()?.apply { this += counters }
                        if (onDisk != null) {
                            data.put(onDisk)
                            // Once memory is cleared, the next load or increment reads the merged
                            // copy back from disk.
                            counters.clear()
                            lastRefreshMillis = SystemClock.uptimeMillis()
                        }
                    }
                }
            }
        }
    }
}
