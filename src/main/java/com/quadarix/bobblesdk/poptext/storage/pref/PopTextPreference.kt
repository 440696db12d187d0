/*
 * Stores pop text settings and cached data in a private SharedPreferences file and exposes them as
 * typed get/set extension functions on SharedPreferences. Each setting is a Pair of a key and its
 * default value: getters read the key with that default, and setters write through prefEditor,
 * which applies the change asynchronously. The extensions are members of this object, so callers
 * need the object in scope and normally call them on pref; they would act on any SharedPreferences
 * receiver. Watermark details are stored as Moshi JSON, and a failed parse is logged and read back
 * as null.
 */
package com.quadarix.bobblesdk.poptext.storage.pref

import android.content.Context
import android.content.SharedPreferences

import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper

internal object PopTextPreference {

    private const val prefName = "POP_TEXT_PREF"

    /**
     * String lists default to "[]", an empty JSON array, so a key that was never written still
     * reads as a parseable list.
     */
    private val seededWhiteListWord = Pair("SEEDED_WHITE_LISTED_WORD", "[]")
    private val serverWhiteListedWord = Pair("SERVER_WHITE_LISTED_WORD", "[]")
    private val whiteListedWordUrl = Pair("WHITE_LISTED_WORD_URL", "")
    private val seedData = Pair("SEEDED_POP_TEXT_DATA", "[]")
    private val cloudPopData = Pair("CLOUD_POP_TEXT_DATA", "[]")
    private val isWaterMarkEnable = Pair("IS_WATERMARK_ENABLE", false)
    /**
     * The null default makes getWatermarkDetails return null until details have been stored.
     */
    private val watermarkDetailsKey = Pair<String, String?>("WATERMARK_DETAILS", null)
    private val isEnable = Pair("IS_ENABLE", true)
    private val popTextSettingChange = Pair("POP_TEXT_SETTING_CHANGE", false)
    private val isKillSwitchEnable = Pair("IS_KILL_SWITCH_ENABLE", true) //keeping pop text true by default
    private val canShowPoptextShadow = Pair("CAN_SHOW_POPTEXT_SHADOW", false)
    private val popTextMaxChar = Pair("POP_MAX_CHAR", 14)
    private val popTextMaxWidthPercent = Pair("POP_MAX_WIDTH", 40)
    /**
     * Reads as 0 until setLastTimeApiCalledSuccessfully stores a value.
     */
    private val lastSuccessApiCall = Pair("LAST_SUCCESS_API_CALL", 0L)
    // 6 hours, in seconds
    private val popTextApiFetchInterval = Pair("FETCH_INTERVAL_POP_TEXT", 21600L)
    private val fontTextSize = Pair("FONT_TEXT_SIZE", 14)
    private val popTextMaxVisibleCount = Pair("POPTEXT_MAX_SHOWN_COUNT", 1000)
    /**
     * The key name and the field name differ, so search by the key string when tracing stored
     * data; the count starts at 1.
     */
    private val popTextVisibilityCount = Pair("POPTEXT_SESSION_COUNT", 1)
    private val watermarkURL = Pair("WATERMARK_URL", "")
    /**
     * 300 * 1024 = 307200 bytes, that is 300 KiB, held as a Long to match getLong and putLong.
     */
    private val sharePopTextMaxSizeInBytes = Pair("MAX_STICKER_WEBP_SHARE_SIZE", 300 * 1024L)
    private val enableDynamicPopTextSize = Pair("ENABLE_DYNAMIC_POP_TEXT_SIZE", false)

    /**
     * Lazy, so BobbleCoreSDK is asked for the preferences file only on the first access to pref,
     * not when the object is created.
     */
    val pref: SharedPreferences by lazy {
        BobbleCoreSDK.getDefaultSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    // Opens an editor, applies the given changes and commits them asynchronously
    private inline fun SharedPreferences.prefEditor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        // Every put in the block goes into this one editor, so the changes from one block are
        // applied together.
        block(editor)
        editor.apply()
    }

    //poptext can be shown on max these many count
    fun SharedPreferences.getPopTextMaxShownCount(): Int {
        return getInt(popTextMaxVisibleCount.first, popTextMaxVisibleCount.second)
    }

