/*
 * Applies a server config response to the PopText preferences and to the live state in
 * PopTextData. handlePopTextConfig reads a few top-level keys, then passes the nested objects
 * under "popTextSetings" and "popTextSettings" to setSettingInPref, which handles each settings
 * key the same way. For each key found, the value is written through the PopTextPreference
 * extension functions on one shared SharedPreferences instance, and for most keys a matching
 * PopTextData update call follows. Every key is wrapped in its own try/catch, so a missing or
 * badly typed value skips only that key and is logged. Some branches also preload watermarks or
 * download the whitelist file.
 */
package com.quadarix.bobblesdk.poptext

import android.content.SharedPreferences

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.core.utils.getFileNameFromUrl
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData

import kotlinx.coroutines.launch

import java.io.File

import org.json.JSONObject

object PopTextConfigParser {

    /**
     * Only keys present in the json are touched, so any absent key leaves its stored preference as
     * it was. Both the "watermarkDetails" branch and the "watermarkURL" branch read the same
     * "watermarkURL" key of this json.
     */
    private fun setSettingInPref(
        json: JSONObject,
        preferences: SharedPreferences
    ) {
        // A value that getInt cannot read as an int throws here and is logged, so the later keys
        // are still processed.
        if (json.has("maxCharacterCount")) {
            try {
                val newCharCount = json.getInt("maxCharacterCount")
                with(PopTextPreference) { preferences.setPopTextMaxLimit(
                    newCharCount
                ) }
                // Called after the preference write and given no argument; the same
                // write-then-update order is used for the width, font size and watermark flag keys
                // below.
                PopTextData.updateCharLimit()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("widthPercentage")) {
            try {
                val widthPercent = json.getInt("widthPercentage")
                with(PopTextPreference) { preferences.setPopTextWidthPercent(
                    widthPercent
                ) }
                PopTextData.updateMaxWidthPercent()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("fontSize")) {
            try {
                val fontSize = json.getInt("fontSize")
                with(PopTextPreference) { preferences.setFontSizePopText(
                    fontSize
                ) }
                PopTextData.updateFontSize()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("enableWatermark")) {
            try {
                val watermarkEnable = json.getBoolean("enableWatermark")
                with(PopTextPreference) { preferences.setPopWatermarkEnable(
                    watermarkEnable
                ) }
                PopTextData.updateWaterMarkVisibility()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Unlike the keys above, the shadow flag is only stored, with no PopTextData update.
        if (json.has("enablePopTextShadowInPreview")) {
            try {
                val shadowEnable = json.getBoolean("enablePopTextShadowInPreview")
                with(PopTextPreference) { preferences.setPoptextShadowPreviewEnable(
                    shadowEnable
                ) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("autoDisableSessionCount")) {
            try {
                val sessionCount = json.getInt("autoDisableSessionCount")
                // Runs only when the count actually changes. For example, with 5 stored, a config
                // of 5 does nothing, while 7 stores 7 and, unless the user changed the setting
                // manually, turns PopText back on and resets the session count to 1.
                if (with(PopTextPreference) { preferences.getPopTextMaxShownCount() } != sessionCount) {
                    with(PopTextPreference) { preferences.setPopTextMaxShownCount(
                        sessionCount
                    ) }
                    if (!with(PopTextPreference) { preferences.isPopTextSettingChangeManually() }) {
                        with(PopTextPreference) { preferences.setPopTextEnable(
                            true
                        ) }
                        with(PopTextPreference) { preferences.setPopTextSessionCount(
                            1
                        ) }
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // If "watermarkDetails" is not a JSON object, getJSONObject throws and control goes to the
        // catch block below.
        if (json.has("watermarkDetails")) {
            try {
                val watermarkDetailsJson = json.getJSONObject("watermarkDetails")
                // Width, x and y arrive as strings and are parsed with toFloatOrNull, so "0.25"
                // gives 0.25f while "abc" gives null and the whole result becomes null. A missing
                // "watermarkURL" throws inside runCatching and also yields null.
                val watermarkDetails = runCatching {
                    val width = watermarkDetailsJson.getString("width").toFloatOrNull()
                    val xPos = watermarkDetailsJson.getString("x").toFloatOrNull()
                    val yPos = watermarkDetailsJson.getString("y").toFloatOrNull()
                    val url = json.getString("watermarkURL")
                    if (width != null && xPos != null && yPos != null && url != null) {
                        WatermarkDetails.StaticWaterMarkDetails(
                            url = url,
                            x = xPos,
                            y = yPos,
                            width = width
                        )
                    } else {
                        null
                    }
                }.getOrNull()
                // Preloading happens only for a built details object, but null is still saved and
                // passed to PopTextData below.
                watermarkDetails?.preload()
                with(PopTextPreference) { preferences.setWatermarkDetails(
                    watermarkDetails
                ) }
                PopTextData.updateWaterMarkDetails(watermarkDetails)
            } catch (e: Exception) {
                // The result of this block is stored and forwarded in the same way as in the try
                // block.
                BLog.printStackTrace(e)
                val watermarkDetails = runCatching {
                    val detailsJson = JSONObject()
                    val width = detailsJson.getString("width").toFloatOrNull()
                    val xPos = detailsJson.getString("x").toFloatOrNull()
                    val yPos = detailsJson.getString("y").toFloatOrNull()
                    val url = json.getString("watermarkURL")
                    if (width != null && xPos != null && yPos != null && url != null) {
                        WatermarkDetails.StaticWaterMarkDetails(
                            url = url,
                            x = xPos,
                            y = yPos,
                            width = width
                        )
                    } else {
                        null
                    }
                }.getOrNull()
                watermarkDetails?.preload()
                with(PopTextPreference) { preferences.setWatermarkDetails(
                    watermarkDetails
                ) }
                PopTextData.updateWaterMarkDetails(watermarkDetails)
            }
        }

        if (json.has("whitelistPhrasesFileURL")) {
            try {
                val url = json.getString("whitelistPhrasesFileURL")
                val path = PopTextSdk.rootDir + File.separator + "whitelistedPhrase" + File.separator + url.getFileNameFromUrl()
                if (!with(PopTextPreference) { preferences.getServerWhiteListedWordURL() }.equals(url) ||
                    !FileUtil.exists(path) || with(PopTextPreference) { preferences.getServerWhiteListedWordPopText() } == null
                ) {
                    with(PopTextPreference) { preferences.setServerWhiteListedWordURL(
                        url
                    ) }
                    // The URL is saved before the download, and the text read from the downloaded
                    // file is saved in preferences. The file itself is only used for the existence
                    // check above.
                    with(PopTextPreference) { preferences.setServerWhiteListedWordPopText(
                        FileUtil.readFile(
                            ResourceDownloader.downloadResource(
                                url,
                                PopTextSdk.rootDir + File.separator + "whitelistedPhrase"
                            )
                        )
                    ) }
                }
                // The refresh runs whenever non-empty text is stored, even if nothing was
                // downloaded in this call.
                if (with(PopTextPreference) { preferences.getServerWhiteListedWordPopText() }?.isNotEmpty() == true) {
                    PopTextData.updateWhiteListedWord()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (json.has("watermarkURL")) {
            try {
                val watermarkUrl = json.getString("watermarkURL")
                // The literal string "null", in any case (for example "NULL"), stores an empty URL
                // and skips the preload.
                if (watermarkUrl.equals("null", true)) {
                    with(PopTextPreference) { preferences.setPopTextShareWatermarkUrl("") }
                } else {
                    with(PopTextPreference) { preferences.setPopTextShareWatermarkUrl(watermarkUrl) }
                    // The preload is launched in the application scope, so this method returns
                    // without waiting for it.
                    BobbleCoreSDK.applicationScope.launch {
                        WatermarkManager.preloadWatermark(watermarkUrl)
                    }
                }
                // Called in both branches, after the URL has been stored.
                PopTextData.updateWatermarkUrl()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    /**
     * Entry point for the whole config response. Every key is optional and is handled on its own,
     * in the order below.
     */
    fun handlePopTextConfig(response: JSONObject) {
        val preferences = PopTextPreference.pref

        if (response.has("transparentStickerMaxFilesize")) {
            try {
                // The value is multiplied by 1024 before being stored as bytes, so 500 is stored
                // as 512000.
                val transparentStickerMaxFilesizeInBytes = response.getLong("transparentStickerMaxFilesize").times(1024)
                with(PopTextPreference) { preferences.setShareablePopTextMaxSizeInBytes(
                    transparentStickerMaxFilesizeInBytes
                ) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("enablePopText")) {
            try {
                val enablePopTextKillSwitch = response.getBoolean("enablePopText")
                with(PopTextPreference) { preferences.setPopTextKillSwitchEnable(
                    enablePopTextKillSwitch
                ) }
                // Runs after the kill switch flag is stored.
                PopTextData.updateVisibilityScope()
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("popTextStylesAPIInterval")) {
            try {
                val apiInterval = response.getLong("popTextStylesAPIInterval")
                with(PopTextPreference) { preferences.setApiCallInterval(
                    apiInterval
                ) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // "popTextSetings" is applied before "popTextSettings". When both are present, the second
        // one overwrites any key they share. For "autoDisableSessionCount", the second pass sees
        // an equal stored value and does nothing if both carry the same number.
        if (response.has("popTextSetings")) {
            try {
                val oldJson = response.getJSONObject("popTextSetings")
                setSettingInPref(
                    oldJson,
                    preferences
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("popTextSettings")) {
            try {
                val settingsJson = response.getJSONObject("popTextSettings")
                setSettingInPref(
                    settingsJson,
                    preferences
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        // Stored only, with no PopTextData update.
        if (response.has("dynamicPopTextIndicatorSizeEnabled")) {
            try {
                val dynamicIndicatorEnabled = response.getBoolean("dynamicPopTextIndicatorSizeEnabled")
                with(PopTextPreference) { preferences.setEnableDynamicPopTextSizing(
                    dynamicIndicatorEnabled
                ) }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
