package com.quadarix.bobblesdk.core.interfaces

import org.json.JSONObject

/**
 * Gets each user config response that reaches BobbleCoreSDK.
 */
fun interface ConfigHandler {
    suspend fun handleConfig(response: JSONObject)
}
