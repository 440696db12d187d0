/*
 * Connects the content suggestion module to the core SDK under the code name
 * "content-suggestions-v3". Initialising it registers CategoryDrawerUpdater to run periodically.
 * Each user-config response is handled on the application scope: its drawer settings are stored,
 * and if that store switches V3 from off to on, a category drawer update is forced straight away.
 */
package com.quadarix.bobblesdk.contentsuggestion

import android.content.Context

import androidx.annotation.Keep

import com.quadarix.bobblesdk.contentsuggestion.config.SuggestionDrawerConfig
import com.quadarix.bobblesdk.contentsuggestion.datastore.ContentSuggestionDataStore
import com.quadarix.bobblesdk.contentsuggestion.updater.CategoryDrawerUpdater
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.BLog

import kotlinx.coroutines.launch

import org.json.JSONObject

@Keep
object ContentSuggestionV3SDK : BobbleModule() {
    override fun handleUserConfig(response: JSONObject) {
        // Runs asynchronously, so handleUserConfig returns before the settings are stored.
        BobbleCoreSDK.applicationScope.launch {
            if (response.has("contentSuggestionDrawerSettings")) {
                try {
                    val contentSuggestionSettings = response.getString("contentSuggestionDrawerSettings")
                    // Read before the write below, because putValue overwrites the stored flag;
                    // this is null when no settings were stored yet.
                    val isV3EnabledBeforeUpdate = ContentSuggestionDataStore.suggestionDrawerSettings.getOnce()?.enableSuggestionDrawerV3
                    SuggestionDrawerConfig.putValue(contentSuggestionSettings)
                    // Only an earlier value of exactly false continues; true or null returns here,
                    // so settings stored for the first time with V3 on do not force an update.
                    if (isV3EnabledBeforeUpdate != false) return@launch
                    val isV3EnabledAfterUpdate = ContentSuggestionDataStore.suggestionDrawerSettings.getOnce()?.enableSuggestionDrawerV3
                    // Force a category drawer update once V3 has just been switched on.
                    if (isV3EnabledAfterUpdate == true) {
                        CategoryDrawerUpdater.run(true)
                    }
                }catch (exception: Exception) {
                    BLog.printStackTrace(exception)
                }
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        registerPeriodicUpdater(CategoryDrawerUpdater)
    }

    override val codeName: String get() {
        return "content-suggestions-v3"
    }
}
