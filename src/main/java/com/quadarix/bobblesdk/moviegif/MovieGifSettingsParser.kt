/*
 * Reads an optional settings JSON object and pushes recognised values into MovieGifConfig across
 * three sections: direct sharing, default watermark details and WebP export. Each section has its
 * own try block, so a malformed section is logged and the later sections are still applied. Inside
 * the sharing and export sections each key is also guarded separately, so one badly typed value
 * skips only that setting. Absent keys leave the stored configuration as it was rather than
 * resetting it.
 */
package com.quadarix.bobblesdk.moviegif

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import org.json.JSONObject

/**
 * Parses MovieGif configurable SDK Settings
 */
internal object MovieGifSettingsParser {

    suspend fun parseSettings(settingsJson: JSONObject) {
        try {
            // has() is also true for an explicit JSON null; getJSONObject then throws, and the
            // outer catch logs it.
            if (settingsJson.has("movieGifDirectSharingSettings")) {
                val directSharingJson = settingsJson.getJSONObject("movieGifDirectSharingSettings")
                if (directSharingJson.has("enable")) {
                    try {
                        // org.json's getBoolean accepts a real boolean or the strings
                        // "true"/"false" in any case; any other value throws, and the current flag
                        // is kept.
                        if (directSharingJson.getBoolean("enable")) {
                            MovieGifConfig.enableDirectSharing()
                        } else {
                            MovieGifConfig.disableDirectSharing()
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (directSharingJson.has("enableClientSideWebpConversion")) {
                    try {
                        if (directSharingJson.getBoolean("enableClientSideWebpConversion")) {
                            MovieGifConfig.enableWebpConversion()
                        } else {
                            MovieGifConfig.disableWebpConversion()
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (directSharingJson.has("maxWebpFilesize")) {
                    try {
                        // getInt coerces numbers and numeric strings and truncates fractions, so
                        // 512.9 arrives as 512; no range check is made here.
                        val maxWebpSize = directSharingJson.getInt("maxWebpFilesize")
                        MovieGifConfig.setMaxWebpSize(maxWebpSize)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }

        try {
            if (settingsJson.has("defaultMovieGifWatermarkDetails")) {
                val defaultWatermarkJson =
                    settingsJson.getJSONObject("defaultMovieGifWatermarkDetails")
                // The first lambda clears the stored default watermark and the second stores the
                // value found under "animatedWatermarkDetails"; handleAsStringOrElse decides which
                // one runs.
                defaultWatermarkJson.handleAsStringOrElse(
                    "animatedWatermarkDetails",
                    { MovieGifConfig.removeDefaultWatermarkDetails() },
                    { MovieGifConfig.setDefaultWatermarkDetails(it) }
                )
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }

        try {
            if (settingsJson.has("movieGifWebpExportSettings")) {
                val webpExportJson = settingsJson.getJSONObject("movieGifWebpExportSettings")
                if (webpExportJson.has("compressionLevel")) {
                    try {
                        val compressionLevel = webpExportJson.getInt("compressionLevel")
                        MovieGifConfig.setWebpCompressionLevel(compressionLevel)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (webpExportJson.has("qualityLevel")) {
                    try {
                        // The value is read as a double and then narrowed, so 0.8 arrives as the
                        // float nearest 0.8, and an integer such as 75 is accepted as 75.0.
                        val quality = webpExportJson.getDouble("qualityLevel").toFloat()
                        MovieGifConfig.setWebpQuality(quality)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (webpExportJson.has("timeout")) {
                    try {
                        // getLong truncates a fractional value in the same way getInt does.
                        val timeout = webpExportJson.getLong("timeout")
                        MovieGifConfig.setWebpConversionTimeout(timeout)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}
