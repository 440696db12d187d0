/*
 * Copies a server-sent JSON config into Bigmoji preferences, data stores and repository, and does
 * nothing unless the SDK is initialised. Each recognised key is read inside its own try/catch, so
 * a missing or malformed value only skips that setting and is logged, while the remaining keys
 * still apply. Preference setters come first and are followed by one BigmojiPref.apply() call;
 * data-store writes and repository work, including a mapping-file download, come after it. Because
 * the function suspends, it must be called from a coroutine.
 */
package com.quadarix.bobblesdk.bigmoji

import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiPref
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.core.utils.toStringList
import org.json.JSONObject

internal object BigmojiConfigApplier {
    suspend fun applyConfig(json: JSONObject) {
        // The early return drops the config instead of queuing it, so nothing is stored if this
        // runs before the SDK is initialised.
        if (!BigmojiSDK.isInit) return

        // This is Kotlin's apply scope function, used only to call the setters without a prefix;
        // it is not the BigmojiPref.apply() call further down.
        BigmojiPref.apply {
            if (json.has("transparentStickerMaxFilesize")) {
                try {
                    // The value is passed on with no unit conversion; if getLong cannot read it as
                    // a number, the exception is caught and the earlier limit stays.
                    setMaxDirectShareSizeInKbs(json.getLong("transparentStickerMaxFilesize"))
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            if (json.has("watermarkMinEmojiWidth")) {
                try {
                    // getInt reads the value as an Int, which is then widened, so 48 becomes 48.0f
                    // and a fractional value loses its decimals.
                    setWatermarkWidth(json.getInt("watermarkMinEmojiWidth").toFloat())
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        }

        if (json.has("defaultEmojiStickerWatermarkDetails")) {
            try {
                // If this value is not an object, getJSONObject throws and the outer catch skips
                // the whole block, including enable, placements and the animated details.
                val emojiStickerWatermark = json.getJSONObject("defaultEmojiStickerWatermarkDetails")
                if (emojiStickerWatermark.has("enable")) {
                    try {
                        BigmojiPref.setDefaultWatermarksEnable(emojiStickerWatermark.getBoolean("enable"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (emojiStickerWatermark.has("placements")) {
                    try {
                        val jsonArray = emojiStickerWatermark.getJSONArray("placements")
                        // Placements are stored as the raw JSON array text and are not validated
                        // here.
                        BigmojiPref.setDefaultWatermarks(jsonArray.toString())
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                // The first lambda handles a null value and removes the stored animated watermark;
                // the second gets the string value as its receiver.
                emojiStickerWatermark.handleAsStringOrElse(
                    "animatedWatermarkDetails",
                    {
                        BigmojiPref.removeAnimatedDefaultWatermark()
                    },
                    {
                        // A parse failure is logged to LogKeeper and yields null, and that null
                        // still reaches the setter below.
                        val details: WatermarkDetails.AnimatedWaterMarkDetails? = try {
                            BobbleCoreSDK.moshi.adapter<WatermarkDetails.AnimatedWaterMarkDetails>(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(this)
                        } catch (e: Exception) {
                            if (LogKeeper.enabled) {
                                LogKeeper.addLog(
                                    LogKeeper.Log(
                                        "convert",
                                        e.message ?: "",
                                        null,
                                    ),
                                )
                            }
                            null
                        }
                        // Preloading runs only when parsing succeeded.
                        details?.preload()
                        BigmojiPref.setDefaultAnimatedWatermarkDetails(details)
                    },
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("defaultWaterMark")) {
            try {
                BigmojiPref.setDefaultServerWatermark(json.getString("defaultWaterMark"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // This is called once, after every BigmojiPref setter in this function.
        BigmojiPref.apply()

        if (json.has("emojiStickerDetailsAPIInterval")) {
            try {
                val intervalTime = json.getLong("emojiStickerDetailsAPIInterval")
                // The value is multiplied by 1000 before storing, so 3600 is saved as 3600000.
                BigmojiDataStore.apiRefreshIntervalData.put(intervalTime * 1000)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (json.has("emojiStickersSettings")) {
            try {
                val emojiStickersSettings = json.getJSONObject("emojiStickersSettings")
                if (emojiStickersSettings.has("emojiPredictionMappingUrl")) {
                    try {
                        val url = emojiStickersSettings.getString("emojiPredictionMappingUrl")
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(
                                LogKeeper.Log(
                                    "BigmojiModule",
                                    "Received emojiPredictionMappingUrl: $url",
                                    null,
                                ),
                            )
                        }
                        // This suspends during the download; the result is only logged, so a
                        // failed download does not stop the keys that follow.
                        val success = BigmojiRepository.downloadMappingFile(url)
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(
                                LogKeeper.Log(
                                    "BigmojiModule",
                                    "Saved, success: $success",
                                    null,
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (emojiStickersSettings.has("orderingPriority")) {
                    try {
                        val orderingPriority = emojiStickersSettings.getJSONObject("orderingPriority")
                        if (orderingPriority.has("typingState")) {
                            try {
                                val typingState = orderingPriority.getJSONArray("typingState")
                                // Each ordering list has its own try/catch, so a malformed
                                // typingState list does not block the nonTypingState list.
                                BigmojiRepository.saveEnlargedUrls(typingState.toStringList())
                            } catch (e: Exception) {
                                BLog.printStackTrace(e)
                            }
                        }
                        if (orderingPriority.has("nonTypingState")) {
                            try {
                                val nonTypingState = orderingPriority.getJSONArray("nonTypingState")
                                BigmojiRepository.saveSoundUrls(nonTypingState.toStringList())
                            } catch (e: Exception) {
                                BLog.printStackTrace(e)
                            }
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("defaultEmojis")) {
            try {
                val defaultEmojis = json.getString("defaultEmojis")
                // The emoji list is stored as the raw string, without parsing.
                BigmojiDataStore.topBarEmojiListData.put(defaultEmojis)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("promotionalEmojis")) {
            try {
                val promotionalEmojis = json.getString("promotionalEmojis")
                BigmojiDataStore.brandedEmojiListData.put(promotionalEmojis)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        json.handleAsStringOrElse(
            "backgroundExcludedEmojis",
            onNull = {
                if (BigmojiDataStore.areBackgroundExcludedEmojisSeededData.getOnce() == false) { // is not seeded data
                    BigmojiDataStore.backgroundExcludedEmojisData.clearKey()
                }
            },
        ) {
            BigmojiDataStore.backgroundExcludedEmojisData.put(this)
            // Setting the flag to false lets a later null value clear the list written here.
            BigmojiDataStore.areBackgroundExcludedEmojisSeededData.put(false) // not seeded anymore
        }
    }
}
