/*
 * Keeps the movie GIF settings in a Preferences DataStore bound to MovieGifSDK.applicationContext.
 * Each setter writes one key inside an edit transaction. Each reader maps the stored preferences
 * to a value and falls back to a fixed default when the key is absent. If reading throws, the
 * reader emits that same default instead. Most readers suspend for only the first emission, while
 * getDirectSharingEnableFlow and getMaxWebpSizeFlow return the live Flow. Watermark details are
 * stored as a raw JSON string and are parsed with Moshi only when set or read.
 */
package com.quadarix.bobblesdk.moviegif.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object MovieGifConfig {

    /**
     * The preferencesDataStore delegate gives a single DataStore instance per name within the
     * process, so every member here shares the "movie_gif_config" file.
     */
    private val Context.dataStore by preferencesDataStore("movie_gif_config")

    private val ENABLE_DIRECT_SHARING = booleanPreferencesKey("enable_direct_sharing")
    private val ENABLE_WEBP_CONVERSION = booleanPreferencesKey("enable_webp_conversion")
    private val MAX_WEBP_SIZE = intPreferencesKey("max_webp_size")
    private val WEBP_QUALITY = floatPreferencesKey("webp_quality")
    private val WEBP_COMPRESSION_LEVEL = intPreferencesKey("webp_compression_level")
    private val WEBP_CONVERSION_TIMEOUT = longPreferencesKey("webp_conversion_timeout")
    private val DEFAULT_WATERMARK_DETAILS = stringPreferencesKey("default_watermark_details")

    suspend fun enableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[ENABLE_DIRECT_SHARING] = true
        }
    }

    suspend fun disableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[ENABLE_DIRECT_SHARING] = false
        }
    }

    suspend fun enableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[ENABLE_WEBP_CONVERSION] = true
        }
    }

    suspend fun disableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[ENABLE_WEBP_CONVERSION] = false
        }
    }

    suspend fun setMaxWebpSize(sizeInKB: Int) {
        MovieGifSDK.applicationContext.dataStore.edit {
            // The value is stored multiplied by 1000, so 500 becomes 500000, which is the default
            // the readers return. Inputs above 2147483 overflow Int and wrap.
            it[MAX_WEBP_SIZE] = (sizeInKB * 1000)
        }
    }

    suspend fun setWebpQuality(quality: Float) {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[WEBP_QUALITY] = quality
        }
    }

    suspend fun setWebpCompressionLevel(level: Int) {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[WEBP_COMPRESSION_LEVEL] = level
        }
    }

    suspend fun setWebpConversionTimeout(timeInMs: Long) {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[WEBP_CONVERSION_TIMEOUT] = timeInMs
        }
    }

    /**
     * The flow emits again after each edit. A missing key reads as true. On a read error, catch
     * emits true once and the flow then completes.
     */
    suspend fun getDirectSharingEnableFlow() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[ENABLE_DIRECT_SHARING] ?: true
            }
            .catch { emit(true) }

    /**
     * This is a one-shot read that suspends until the DataStore produces its first snapshot.
     */
    suspend fun isDirectSharingEnable() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[ENABLE_DIRECT_SHARING] ?: true
            }
            .catch { emit(true) }
            .first()

    suspend fun isWebpConversionEnable() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[ENABLE_WEBP_CONVERSION] ?: false
            }
            .catch { emit(false) }
            .first()

    suspend fun getMaxWebpSizeFlow() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                // The default of 500000 is the same value that setMaxWebpSize(500) would store.
                it[MAX_WEBP_SIZE] ?: 500000
            }
            .catch { emit(500000) }

    suspend fun getMaxWebpSize() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[MAX_WEBP_SIZE] ?: 500000
            }
            .catch { emit(500000) }
            .first()

    /**
     * The clamp runs after the default is chosen. A stored 150f returns 100f, a stored -3f returns
     * 0f, and an absent key returns 5.0f.
     */
    suspend fun getWebpQuality() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[WEBP_QUALITY] ?: 5.0f
            }
            .catch { emit(5.0f) }
            .first()
            .coerceAtLeast(0.0f)
            .coerceAtMost(100.0f)

    /**
     * The level is clamped to the range 0..6, so a stored 9 returns 6 and a stored -1 returns 0.
     */
    suspend fun getWebpCompressionLevel() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[WEBP_COMPRESSION_LEVEL] ?: 2
            }
            .catch { emit(2) }
            .first()
            .coerceAtLeast(0)
            .coerceAtMost(6)

    /**
     * No clamp is applied here, so a stored 0 or a negative timeout is returned as written.
     */
    suspend fun getWebpConversionTimeout() =
        MovieGifSDK.applicationContext.dataStore.data
            .map {
                it[WEBP_CONVERSION_TIMEOUT] ?: 3000L
            }
            .catch { emit(3000L) }
            .first()

    suspend fun setDefaultWatermarkDetails(details: String) {
        runCatching {
            // The JSON is parsed here only so its content can be preloaded. A parse failure is
            // logged and yields null, but it does not stop the write.
            val detailsObj = try {
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(details)
            } catch (e: Exception) {
                if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                null
            }
            // The raw string is saved even when parsing failed. In that case
            // getDefaultWatermarkDetails later returns null for it.
            MovieGifSDK.applicationContext.dataStore.edit {
                it[DEFAULT_WATERMARK_DETAILS] = details
            }
            // Preload runs only after the write succeeds. runCatching swallows failures from both
            // the write and the preload, so this method never throws to its caller.
            detailsObj?.preload()
        }
    }

    suspend fun getDefaultWatermarkDetails() =
        MovieGifSDK.applicationContext.dataStore.data.map {
            // An absent key maps to null, and the next step passes that null through without
            // parsing.
            it[DEFAULT_WATERMARK_DETAILS]
        }.map {
            if (it != null) {
                try {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(it)
                } catch (e: Exception) {
                    if (LogKeeper.enabled) LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                    null
                }
            } else null
        }.catch { emit(null) }.first()

    /**
     * After removal, getDefaultWatermarkDetails returns null until new details are set.
     */
    suspend fun removeDefaultWatermarkDetails() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it.remove(DEFAULT_WATERMARK_DETAILS)
        }
    }

}
