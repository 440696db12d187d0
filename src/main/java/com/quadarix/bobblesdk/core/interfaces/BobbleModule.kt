package com.quadarix.bobblesdk.core.interfaces

import android.content.Context
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import org.json.JSONObject

/**
 * An SDK module started by BobbleCoreSDK, which sets rootDir and cacheDir to its folders under
 * codeName before calling initialise.
 */
abstract class BobbleModule {
    abstract val codeName: String

    lateinit var rootDir: String
    lateinit var cacheDir: String

    /**
     * Modules that can run before the user unlocks the device keep their files in device-protected
     * storage.
     */
    open fun supportsBootAwareMode(): Boolean = false

    abstract fun initialise(applicationContext: Context, config: BobbleCoreConfig)

    open fun seedDefaultValues() {}

    open fun handleUserConfig(response: JSONObject) {}

    open fun onAppUpdate() {}

    open fun resetLoginCredentials() {}

    private val periodicUpdaters = mutableListOf<PeriodicUpdater>()

    fun registerPeriodicUpdater(updater: PeriodicUpdater) {
        periodicUpdaters.add(updater)
    }

    open fun runPeriodicUpdaters(isMaterialYou: Boolean) {
        periodicUpdaters.forEach { it.run() }
    }
}
