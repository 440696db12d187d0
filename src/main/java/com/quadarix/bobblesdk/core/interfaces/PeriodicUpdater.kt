package com.quadarix.bobblesdk.core.interfaces

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch

/**
 * Work that a module repeats at most once per interval. The time of the last successful run is
 * kept in shared preferences under the updater's id; a failed run is retried at the next call.
 */
abstract class PeriodicUpdater {
    abstract val id: String

    abstract suspend fun getTimeIntervalInMillis(): Long

    open suspend fun canProceed(): Boolean = true

    /** Whether a forced run still waits for the interval. */
    open fun bypassForce(): Boolean = false

    abstract suspend fun onUpdate()

    private val prefs by lazy { BobbleCoreSDK.getDefaultSharedPreferences("periodic_updaters", 0) }

    fun registerSuccess() {
        prefs.edit().putLong(id, System.currentTimeMillis()).apply()
    }

    fun registerFailure() {
        prefs.edit().remove(id).apply()
    }

    fun run(force: Boolean = false) {
        BobbleCoreSDK.applicationScope.launch {
            val due = System.currentTimeMillis() - prefs.getLong(id, 0L) >= getTimeIntervalInMillis()
            if (((force && !bypassForce()) || due) && canProceed()) {
                registerSuccess()
                runCatching { onUpdate() }.onFailure { registerFailure() }
            }
        }
    }
}