    fun SharedPreferences.setPopTextMaxShownCount(value: Int) {
        prefEditor { putInt(popTextMaxVisibleCount.first, value) }
    }

    //fetch the count for which the poptext is shown to user
    fun SharedPreferences.getPopTextSessionCount(): Int {
        // The default 1 is returned until setPopTextSessionCount stores a value.
        return getInt(popTextVisibilityCount.first, popTextVisibilityCount.second)
    }

    fun SharedPreferences.setPopTextSessionCount(value: Int) {
        prefEditor { putInt(popTextVisibilityCount.first, value) }
    }

    fun SharedPreferences.getPopTextKillSwitchEnable(): Boolean {
        return getBoolean(isKillSwitchEnable.first, isKillSwitchEnable.second)
    }

    fun SharedPreferences.setPopTextKillSwitchEnable(value: Boolean) {
        prefEditor { putBoolean(isKillSwitchEnable.first, value) }
    }

    fun SharedPreferences.isPoptextShadowPreviewEnable(): Boolean {
        return getBoolean(canShowPoptextShadow.first, canShowPoptextShadow.second)
    }

    fun SharedPreferences.setPoptextShadowPreviewEnable(value: Boolean) {
        prefEditor { putBoolean(canShowPoptextShadow.first, value) }
    }

    fun SharedPreferences.getPopTextMaxLimit(): Int {
        return getInt(popTextMaxChar.first, popTextMaxChar.second)
    }

    fun SharedPreferences.setPopTextMaxLimit(value: Int) {
        prefEditor { putInt(popTextMaxChar.first, value) }
    }

    fun SharedPreferences.getPopTextWidthPercent(): Int {
        return getInt(popTextMaxWidthPercent.first, popTextMaxWidthPercent.second)
    }

    fun SharedPreferences.setPopTextWidthPercent(value: Int) {
        prefEditor { putInt(popTextMaxWidthPercent.first, value) }
    }

    fun SharedPreferences.getSeedWhiteListedWordPopText(): String? {
        // Returns null only if the key holds a null; passing null to the setter removes the key on
        // Android, so the next read gets "[]" again.
        return getString(seededWhiteListWord.first, seededWhiteListWord.second)
    }

    fun SharedPreferences.setSeedWhiteListedWordPopText(seededWordForWhiteListed: String?) {
        // A null argument removes the key rather than storing null, so the getter falls back to
        // the default.
        prefEditor { putString(seededWhiteListWord.first, seededWordForWhiteListed) }
    }

    fun SharedPreferences.getServerWhiteListedWordPopText(): String? {
        return getString(serverWhiteListedWord.first, serverWhiteListedWord.second)
    }

    fun SharedPreferences.setServerWhiteListedWordPopText(serverWordForWhiteListed: String?) {
        prefEditor { putString(serverWhiteListedWord.first, serverWordForWhiteListed) }
    }

    fun SharedPreferences.getServerWhiteListedWordURL(): String? {
        return getString(whiteListedWordUrl.first, whiteListedWordUrl.second)
    }

    fun SharedPreferences.setServerWhiteListedWordURL(serverWordForWhiteListed: String?) {
        prefEditor { putString(whiteListedWordUrl.first, serverWordForWhiteListed) }
    }

    fun SharedPreferences.getSeededPopTextValue(): String? {
        return getString(seedData.first, seedData.second)
    }

    fun SharedPreferences.setSeededPopTextValue(poptextData: String?) {
        prefEditor { putString(seedData.first, poptextData) }
    }

    fun SharedPreferences.getCloudPopTextValue(): String? {
        // The cached cloud data defaults to "[]", like the seeded data, so readers get an empty
        // list before any server data is saved.
        return getString(cloudPopData.first, cloudPopData.second)
    }

    fun SharedPreferences.setCloudPopTextValue(poptextData: String?) {
        prefEditor { putString(cloudPopData.first, poptextData) }
    }

    fun SharedPreferences.isPopWatermarkEnable(): Boolean {
        return getBoolean(isWaterMarkEnable.first, isWaterMarkEnable.second)
    }

    fun SharedPreferences.setPopWatermarkEnable(value: Boolean) {
        prefEditor { putBoolean(isWaterMarkEnable.first, value) }
    }

