package com.quadarix.bobblesdk.content_activity.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_activity.domain.helper.ContentActivityLogHelper
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

/**
 * Main entry point for the Content Activity SDK module.
 */
@Keep
public object ContentActivitySDK : BobbleModule() {

    /**
     * Application context used for initialization and resource access.
     */
    lateinit var appContext: Context

    /**
     * Latch used to signal when the SDK has completed initialization.
     *
     * This allows other components to wait for the initialization to complete
     * before accessing SDK functionality.
     */
    val initialisationLatch = CountDownLatch(1)

    /**
     * Handles user configuration.
     *
     * Passes the user config response to the log helper on the application scope.
     *
     * @param response JSONObject containing user configuration data
     */
    override fun handleUserConfig(response: JSONObject) {
        // Storing runs asynchronously, so this returns before the settings are saved.
        BobbleCoreSDK.applicationScope.launch {
            ContentActivityLogHelper.storeLogSettings(response)
        }
    }

    /**
     * Initializes the Content Activity SDK with the provided application context.
     *
     * The config parameter is not used by this SDK but required by the base class.
     * Initialization counts down the latch to signal completion to waiting components.
     *
     * @param applicationContext The application context
     * @param config Not used by this SDK
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Assign the context before counting down: CountDownLatch guarantees that threads
        // returning from await see this write. Reading appContext before this runs throws
        // UninitializedPropertyAccessException.
        appContext = applicationContext
        // The latch starts at one, so the first call releases all waiters and later calls have no
        // further effect.
        initialisationLatch.countDown()
    }

    /**
     * Returns the module code name used for identification.
     *
     * @return "content-activity" as the module identifier
     */
    override val codeName: String get() = "content-activity"
}
