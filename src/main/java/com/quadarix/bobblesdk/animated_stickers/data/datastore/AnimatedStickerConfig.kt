/*
 * Persists animated-sticker settings such as watermark details, pack refresh interval, WhatsApp
 * share size limit and WebP encoding options in a Preferences DataStore reached through
 * AnimatedStickersSDK.applicationContext. Each getter reads one snapshot with first(), maps a
 * single key, and falls back to a constant default or null when the key is absent or the read or
 * JSON decode throws. Each setter writes a single key inside edit. Watermark details are kept as
 * raw JSON strings and decoded with BobbleCoreSDK.moshi only when read.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object AnimatedStickerConfig {

    /**
     * The delegate keeps one DataStore for this name, so every function here reads and edits the
     * same store.
     */
    private val Context.dataStore by preferencesDataStore(name = "animated_sticker_config")

    internal val IS_PACKS_SEEDED = booleanPreferencesKey("is_packs_seeded")
    internal val KEY_WATERMARK_URL = stringPreferencesKey("watermark")
    internal val DEFAULT_PACK_UPDATE_INTERVAL = longPreferencesKey("pack_update_interval")
    /**
     * Holds bytes, not kilobytes, because setMaxWhatsappShareSize multiplies its input by 1000
     * before storing.
     */
    internal val WHATSAPP_SHARE_SIZE = longPreferencesKey("share_size")
    internal val WEBP_QUALITY = floatPreferencesKey("webp_quality")
    internal val WEBP_COMPRESSION_LEVEL = intPreferencesKey("webp_compression_level")
    internal val ENABLE_WA_STICKER_MIME_TYPE = booleanPreferencesKey("enable_wa.sticker_mime")
    internal val DEFAULT_WATERMARK_DETAILS = stringPreferencesKey("default_watermark_details")
    internal val ANIMATED_CONTENT_WATERMARK_DETAILS = stringPreferencesKey("animated_content_watermark_details")


    /**
     * Once the key is removed, getAnimatedWatermarkDetails returns null until new details are set.
     */
    suspend fun clearAnimatedContentWatermarkDetails() {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences.remove(ANIMATED_CONTENT_WATERMARK_DETAILS)
        }
    }

    /**
     * Decoding happens upstream of catch, so malformed stored JSON yields null instead of
     * throwing.
     */
    suspend fun getAnimatedWatermarkDetails(): WatermarkDetails.AnimatedWaterMarkDetails? {
        return AnimatedStickersSDK.applicationContext.dataStore
            .data
            .map {
                it[ANIMATED_CONTENT_WATERMARK_DETAILS]
            }
            .map {
                it?.let {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                        .fromJson(it)
                }
            }
            .catch { emit(null) }
            .first()
    }

    /**
     * Falls back to the constant when no interval has been stored or the read fails.
     */
    suspend fun getDefaultAnimatedStickerPackIntervalInMs(): Long {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map {
                it[DEFAULT_PACK_UPDATE_INTERVAL] ?: AnimatedStickersSDKConstants.PACK_UPDATE_INTERVAL_IN_MS
            }
            .catch { emit(AnimatedStickersSDKConstants.PACK_UPDATE_INTERVAL_IN_MS) }
            .first()
    }

    /**
     * Returns null when no URL has been stored.
     */
    suspend fun getDefaultWatermark() = AnimatedStickersSDK.applicationContext.dataStore.data
        .map { it[KEY_WATERMARK_URL] }
        .catch { emit(null) }
        .first()

    /**
     * Decodes into the API-model WatermarkDetails, not the animated variant used above. The setter
     * does not validate its JSON, so malformed stored text only surfaces here as null.
     */
    suspend fun getDefaultWatermarkDetails() =
        AnimatedStickersSDK.applicationContext.dataStore.data
            .map { it[DEFAULT_WATERMARK_DETAILS] }
            .map {
                it?.let {
                    BobbleCoreSDK.moshi
                        .adapter(com.quadarix.bobblesdk.animated_stickers.data.model.api.WatermarkDetails::class.java)
                        .fromJson(it)
                }
            }
            .catch { emit(null) }
            .first()

    suspend fun getMaxWhatsappShareSizeInBytes(): Long {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map {
                it[WHATSAPP_SHARE_SIZE] ?: AnimatedStickersSDKConstants.MAX_WHATSAPP_SHARE_SIZE_BYTES
            }
            .catch { emit(AnimatedStickersSDKConstants.MAX_WHATSAPP_SHARE_SIZE_BYTES) }
            .first()
    }

    /**
     * Defaults to true, so the MIME type counts as supported until it is explicitly set to false.
     */
    suspend fun getWaStickerMimeTypeSupported(): Boolean {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map { it[ENABLE_WA_STICKER_MIME_TYPE] ?: true }
            .catch { emit(true) }
            .first()
    }

    /**
     * The stored value is not clamped when written, so it is clamped here: a stored 9 returns 6
     * and a stored -1 returns 0.
     */
    suspend fun getWebpCompressionLevel(): Int {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map { it[WEBP_COMPRESSION_LEVEL] ?: AnimatedStickersSDKConstants.WEBP_COMPRESSION_LEVEL }
            .catch { emit(AnimatedStickersSDKConstants.WEBP_COMPRESSION_LEVEL) }
            .first()
            .coerceAtLeast(0)
            .coerceAtMost(6)
    }

    /**
     * Not clamped on read. Only setWebpQuality limits the range, and it does so at write time.
     */
    suspend fun getWebpQuality(): Float {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map { it[WEBP_QUALITY] ?: AnimatedStickersSDKConstants.WEBP_QUALITY }
            .catch { emit(AnimatedStickersSDKConstants.WEBP_QUALITY) }
            .first()
    }

    /**
     * Reports false until setPacksSeeded runs, and also when the read fails.
     */
    suspend fun isPackSeeded(): Boolean {
        return AnimatedStickersSDK.applicationContext.dataStore.data
            .map { preferences ->
                preferences[IS_PACKS_SEEDED] ?: false
            }
            .catch { emit(false) }
            .first()
    }

    // Stores the details only if they parse; the parsed details are then preloaded.
    suspend fun setAnimatedContentWatermarkDetails(animatedWatermarkDetails: String): Result<Unit?> =
        runCatching {
            // A decode exception is logged and turned into null here, so bad JSON ends as a
            // successful Result holding null, not a failure.
            val parsed = try {
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                    .fromJson(animatedWatermarkDetails)
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                }
                null
            }
            // fromJson can also return null without throwing, for example on a JSON null literal.
            // Either way nothing is written and any earlier stored value stays.
            if (parsed != null) {
                AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
                    preferences[ANIMATED_CONTENT_WATERMARK_DETAILS] =
                        animatedWatermarkDetails
                }
            }
            // Preloading runs only after the write completes. Any exception from edit or preload
            // is captured by runCatching as a failed Result.
            parsed?.preload()
        }

    suspend fun setDefaultAnimatedStickerPackIntervalInMs(timeInMs: Long) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[DEFAULT_PACK_UPDATE_INTERVAL] = timeInMs
        }
    }

    suspend fun setDefaultWatermarkDetails(watermarkDetails: String) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[DEFAULT_WATERMARK_DETAILS] = watermarkDetails
        }
    }

    suspend fun setDefaultWatermarkUrl(url: String) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[KEY_WATERMARK_URL] = url
        }
    }

    /**
     * Converts kilobytes to bytes with a factor of 1000, so 500 becomes 500000. A very large input
     * can overflow Long.
     */
    suspend fun setMaxWhatsappShareSize(sizeInKbs: Long) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[WHATSAPP_SHARE_SIZE] = sizeInKbs * 1000
        }
    }

    suspend fun setPacksSeeded() {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[IS_PACKS_SEEDED] = true
        }
    }

    suspend fun setWaStickerMimeTypeSupported(isSupported: Boolean) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[ENABLE_WA_STICKER_MIME_TYPE] = isSupported
        }
    }

    /**
     * Stored as given, and getWebpCompressionLevel clamps the value to 0..6 when read.
     */
    suspend fun setWebpCompressionLevel(compressionLevel: Int) {
        AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
            preferences[WEBP_COMPRESSION_LEVEL] = compressionLevel
        }
    }

    suspend fun setWebpQuality(quality: Float) {
        // Values outside 0 to 100 are silently ignored and the previously stored quality stays, so
        // 120f writes nothing.
        if (quality in 0.0..100.0) {
            AnimatedStickersSDK.applicationContext.dataStore.edit { preferences ->
                preferences[WEBP_QUALITY] = quality
            }
        }
    }
}
