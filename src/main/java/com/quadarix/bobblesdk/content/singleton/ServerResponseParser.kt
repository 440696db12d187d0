/*
 * Reads content settings from a server JSON response and saves them into ContentPrefs and
 * StickerPrefs2. parseResponse checks each known key on its own, each in its own try/catch, so a
 * missing or wrongly typed value is logged and skipped without stopping the rest. Watermark
 * details are mapped with Gson, the image is preloaded and its placement stored. The accessories
 * and expressions switches go through small helpers that turn a null or empty value into "".
 * parseResponse ends by calling apply() on both preference singletons, after all the setters.
 */
package com.quadarix.bobblesdk.content.singleton

import com.quadarix.bobblesdk.content.model.api.Watermark
import com.quadarix.bobblesdk.content.preferences.ContentPrefs
import com.quadarix.bobblesdk.content.preferences.StickerPrefs2
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object ServerResponseParser {
    /**
     * The JSON is turned back into a string and mapped onto Watermark by Gson. Nothing is stored
     * unless valid() passes. runBlocking makes the calling thread wait for preloadWatermark before
     * the positions are written.
     */
    private fun applyWatermark(json: JSONObject) {
        val watermark = BobbleCoreSDK.gson.fromJson(json.toString(), Watermark::class.java)
        if (watermark.valid()) {
            watermark.url?.let {
                runBlocking {
                    WatermarkManager.preloadWatermark(it)
                }
            }
            // These setters run even when url is null; only the preload is skipped in that case.
            StickerPrefs2.getInstance().apply {
                setWatermarkPosition(watermark.url)
                setWatermarkXPosition(watermark.x)
                setWatermarkYPosition(watermark.y)
                setWatermarkWidthPosition(watermark.width)
            }
        }
    }
    private fun applyAccessoriesSetting(value: String) {
        // A JSON null read with getString arrives as the text "null". Both "null" and "" are
        // stored as "", and any other text is stored as given.
        if ("null" == value || value.isEmpty()) {
            ContentPrefs.getInstance().areAccessoriesDisabled = ""
        } else {
            ContentPrefs.getInstance().areAccessoriesDisabled = value
        }
    }

    /**
     * Follows the same rule as applyAccessoriesSetting, writing through setAreExpressionsDisabled
     * instead.
     */
    private fun applyExpressionsSetting(value: String) {
        if ("null" == value || value.isEmpty()) {
            ContentPrefs.getInstance().setAreExpressionsDisabled("")
        } else {
            ContentPrefs.getInstance().setAreExpressionsDisabled(value)
        }
    }

    fun parseResponse(response: JSONObject) {
        if (response.has("headShareMaleStickerId")) {
            try {
                // getInt throws if the value can't be read as an int, for example "abc". The catch
                // logs it and leaves the stored id unchanged.
                val id = response.getInt("headShareMaleStickerId")
                ContentPrefs.getInstance().setHeadShareStickerId(Gender.MALE, id)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("headShareFemaleStickerId")) {
            try {
                val id = response.getInt("headShareFemaleStickerId")
                ContentPrefs.getInstance().setHeadShareStickerId(Gender.FEMALE, id)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // A wrong type here, such as a string instead of an object, is caught below, so no
        // watermark setting is changed.
        if (response.has("defaultStickerWatermarkDetails")) {
            try {
                val json = response.getJSONObject("defaultStickerWatermarkDetails")
                applyWatermark(json)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("showFemaleHairBelowCharacterLayer")) {
            try {
                val behindCharacter = response.getBoolean("showFemaleHairBelowCharacterLayer")
                ContentPrefs.getInstance().setShouldShowFemaleHairBehindCharacter(behindCharacter)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("disableStickerAccessories")) {
            try {
                val areAccessoriesDisabled = response.getString("disableStickerAccessories")
                applyAccessoriesSetting(areAccessoriesDisabled)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("disableStickerExpressionsV2")) {
            try {
                val areExpressionsDisabled = response.getString("disableStickerExpressionsV2")
                applyExpressionsSetting(areExpressionsDisabled)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // Kotlin's apply returns ContentPrefs itself, so the trailing .apply() is the preference
        // object's own method. It runs even when the interval key is absent.
        ContentPrefs.getInstance().apply {
            if (response.has("defaultStickerPacksApiRequestInterval")) {
                try {
                    setDefaultStickerPacksApiRequestInterval(response.getLong("defaultStickerPacksApiRequestInterval"))
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
        }.apply()
        StickerPrefs2.getInstance().apply()
    }
}