    fun SharedPreferences.getWatermarkDetails(): WatermarkDetails.StaticWaterMarkDetails? {
        // If no details string is stored, let is skipped and the function returns null without
        // touching Moshi.
        return getString(watermarkDetailsKey.first, watermarkDetailsKey.second)?.let {
            try {
                // Moshi throws on malformed JSON; fromJson can also return null, for example when
                // the stored text is the JSON literal null.
                BobbleCoreSDK.moshi.adapter(WatermarkDetails.StaticWaterMarkDetails::class.java).fromJson(it)
            } catch (ex: Exception) {
                // The error is logged only while LogKeeper is enabled, and null is returned either
                // way, so a corrupt entry reads the same as a missing one.
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("convert", ex.message ?: "", null))
                }
                null
            }
        }
    }

    fun SharedPreferences.setWatermarkDetails(details: WatermarkDetails.StaticWaterMarkDetails?) {
        prefEditor {
            putString(
                watermarkDetailsKey.first,
                details?.let {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.StaticWaterMarkDetails::class.java).toJson(it)
                }
            )
        }
    }

    fun SharedPreferences.isPopTextEnable(): Boolean {
        return getBoolean(isEnable.first, isEnable.second)
    }

    fun SharedPreferences.setPopTextEnable(value: Boolean) {
        prefEditor { putBoolean(isEnable.first, value) }
    }

    fun SharedPreferences.getApiCallInterval(): Long {
        // The default of 21600 is used until a value is stored; a value of another type under this
        // key would make getLong throw.
        return getLong(popTextApiFetchInterval.first, popTextApiFetchInterval.second)
    }

    fun SharedPreferences.setApiCallInterval(value: Long) {
        prefEditor { putLong(popTextApiFetchInterval.first, value) }
    }

    fun SharedPreferences.getLastTimeApiCalledSuccessfully(): Long {
        // Pair this read with getApiCallInterval to decide whether a fetch is due; the stored
        // time's unit is whatever the setter's callers pass.
        return getLong(lastSuccessApiCall.first, lastSuccessApiCall.second)
    }

    fun SharedPreferences.setLastTimeApiCalledSuccessfully(value: Long) {
        prefEditor { putLong(lastSuccessApiCall.first, value) }
    }

    fun SharedPreferences.getFontSizePopText(): Int {
        return getInt(fontTextSize.first, fontTextSize.second)
    }

    fun SharedPreferences.setFontSizePopText(value: Int) {
        prefEditor { putInt(fontTextSize.first, value) }
    }

    fun SharedPreferences.isPopTextSettingChangeManually(): Boolean {
        // Defaults to false, so the flag only reads true after
        // setPopTextSettingChangeManually(true) is applied.
        return getBoolean(popTextSettingChange.first, popTextSettingChange.second)
    }

    fun SharedPreferences.setPopTextSettingChangeManually(value: Boolean) {
        prefEditor { putBoolean(popTextSettingChange.first, value) }
    }

    fun SharedPreferences.getPopTextShareWatermarkUrl(): String? {
        return getString(watermarkURL.first, watermarkURL.second)
    }

    fun SharedPreferences.setPopTextShareWatermarkUrl(watermarkUrl: String?) {
        prefEditor { putString(watermarkURL.first, watermarkUrl) }
    }

    fun SharedPreferences.getShareablePopTextMaxSizeInBytes(): Long {
        // Returns the 307200-byte default until a limit is stored.
        return getLong(sharePopTextMaxSizeInBytes.first, sharePopTextMaxSizeInBytes.second)
    }

    fun SharedPreferences.setShareablePopTextMaxSizeInBytes(value: Long) {
        prefEditor { putLong(sharePopTextMaxSizeInBytes.first, value) }
    }

    fun SharedPreferences.getEnableDynamicPopTextSizing(): Boolean {
        return getBoolean(enableDynamicPopTextSize.first, enableDynamicPopTextSize.second)
    }

    fun SharedPreferences.setEnableDynamicPopTextSizing(value: Boolean) {
        // Same single-editor path as the other setters; the flag defaults to false until it is
        // written.
        prefEditor {
            putBoolean(enableDynamicPopTextSize.first, value)
        }
    }

}
