/*
 * Copies up to three nested JSON objects from a settings payload into LoggingConfigStore, storing
 * each one as a JSON string. A missing "contentActivityLogsSettings" key does nothing, and each
 * sub-key is checked and stored on its own, so one bad entry does not stop the others.
 */
package com.quadarix.bobblesdk.content_activity.domain.helper

import com.quadarix.bobblesdk.content_activity.domain.data.LoggingConfigStore
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONObject

object ContentActivityLogHelper {
    suspend fun storeLogSettings(settings: JSONObject) {
        if (settings.has("contentActivityLogsSettings")) {
            try {
                // getJSONObject throws if the value is not an object; the outer catch then logs it
                // and stores none of the three.
                val contentActivityLogsSettings =
                    settings.getJSONObject("contentActivityLogsSettings")
                if (contentActivityLogsSettings.has("realtimeLoggingDetails")) {
                    try {
                        val realTimeSettings =
                            contentActivityLogsSettings.getJSONObject("realtimeLoggingDetails")
                        // A failure here is caught locally, so the batch and event entries are
                        // still processed.
                        LoggingConfigStore.realtimeLoggingDetails.put(realTimeSettings.toString())
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (contentActivityLogsSettings.has("batchLoggingDetails")) {
                    try {
                        val batchSettings =
                            contentActivityLogsSettings.getJSONObject("batchLoggingDetails")
                        // When a key is absent, the value already in the store is left unchanged
                        // rather than cleared.
                        LoggingConfigStore.batchLoggingDetails.put(batchSettings.toString())
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (contentActivityLogsSettings.has("eventConfig")) {
                    try {
                        val eventConfigSettings =
                            contentActivityLogsSettings.getJSONObject("eventConfig")
                        LoggingConfigStore.eventConfig.put(eventConfigSettings.toString())
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
