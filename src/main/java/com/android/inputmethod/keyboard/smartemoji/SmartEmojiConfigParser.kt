package com.android.inputmethod.keyboard.smartemoji

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Takes the smart bigmoji part of the user config ("smartBigmojiSettings") into SmartEmojiDataStore.
 */
object SmartEmojiConfigParser {

    fun handleSmartEmojiConfig(response: JSONObject) {
        if (!response.has("smartBigmojiSettings")) return
        val settings = try {
            SmartBigmojiSettingsJsonAdapter(BobbleCoreSDK.moshi).fromJson(response.getJSONObject("smartBigmojiSettings").toString())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch {
            val store = SmartEmojiDataStore
            settings.enable?.let { store.lastForceDisableStatus.put(!it) }
            settings.maxSessions?.let { store.maxSessionCount.put(it) }
            settings.autoDismissIntervalInSec?.let { store.autoDismissIntervalInMs.put(it * 1000L) }
            settings.settings?.let { store.smartEmojiPackageSupportData.put(it.filterNotNull()) }
        }
    }
}
