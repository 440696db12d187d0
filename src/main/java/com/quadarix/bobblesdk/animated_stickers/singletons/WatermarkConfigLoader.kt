/*
 * Copies optional settings from a JSON object into AnimatedStickerConfig, one key at a time in a
 * fixed order. Each key has its own try/catch, so a mistyped value is only logged and skips that
 * one setting while the rest still apply. A missing key leaves its stored setting untouched. It is
 * a suspend function, so it must be called from a coroutine.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import org.json.JSONObject

object WatermarkConfigLoader {
    suspend fun applyConfig(json: JSONObject) {
        json.run {
            if (this.has("defaultGIFWatermarkDetails")) {
                try {
                    // If this value is not a JSON object, the catch below skips the whole block,
                    // so neither the URL nor the animated details get updated.
                    val it = this.getJSONObject("defaultGIFWatermarkDetails")
                    if (it.has("url")) {
                        // A failing URL update must not stop the animated watermark handling below
                        try {
                            AnimatedStickerConfig.setDefaultWatermarkUrl(it.getString("url"))
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                    // handleAsStringOrElse picks between the two lambdas. One clears the animated
                    // details, and the other stores the string it passes in. Inside it, `it` is
                    // that string, not the JSON object.
                    it.handleAsStringOrElse("animatedWatermarkDetails",
                        { AnimatedStickerConfig.clearAnimatedContentWatermarkDetails() },
                        { AnimatedStickerConfig.setAnimatedContentWatermarkDetails(it) })

                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (this.has("defaultAnimatedStickerWatermarkDetails")) {
                try {
                    val it = this.getJSONObject("defaultAnimatedStickerWatermarkDetails")
                    // The nested object is stored as serialized JSON text, not as separate fields.
                    AnimatedStickerConfig.setDefaultWatermarkDetails(it.toString())
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (this.has("defaultGifPacksApiRequestInterval")) {
                try {
                    // getLong also accepts numeric strings, so "60000" becomes 60000L. Non-numeric
                    // text throws and is logged.
                    val interval = this.getLong("defaultGifPacksApiRequestInterval")
                    AnimatedStickerConfig.setDefaultAnimatedStickerPackIntervalInMs(interval)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

            if (this.has("transparentGifMaxFilesize")) {
                try {
                    val maxFilesizeBytes = this.getLong("transparentGifMaxFilesize")
                    AnimatedStickerConfig.setMaxWhatsappShareSize(maxFilesizeBytes)
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

            if (this.has("enableTransparentGifSharing")) {
                try {
                    // getBoolean accepts true/false or the strings "true"/"false" in any case. Any
                    // other value throws.
                    this.getBoolean("enableTransparentGifSharing").let { enabledApi ->
                        AnimatedStickerConfig.setWaStickerMimeTypeSupported(enabledApi)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

            if (this.has("transparentGifQualityLevel")) {
                try {
                    // The double is narrowed to a float, so 0.85 is stored as 0.85f.
                    this.getDouble("transparentGifQualityLevel").toFloat().let { quality ->
                        AnimatedStickerConfig.setWebpQuality(quality)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

            if (this.has("transparentGifCompressionLevel")) {
                try {
                    // getInt truncates fractional numbers, so 6.7 is stored as 6.
                    this.getInt("transparentGifCompressionLevel").let { compressionLevel ->
                        AnimatedStickerConfig.setWebpCompressionLevel(compressionLevel)
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }

        }
    }
}
