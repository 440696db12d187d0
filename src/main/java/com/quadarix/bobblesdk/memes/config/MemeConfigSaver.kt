/*
 * Writes meme values from a config JSON into MemeDataStore inside one coroutine on the SDK
 * application scope. Settings are stored first, as a string, when the key is present. The
 * watermark entry is then either set to an empty string or replaced by the JSON text, once that
 * text parses as corner-aligned watermark details. saveConfig returns at once without waiting for
 * either write.
 */
package com.quadarix.bobblesdk.memes.config

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.memes.datastore.MemeDataStore
import kotlinx.coroutines.launch
import org.json.JSONObject

internal object MemeConfigSaver {
    /**
     * Returns the launched Job; a caller can join it to wait until both writes are done.
     */
    fun saveConfig(configResponse: JSONObject) =
        BobbleCoreSDK.applicationScope.launch {
            if (configResponse.has("memesSettings")) {
                try {
                    val memesSettings =
                        configResponse
                            .getString("memesSettings")
                    MemeDataStore.getSettings().put(memesSettings)
                } catch (e: Exception) {
                    // A failure in reading or storing settings is only printed, so the watermark
                    // step below still runs.
                    BLog.printStackTrace(e)
                }
            }
            configResponse.handleAsStringOrElse(
                "defaultMemeWatermarkDetails",
                {
                    MemeDataStore.getWatermarkDetails().put("")
                },
                {
                    // Only store the watermark details if they parse
                    val watermarkDetails =
                        try {
                            BobbleCoreSDK.moshi
                                .adapter(WatermarkDetails.CornerAlignedWatermarkDetails::class.java)
                                .fromJson(it)
                        } catch (e: Exception) {
                            // A parse error is logged under "convert" only when LogKeeper is on;
                            // in either case the result is null and nothing is stored.
                            if (LogKeeper.enabled) {
                                LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                            }
                            null
                        }
                    if (watermarkDetails != null) {
                        // The raw JSON text is saved, not the parsed object; parsing here only
                        // decides whether to save it.
                        MemeDataStore
                            .getWatermarkDetails()
                            .put(it)
                    }
                },
            )
        }
}
